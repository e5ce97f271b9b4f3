// Replacement for XPopup (com.lxj.xpopup, not served here): confirm button callback
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
