/*
 * Dial-time helpers around the server check and the call settings cached in SPStaticUtils. check
 * posts the number and runs block only when JsonCallback accepts the reply. callType and
 * getSipInfo fall back from the local cache to the cached user.
 */
package cn.ixsario.haige.utils

import android.content.Context

import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.SipInfoModel

import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * 拨号相关：拨号检查、拨号方式、SIP配置、待记录的号码
 */
object CallHelper {

    /**
     * 拨号前由服务器检查能否拨打，通过后执行 block（失败时回调已提示服务器消息）
     */
    @JvmStatic
    fun check(context: Context, number: String, block: () -> Unit) {
        OkGo.post<CommonResponse<Void>>("https://api.app.example/call/check")
            .params("number", number)
            .execute(object : JsonCallback<CommonResponse<Void>>(context) {
                override fun onSuccess(response: Response<CommonResponse<Void>>) {
                    super.onSuccess(response)
                    block()
                }
            })
    }

    // 缓存正在拨打的号码（普通电话结束后按它读取通话记录）
    @JvmStatic
    fun cacheCallNumber(number: String) {
        SPStaticUtils.put(SPKeys.CALL_NUMBER.name, number)
    }

    @JvmStatic
    fun getCallNumber(): String = SPStaticUtils.getString(SPKeys.CALL_NUMBER.name)

    /**
     * 拨号方式：1 普通电话，2 网络电话（默认）
     */
    @JvmStatic
    fun callType(): Int {
        // A stored type above 0 wins; otherwise the user's calltype if it is above 0; otherwise 2.
        // For example, nothing stored (-1) and user calltype 0 gives 2.
        val type = SPStaticUtils.getInt(SPKeys.CALL_TYPE.name, -1)
        if (type > 0) return type
        val userType = FuncHelper.getUser()?.calltype ?: 0
        return if (userType > 0) userType else 2
    }

    /**
     * SIP配置：本地缓存优先，否则取用户信息里的
     */
    @JvmStatic
    fun getSipInfo(): SipInfoModel? {
        val json = SPStaticUtils.getString(SPKeys.SIP_INFO.name)
        // Non-empty cached JSON takes priority over the user's sip; with neither, the result is
        // null.
        if (json.isNotEmpty()) {
            return GsonUtils.fromJson(json, SipInfoModel::class.java)
        }
        return FuncHelper.getUser()?.sip
    }

    @JvmStatic
    fun updateSipInfo(sip: SipInfoModel) {
        SPStaticUtils.put(SPKeys.SIP_INFO.name, GsonUtils.toJson(sip))
    }
}
