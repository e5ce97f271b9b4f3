/*
 * Immutable holder of four strings; port is a String too, so callers must convert it to a number.
 */
package cn.ixsario.haige.model

data class SipInfoModel(
    val ip: String,
    val port: String,
    val account: String,
    val pass: String
)
