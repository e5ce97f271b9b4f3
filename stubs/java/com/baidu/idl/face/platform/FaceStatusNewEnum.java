// Stand-in for Baidu face SDK (com.baidu.idl.face.platform, licensed/closed SDK not available here): liveness result status
package com.baidu.idl.face.platform;

/**
 * Only three of the SDK's statuses exist here.
 */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeNoFaceDetected,
    DetectRemindCodeTimeout
}
