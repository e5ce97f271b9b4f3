// Stand-in for MSA OAID SDK (com.bun.miitmdid, licensed/closed SDK not available here): id callback
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
