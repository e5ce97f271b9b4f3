// Replacement for XPopup (com.lxj.xpopup, not served here): cancel button callback
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
