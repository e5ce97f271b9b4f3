// Stand-in for Baidu face SDK (com.baidu.idl.face.platform, licensed/closed SDK not available here): config holder; initialisation refuses (no licence, no cloud)
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    // 授权失败错误码
    public static final int ERROR_LICENSE = -1;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig mFaceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        mFaceConfig = faceConfig;
    }

    // 授权文件与云端授权都拿不到：总是初始化失败
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        // licenseId and licenseFileName are ignored here. The SDK checks them.
        callback.initFailure(ERROR_LICENSE, "人脸识别授权不可用");
    }
}
