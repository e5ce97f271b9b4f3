/*
 * Drives a phone-number login screen with an SMS-code form, a password form and a token-based
 * login taken over from the parent activity. initData picks the starting mode from the
 * "login_type" extra, builds the one callback both login requests share, and starts an
 * asynchronous OAID lookup. initView shows the form for that mode and wires the buttons.
 * showFormByLoginType chooses which fields and parameter keys login() reads, and the login-type
 * popup calls it again to switch forms. A successful login caches the user, opens MainActivity and
 * closes this screen.
 */
package cn.ixsario.haige.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.ixsario.haige.R
import cn.ixsario.haige.activity.MainActivity
import cn.ixsario.haige.activity.WebActivity
import cn.ixsario.haige.callback.DialogCallback
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.UserModel
import cn.ixsario.haige.utils.CountDownTimerUtils
import cn.ixsario.haige.utils.FuncHelper
import cn.ixsario.haige.view.LoginTypePopup

import com.allen.library.SuperButton
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Response

import es.dmoral.toasty.Toasty

import java.util.ArrayList

import org.json.JSONObject

class LoginActivity : AliPhoneActivity() {
    private val TAG = javaClass.simpleName
    private val layoutId = R.layout.activity_login

    /**
     * Flipped by tapping ll_agree; checkFields refuses to log in while this is false.
     */
    var mAgreeProtocol = false
    /**
     * Counts down 60 seconds in 1-second ticks on the get-code button and is started only after an
     * SMS request succeeds.
     */
    lateinit var mCountDownTimer: CountDownTimerUtils
    /**
     * Holds "sms" or "pwd". Any other value shows the code form but is still sent unchanged as
     * login_type.
     */
    lateinit var mLoginType: String
    /**
     * The mobile key is always "mobile"; the credential key is "pwd" or "code", following the
     * visible form.
     */
    lateinit var mParamKeyMobile: String
    lateinit var mParamKeyCredential: String
    /**
     * Reassigned on every form switch, so login() always reads the fields of the form on screen.
     */
    lateinit var mEditMobile: EditText
    lateinit var mEditCredential: EditText

    /**
     * Shared by login() and accessByToken(); both requests fail with
     * UninitializedPropertyAccessException if they run before initData assigns it.
     */
    lateinit var mLoginCallback: Callback<CommonResponse<UserModel>>

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // A null bundle or a missing key falls back to the SMS form.
        mLoginType = bundle?.getString("login_type") ?: "sms"
        mLoginCallback =
            object : DialogCallback<CommonResponse<UserModel>>(this) {
                override fun onSuccess(response: Response<CommonResponse<UserModel>>) {
                    val data = response.body().data
                    if (data.isReg() == 1) {
                        JSONObject().put("user_id", data.uid)
                    }
                    FuncHelper.cacheUserInfo(data)
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // finish() removes the login screen, so pressing back in MainActivity does not
                    // return here.
                    finish()
                }

