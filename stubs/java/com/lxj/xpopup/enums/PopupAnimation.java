// Replacement for XPopup (com.lxj.xpopup, not served here): popup animation names (kept in PopupInfo; popups appear without animation)
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter, ScaleAlphaFromLeftTop, TranslateAlphaFromBottom, TranslateFromBottom, NoAnimation
}
