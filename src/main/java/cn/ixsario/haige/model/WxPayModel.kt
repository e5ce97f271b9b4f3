/*
 * Holds the seven string fields of a payment request, with no logic.
 */
package cn.ixsario.haige.model

data class WxPayModel(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timestamp: String,
    val sign: String
)
