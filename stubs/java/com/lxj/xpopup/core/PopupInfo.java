// Replacement for XPopup (com.lxj.xpopup, not served here): options a popup is shown with
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public PopupAnimation popupAnimation;
    public int maxWidth;
    public int maxHeight;
}
