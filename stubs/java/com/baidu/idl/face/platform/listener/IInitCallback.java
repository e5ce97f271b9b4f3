// Stand-in for Baidu face SDK (com.baidu.idl.face.platform, licensed/closed SDK not available here): initialisation callback
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
