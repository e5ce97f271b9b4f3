/*
 * Collects a name and an ID-card number, prefilled from the "username" and "idNumber" extras, and
 * submits them to the face verification endpoint. A tap on btn_face_next reaches
 * onDebouncingClick. That handler calls checkNameAndIdCard and sends the request in verifyIDCard
 * only if every local check passes. On success the activity posts event id 5 on the default
 * EventBus and replaces itself with FaceSuccessActivity. On an error that FuncHelper does not
 * handle, it opens FaceFailActivity with the exception message.
 */
package cn.ixsario.haige.face

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.DialogCallback
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.face.util.ActivityUtil
import cn.ixsario.haige.face.util.IDCardUtil
import cn.ixsario.haige.face.verify.FaceLivenessExpActivity
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.utils.FuncHelper
import com.allen.library.SuperButton
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import java.text.ParseException
import org.greenrobot.eventbus.EventBus

class FaceIdCardActivity : BaseActivity() {

    private val TAG = this.javaClass.simpleName

    private val layoutId = R.layout.activity_face_idcard

    private var mName: String = ""

    private var mIdCard: String = ""

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        bundle?.let {
            mName = it.getString("username", "")
            mIdCard = it.getString("idNumber", "")
        }
        // Registers this screen with ActivityUtil under its class name, as FaceFailActivity also
        // does.
        ActivityUtil.addDestroyActivity(this, TAG)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_face)
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
        findViewById<EditText>(R.id.edit_name).setText(mName)
        findViewById<EditText>(R.id.edit_idcard).setText(mIdCard)
        // Both views go through the debounced listener, so rapid repeat taps on next do not fire
        // duplicate requests.
        applyDebouncingClickListener(
            findViewById<LinearLayout>(R.id.ll_back),
            findViewById<SuperButton>(R.id.btn_face_next)
        )
    }

    private fun checkNameAndIdCard(): Boolean {
        // The fields are re-read at validation time, overwriting the prefilled extras, so the
        // request carries whatever the user last typed.
        mName = findViewById<EditText>(R.id.edit_name).text.toString()
        mIdCard = findViewById<EditText>(R.id.edit_idcard).text.toString()
        // Checks run in order (empty name, empty ID, name format, ID format). The first failure
        // shows one warning and returns false.
        if (TextUtils.isEmpty(mName)) {
            Toasty.warning(this, getString(R.string.hint_face_name)).show()
            return false
        }
        if (TextUtils.isEmpty(mIdCard)) {
            Toasty.warning(this, getString(R.string.hint_face_idcard)).show()
            return false
        }
        if (!IDCardUtil.checkName(mName)) {
            Toasty.warning(this, "姓名格式不正确").show()
            return false
        }
        // A ParseException thrown by checkIdCardNum is reported with the same format warning as a
        // plain false result.
        try {
            if (!IDCardUtil.checkIdCardNum(mIdCard)) {
                Toasty.warning(this, "身份证号格式不正确").show()
                return false
            }
        } catch (ex: ParseException) {
            ex.printStackTrace()
            Toasty.warning(this, "身份证号格式不正确").show()
            return false
        }
        return true
    }

    private fun verifyIDCard() {
        // Sends name, idcard and verify_way=1 as form parameters, and the response body is parsed
        // into CommonResponse<String>.
        OkGo.post<CommonResponse<String>>("https://api.service.example/user/face")
            .params("name", mName)
            .params("idcard", mIdCard)
            .params("verify_way", 1)
            .execute(object : DialogCallback<CommonResponse<String>>(this) {
                override fun onSuccess(response: Response<CommonResponse<String>>) {
                    super.onSuccess(response)
                    // Posts event id 5 with no payload before leaving, so subscribers hear of the
                    // success while this activity is still alive.
                    EventBus.getDefault().post(EventBusData(5))
                    // 跳转到认证成功页面
                    startActivity(Intent(this@FaceIdCardActivity, FaceSuccessActivity::class.java).apply {
                        putExtra("username", mName)
                        putExtra("idNumber", mIdCard)
                    })
                    // Finishing here keeps the success screen from returning to this form on back.
                    finish()
                }

                override fun onError(response: Response<CommonResponse<String>>) {
                    val exception = response.exception
                    // 处理通用异常
                    if (FuncHelper.handleExceptions(context, exception, false)) {
                        return
                    }
                    // 跳转到认证失败页面
                    startActivity(Intent(this@FaceIdCardActivity, FaceFailActivity::class.java).apply {
                        // A null exception message reaches FaceFailActivity as a null extra, which
                        // it shows as an empty reason. This activity stays open beneath it.
                        putExtra("err_msg", exception.message)
                    })
                }
            })
    }

    private fun jumpToOnlineVerify() {
        // Forwards the current name and ID under the same extra keys that FaceSuccessActivity
        // receives.
        startActivity(Intent(mActivity, FaceLivenessExpActivity::class.java).apply {
            putExtra("username", mName)
            putExtra("idNumber", mIdCard)
        })
    }

    override fun onDebouncingClick(view: View?) {
        when (view?.id) {
            R.id.btn_face_next -> {
                // The network call is gated on local validation, which also refreshes mName and
                // mIdCard from the inputs.
                if (checkNameAndIdCard()) {
                    verifyIDCard()
                }
            }
        }
    }
}
