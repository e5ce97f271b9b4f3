/*
 * Builds a modal agreement dialog with a message and confirm and cancel buttons. Callers go
 * through the static Builder method, set optional texts and listeners, call build, then shown or
 * show. onCreate inflates the layout, blocks back and outside-touch dismissal, and lets initView
 * fill the views. Empty values keep the layout's defaults, except an empty message, which is
 * replaced by a default text holding two clickable document titles that each open a web page.
 * Every button press dismisses the dialog first and then calls its listener if one was given.
 */
package cn.ixsario.haige.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.ixsario.haige.R;
import cn.ixsario.haige.activity.WebActivity;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;

public class AgreeDialog extends Dialog {
    /**
     * All five fields are fixed at construction from the Builder, so texts and listeners cannot
     * change after build.
     */
    private final String MESSAGE;
    private final String CONFIRMTEXT;
    private final String CANCELTEXT;
    private final onConfirmClickListener ONCONFIRMCLICKLISTENER;
    private final onCancelClickListener ONCANCELCLICKLISTENER;

    private AgreeDialog(Context context, String message, String confirmText, String cancelText,
                        onConfirmClickListener confirmClickListener, onCancelClickListener cancelClickListener) {
        super(context, R.style.dialog);
        this.MESSAGE = message;
        this.CONFIRMTEXT = confirmText;
        this.CANCELTEXT = cancelText;
        this.ONCONFIRMCLICKLISTENER = confirmClickListener;
        this.ONCANCELCLICKLISTENER = cancelClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_agreement);
        // Together with setCanceledOnTouchOutside, this leaves one of the two buttons as the only
        // way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    /**
     * This is the entry point for callers, since the constructor is private; each call starts a
     * fresh Builder with nothing set.
     */
    public static AgreeDialog.Builder Builder(Context context) {
        return new AgreeDialog.Builder(context);
    }

    private void initView() {
        Button confirm = findViewById(R.id.btn_confirm);
        Button cancel = findViewById(R.id.btn_cancel);
        TextView message = findViewById(R.id.tv_message);
        // A null or empty message falls back to the default agreement text built by initDefault.
        if (!TextUtils.isEmpty(MESSAGE))
            message.setText(MESSAGE);
        else
            initDefault(message);

        if (!TextUtils.isEmpty(CONFIRMTEXT))
            confirm.setText(CONFIRMTEXT);

        if (!TextUtils.isEmpty(CANCELTEXT))
            cancel.setText(CANCELTEXT);

        // dismiss runs before the listener, so the dialog is closing whatever the listener does; a
        // null listener just closes it.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (ONCONFIRMCLICKLISTENER != null) {
                ONCONFIRMCLICKLISTENER.onClick(v);
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (ONCANCELCLICKLISTENER != null) {
                ONCANCELCLICKLISTENER.onClick(v);
            }
        });
    }

    public interface onConfirmClickListener {
        void onClick(View view);
    }

    public interface onCancelClickListener {
        void onClick(View view);
    }

    private void initDefault(TextView message) {
        // Each setClickSpan applies to the piece appended just before it, so only the two
        // bracketed titles are clickable; create writes the assembled text into the view.
        SpanUtils.with(message)
                .append("请您仔细阅读并同意")
                .append("《用户使用协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens the page in WebActivity, passing the document title along with it.
                        WebActivity.run(getContext(), "https://api.company.example/app/agreement", "用户使用协议");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Draws the link in the colorBlue resource with no underline, replacing
                        // the default link style.
                        ds.setColor(ColorUtils.getColor(R.color.colorBlue));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和")
                .append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        WebActivity.run(getContext(), "https://api.company.example/app/secrecy", "隐私政策");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(ColorUtils.getColor(R.color.colorBlue));
                        ds.setUnderlineText(false);
                    }
                }).create();
    }

    /**
     * Shows the dialog and returns it, so a chain can end in one call, for example
     * Builder(ctx).build().shown().
     */
    public AgreeDialog shown() {
        show();
        return this;
    }

    public static class Builder {
        private String mMessage;
        private Context mContext;
        private String mTitle;
        private String mConfirmText;
        private String mCancelText;
        private onConfirmClickListener mOnConfirmClickListener;
        private onCancelClickListener mOnCancelClickListener;

        private Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Confirm text and listener are set together; a null or empty text keeps the button's
         * layout text.
         */
        public Builder setOnConfirmClickListener(String confirmText, onConfirmClickListener onConfirmClickListener) {
            this.mConfirmText = confirmText;
            this.mOnConfirmClickListener = onConfirmClickListener;
            return this;
        }

        public Builder setOnCancelClickListener(String cancelText, onCancelClickListener onCancelClickListener) {
            this.mCancelText = cancelText;
            this.mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        /**
         * Creates the dialog; nothing appears until shown or show is called.
         */
        public AgreeDialog build() {
            return new AgreeDialog(mContext, mMessage, mConfirmText, mCancelText,
                    mOnConfirmClickListener, mOnCancelClickListener);
        }
    }

}
