// Stand-in for Baidu face liveness UI (com.baidu.idl.face.platform.ui, licensed/closed SDK not available here): liveness timeout dialog (recollect / return)
package com.baidu.idl.face.platform.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimeoutDialog extends Dialog {

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }

    private OnTimeoutDialogClickListener mListener;

    public TimeoutDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText("人脸采集超时");
        root.addView(message);
        Button recollect = new Button(context);
        recollect.setId(android.R.id.button1);
        recollect.setText("重新采集");
        recollect.setOnClickListener(v -> {
            if (mListener != null) mListener.onRecollect();
        });
        root.addView(recollect);
        Button back = new Button(context);
        back.setId(android.R.id.button2);
        back.setText("返回首页");
        back.setOnClickListener(v -> {
            if (mListener != null) mListener.onReturn();
        });
        root.addView(back);
        setContentView(root);
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mListener = listener;
    }
}
