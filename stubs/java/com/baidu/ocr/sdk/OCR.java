// Stand-in for Baidu OCR SDK (com.baidu.ocr.sdk, licensed/closed SDK not available here): token and ID-card recognition refuse (no licence, no cloud)
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    // 授权不可用错误码（云端接口 110：Access token 无效）
    public static final int ERROR_NO_LICENSE = 110;

    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(ERROR_NO_LICENSE, "OCR授权不可用"));
    }

    // 没有授权，本地质量检测用的 license 为空
    public String getLicense() {
        return "";
    }

    public void recognizeIDCard(IDCardParams param, OnResultListener<IDCardResult> listener) {
        listener.onError(new OCRError(ERROR_NO_LICENSE, "OCR授权不可用"));
    }
}
