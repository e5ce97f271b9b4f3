/*
 * The logged-in user as cached by FuncHelper. CallHelper reads calltype for the dial mode and sip
 * as fallback SIP settings.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class UserModel(
    val uid: Int,
    val mobile: String,
    val name: String,
    val idcard: String,
    val expire: Long,
    val minutes: Int,
    val verify: Int,
    val isVip: Int,
    val reg: Int,
    val calltype: Int,
    val sip: SipInfoModel?
) : Serializable {
    fun isReg(): Int = reg
}
