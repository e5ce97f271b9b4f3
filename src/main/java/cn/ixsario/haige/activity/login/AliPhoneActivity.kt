/*
 * Base activity for carrier one-tap login. initData creates a token manager over one shared
 * Session, initializes it and at once checks whether one-tap login is available, storing the
 * result in mCheckRet. A subclass later calls getLoginToken; on success the access code is stored
 * in mAliToken and the overridable accessByToken runs. SDK callbacks are posted to the main looper
 * before they touch fields or show toasts.
 */
package cn.ixsario.haige.activity.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import cn.ixsario.haige.base.BaseActivity
import com.mobile.auth.carrier.CuccTokenManager
import com.mobile.auth.carrier.TokenResult
import com.mobile.auth.gatewayauth.manager.AuthManager
import com.mobile.auth.gatewayauth.manager.RequestCallback
import com.mobile.auth.gatewayauth.manager.Session
import com.mobile.auth.gatewayauth.manager.base.AuthError
import es.dmoral.toasty.Toasty
import java.util.UUID

/**
 * 运营商一键登录
 */
abstract class AliPhoneActivity : BaseActivity() {

    // 一键登录是否可用（环境检查通过）
    var mCheckRet = false

    // 一键登录取得的token
    var mAliToken = ""

    /**
     * The token manager and every request built in newAuthRequest share this session, so all calls
     * carry the same session id.
     */
    private val mSession = Session()
    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned only in initData, so calling getLoginToken before initData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTokenManager: CuccTokenManager

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        mTokenManager = CuccTokenManager(this, mSession)
        mTokenManager.init(AUTH_APP_ID, AUTH_APP_SECRET)
        checkEnvAvailable()
    }

    // 检查一键登录环境：能取到本机号码即可用
    private fun checkEnvAvailable() {
        // mCheckRet stays false until this callback is handled, so a read right after initData
        // sees false.
        mTokenManager.getLoginInfo(object : RequestCallback<TokenResult, AuthError> {
            override fun onSuccess(result: TokenResult) {
                mMainHandler.post { mCheckRet = true }
            }

            override fun onError(error: AuthError) {
                mMainHandler.post { mCheckRet = false }
            }
        }, newAuthRequest())
    }

    // 一键登录：取token后登录
    fun getLoginToken() {
        mTokenManager.getLoginToken(object : RequestCallback<TokenResult, AuthError> {
            override fun onSuccess(result: TokenResult) {
                mMainHandler.post {
                    // The token is assigned before accessByToken runs, so the subclass reads the
                    // new value there.
                    mAliToken = result.accessCode
                    accessByToken()
                }
            }

            override fun onError(error: AuthError) {
                // The first non-empty of the display message and the raw message wins. For
                // example, an empty displayMessage with message "timeout" shows "timeout"; if both
                // are empty, the fallback text is shown.
                val msg = listOf(error.displayMessage, error.message).firstOrNull { !it.isNullOrEmpty() } ?: "一键登录失败"
                mMainHandler.post { Toasty.error(this@AliPhoneActivity, msg).show() }
            }
        }, newAuthRequest())
    }

    // 用token登录，子类实现
    open fun accessByToken() {}

    /**
     * Every request carries the shared session id plus a fresh random UUID.
     */
    private fun newAuthRequest() = AuthManager.AuthRequest(mSession.sessionId, UUID.randomUUID().toString())

    companion object {
        // 号码认证的应用标识和密钥（正式值由运营商控制台分配，不在代码库里）
        private const val AUTH_APP_ID = "cn.ixsario.haige"
        private const val AUTH_APP_SECRET = "haige"
    }
}
