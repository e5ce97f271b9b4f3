// Stand-in for Baidu face SDK (com.baidu.idl.face.platform, licensed/closed SDK not available here): liveness actions
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadLeft,
    HeadRight,
    HeadUp,
    HeadDown
}