                override fun onError(response: Response<CommonResponse<UserModel>>) {
                    super.onError(response)
                }
            }
        // The lookup reports back asynchronously, so a login sent before then carries an empty
        // imei.
        requestOAID()
    }

    override fun initView(
        savedInstanceState: Bundle?,
        contentView: View?,
    ) {
        // Called with no argument, so it keeps the mode chosen in initData.
        showFormByLoginType()
        mCountDownTimer =
            CountDownTimerUtils(this, findViewById<SuperButton>(R.id.btn_get_code), 60 * 1000L, 1000L)
        initProtocolView()
        applyDebouncingClickListener(
            findViewById(R.id.btn_get_code),
            findViewById(R.id.btn_login),
            findViewById(R.id.btn_login_type),
            findViewById(R.id.ll_agree)
        )
    }

    override fun setImmersionBar() {
        super.setImmersionBar()
        ImmersionBar.with(this).statusBarColor(R.color.colorGrayF3).init()
    }

    override fun onDebouncingClick(view: View?) {
        when (view?.id) {
            R.id.btn_get_code -> // 获取验证码
                getMobileCode()
            R.id.btn_login -> // 登录
                login()
            R.id.btn_login_type -> // 登录方式
                popupLoginType()
            R.id.ll_agree -> // 同意协议
                agreeProtocol()
        }
    }

    private fun agreeProtocol() {
        // Setting the CheckBox from the flag, rather than letting the box toggle itself, keeps the
        // view and mAgreeProtocol from drifting apart.
        mAgreeProtocol = !mAgreeProtocol
        findViewById<CheckBox>(R.id.cb_agree).isChecked = mAgreeProtocol
    }

    private fun initProtocolView() {
        // Builds the agreement sentence. In SpanUtils each setClickSpan styles the segment
        // appended just before it, so only the three bracketed titles are tappable and each opens
        // its own page in WebActivity.
        SpanUtils.with(findViewById<TextView>(R.id.tv_protocol))
            .append("已阅读并同意")
            .append(getString(R.string.app_name) + "软件的")
            .append("《" + getString(R.string.label_agreement) + "》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = run {
                    WebActivity.run(
                        this@LoginActivity,
                        "https://api.app.example/haige/agreement",
                        this@LoginActivity.getString(R.string.label_agreement)
                    )
                }

                // Shows the link in blue without an underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ColorUtils.getColor(R.color.colorBlue)
                    ds.isUnderlineText = false
                }
            })
            .append("、")
            .append("《" + getString(R.string.label_secrecy) + "》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = run {
                    WebActivity.run(
                        this@LoginActivity,
                        "https://api.app.example/haige/secrecy",
                        this@LoginActivity.getString(R.string.label_secrecy)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ColorUtils.getColor(R.color.colorBlue)
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .append("《" + getString(R.string.label_rule) + "》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = run {
                    WebActivity.run(
                        this@LoginActivity,
                        "https://api.app.example/haige/rule",
                        this@LoginActivity.getString(R.string.label_rule)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ColorUtils.getColor(R.color.colorBlue)
                    ds.isUnderlineText = false
                }
            })
            .create()
    }

    private fun showFormByLoginType(type: String? = null) {
        // A null argument keeps the current mode, and a non-null one overwrites it before the
        // branch below.
        type?.let { mLoginType = type }
        // Only "pwd" shows the password form; every other value shows the code form.
        if (mLoginType == "pwd") {
            findViewById<LinearLayout>(R.id.ll_login_pwd).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_login_code).visibility = View.GONE
            // Both forms use the same mobile field, and only the credential field and its key
            // differ.
            mEditMobile = findViewById(R.id.edit_mobile)
            mEditCredential = findViewById(R.id.edit_pwd)
            mParamKeyMobile = "mobile"
            mParamKeyCredential = "pwd"
        } else {
            findViewById<LinearLayout>(R.id.ll_login_code).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_login_pwd).visibility = View.GONE
            mEditMobile = findViewById(R.id.edit_mobile)
            mEditCredential = findViewById(R.id.edit_code)
            mParamKeyMobile = "mobile"
            mParamKeyCredential = "code"
        }
    }

    private fun getMobileCode() {
        // Only emptiness is checked; the number's format is left to the server.
        if (findViewById<EditText>(R.id.edit_mobile).text.isEmpty()) {
            Toasty.warning(this, findViewById<EditText>(R.id.edit_mobile).hint).show()
            return
        }
        OkGo.get<CommonResponse<String>>("https://api.app.example/login/sms")
            .params("mobile", findViewById<EditText>(R.id.edit_mobile).text.toString())
            .execute(object : DialogCallback<CommonResponse<String>>(this) {
                override fun onSuccess(response: Response<CommonResponse<String>>) {
                    Toasty.success(this@LoginActivity, response.body().msg).show()
                    // The countdown starts only on success, so a failed request leaves it
                    // unstarted.
                    mCountDownTimer.start()
                    // 键盘获取焦点
                    KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edit_code))
                }
            })
    }

    private fun login() {
        // Stops at the first failed check, which has already shown its warning.
        if (!checkFields()) return
        OkGo.post<CommonResponse<UserModel>>("https://api.app.example/login/verify")
            .params(mParamKeyMobile, mEditMobile.text.toString())
            .params(mParamKeyCredential, mEditCredential.text.toString())
            .params("login_type", mLoginType)
            .params("imei", OAID)
            .execute(mLoginCallback)
    }

    /**
     * Written only from the OnSupport callback, and stays "" if the device reports no support.
     */
    var OAID: String = ""

    /**
     * Posts to the same verify endpoint with only the token and "aliphone". It skips checkFields,
     * so the agreement flag is not checked, and it sends no imei.
     */
    override fun accessByToken() {
        // 登录
        OkGo.post<CommonResponse<UserModel>>("https://api.app.example/login/verify")
            .params("login_type", "aliphone")
            .params("phone_token", mAliToken)
            .execute(mLoginCallback)
    }

    private fun requestOAID() {
        MdidSdkHelper.InitSdk(this, true,
            object : IIdentifierListener {
                override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier?) {
                    // Both conditions must hold; otherwise OAID keeps its earlier value.
                    if (isSupport && idSupplier != null) {
                        OAID = idSupplier.oaid
                        log("OAID: $OAID")
                    }
                }
            })
    }

    /**
     * Checks run in a fixed order: mobile, then credential, then agreement. An empty field uses
     * its own hint as the warning text.
     */
    private fun checkFields(): Boolean {
        if (mEditMobile.text.isEmpty()) {
            Toasty.warning(this, mEditMobile.hint).show()
            return false
        }
        if (mEditCredential.text.isEmpty()) {
            Toasty.warning(this, mEditCredential.hint).show()
            return false
        }
        if (!mAgreeProtocol) {
            Toasty.warning(this, getString(R.string.hint_agree_protocol)).show()
            return false
        }
        return true
    }

    private fun popupLoginType() {
        // The popup is told which option views to hide.
        val hiddenIds: MutableList<Int> = ArrayList()
        // The token option is hidden whenever the inherited mCheckRet is false.
        if (!mCheckRet) {
            hiddenIds.add(R.id.stv_login_aliphone)
        }
        // The current mode is hidden. For example, in "pwd" mode the popup offers only SMS, plus
        // the token option when mCheckRet is true.
        when (mLoginType) {
            "sms" -> {
                hiddenIds.add(R.id.stv_login_sms)
            }
            "pwd" -> {
                hiddenIds.add(R.id.stv_login_pwd)
            }
        }
        XPopup.Builder(this)
            .asCustom(LoginTypePopup(this, hiddenIds) { view ->
                when (view.id) {
                    // getLoginToken is inherited, and its result reaches this class through
                    // accessByToken.
                    R.id.stv_login_aliphone -> getLoginToken()
                    R.id.stv_login_sms -> showFormByLoginType("sms")
                    R.id.stv_login_pwd -> showFormByLoginType("pwd")
                }
            }).show()
    }
}
