// Stand-in for MSA OAID SDK (com.bun.miitmdid, licensed/closed SDK not available here): device ids
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
