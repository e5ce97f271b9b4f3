// Stand-in for BaiduAction ad tracking SDK (com.baidu.mobads.action, licensed/closed SDK not available here): only records the privacy status
package com.baidu.mobads.action;

public class BaiduAction {
    private static int sPrivacyStatus;

    public static void setPrivacyStatus(int status) {
        sPrivacyStatus = status;
    }
}
