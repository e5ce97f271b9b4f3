/*
 * Shows a bottom sheet of login options whose unwanted rows the caller hides. The constructor
 * takes the view ids to hide and a listener. onCreate wires the three option views and the close
 * button, then sets each listed id to GONE. Close only dismisses, while any option dismisses first
 * and then passes the tapped view to the listener, which tells the options apart by id.
 */
package cn.ixsario.haige.view;

import android.content.Context;
import android.view.View;

import cn.ixsario.haige.R;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.Iterator;
import java.util.List;

public class LoginTypePopup extends BottomPopupView implements View.OnClickListener {
    private Context mContext;
    private OnClickListener mListener;
    /**
     * Holds view ids from this layout; an empty list hides nothing.
     */
    private List<Integer> mListHidden;

    public LoginTypePopup(Context context, List listHidden, OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.mListHidden = listHidden;
        this.mListener = listener;
    }

    public interface OnClickListener {
        void onClick(View view);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_login_type;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.stv_login_sms).setOnClickListener(this);
        findViewById(R.id.stv_login_pwd).setOnClickListener(this);
        findViewById(R.id.stv_login_aliphone).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        Iterator<Integer> iterator = mListHidden.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            // Each id must belong to this popup's layout, or findViewById finds no view to hide.
            findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    private void callBackListener(View view) {
        if (mListener != null) {
            mListener.onClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else {
            // The callback runs after the dismiss completes and receives the tapped view
            // unchanged.
            dismissWith(new Runnable() {
                @Override
                public void run() {
                    callBackListener(view);
                }
            });
        }
    }
}
