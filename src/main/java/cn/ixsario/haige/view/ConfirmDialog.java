/*
 * Shows a confirm dialog with a title, HTML content and two buttons. The chained setters only
 * store values. onCreate runs at the first show and reads them once in initView, so they must be
 * set before showing. Cancel just dismisses; submit dismisses and hands the dialog to the listener
 * given in the constructor.
 */
package cn.ixsario.haige.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.ixsario.haige.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvSubmit;
    private String mTitle;
    private String mContent;
    private TextView mTvContent;
    private Context mContext;
    private ConfirmDialog.OnClickListener mListener;
    private int mContentGravity = Gravity.LEFT;//默认居左

    public ConfirmDialog(Context context, int themeResId, ConfirmDialog.OnClickListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Uses the app's dialog style.
     */
    public ConfirmDialog(Context context, ConfirmDialog.OnClickListener listener) {
        this(context, R.style.dialog, listener);
    }

    public ConfirmDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        this.mContent = content;
        return this;
    }

    public ConfirmDialog setContentGravity(int gravity) {
        this.mContentGravity = gravity;
        return this;
    }

    public ConfirmDialog setPositiveButton(String name) {
        mPositiveName = name;
        return this;
    }

    public ConfirmDialog setNegativeButton(String name) {
        mNegativeName = name;

        return this;
    }

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Outside touches are ignored, while back still cancels because cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private String mPositiveName;
    private String mNegativeName;

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);
        mTvCancel = findViewById(R.id.tv_dialog_cancel);
        mTvSubmit = findViewById(R.id.tv_dialog_submit);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        // Gravity is applied only when it differs from the default, so otherwise the layout's own
        // gravity stays.
        if (mContentGravity != Gravity.LEFT) {
            mTvContent.setGravity(mContentGravity);
        }

        if (!TextUtils.isEmpty(mContent)) {
            // Content is parsed as HTML, so markup in it renders as styled text and literal angle
            // brackets must be escaped.
            mTvContent.setText(Html.fromHtml(mContent));
        }
        // Empty button names keep the layout's texts.
        if (!TextUtils.isEmpty(mPositiveName)) {
            mTvSubmit.setText(mPositiveName);
        }
        if (!TextUtils.isEmpty(mNegativeName)) {
            mTvCancel.setText(mNegativeName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_submit:
                // Dismiss happens before the callback, and only when a listener exists; with no
                // listener the submit tap has no effect.
                if (null != mListener) {
                    dismiss();
                    // Passes this dialog, so one listener can tell which dialog fired.
                    mListener.onClick(this);
                }
                break;
            default:
                break;
        }
    }


}
