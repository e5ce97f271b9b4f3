// Stand-in for Baidu face liveness UI (com.baidu.idl.face.platform.ui, licensed/closed SDK not available here): liveness screen without camera; detection can't run, so only a delivered result (onLivenessCompletion) moves it on
package com.baidu.idl.face.platform.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends BaseActivity {

    // 活体检测是否完成
    protected boolean mIsCompletion = false;
    // 超时时显示的遮罩
    protected View mViewBg;
    protected FaceConfig mFaceConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // The screen is built in code with a message and a hidden overlay and no camera preview,
        // while the SDK's activity shows the live camera feed.
        FrameLayout root = new FrameLayout(this);
        TextView message = new TextView(this);
        message.setId(android.R.id.message);
        message.setGravity(Gravity.CENTER);
        message.setText("活体检测不可用：没有相机和人脸识别授权");
        root.addView(message, new FrameLayout.LayoutParams(-1, -1));
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(Color.parseColor("#80000000"));
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    // 活体检测结束：crop 抠图，src 原图，key 形如 "bestImage_0_0.9"
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
            HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap,
            int currentLiveness) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
