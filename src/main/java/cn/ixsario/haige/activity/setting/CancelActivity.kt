/*
 * Deletes the user's account after the user confirms. Tapping the cancel button opens a
 * ConfirmDialog, and confirming posts the cancel request. Only when that request succeeds does the
 * code clear the stored whitelist, stop LinphoneService and show a success popup that cannot be
 * dismissed. The popup's single button finishes every activity and ends the process.
 */
package cn.ixsario.haige.activity.setting

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.DialogCallback
import cn.ixsario.haige.linphone.LinphoneService
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.utils.FuncHelper
import cn.ixsario.haige.utils.SPStaticUtils
import cn.ixsario.haige.view.ConfirmDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ServiceUtils
import com.lxj.xpopup.XPopup
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_cancel.*
import kotlin.system.exitProcess

class CancelActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_cancel

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        tv_title.text = getString(R.string.title_cancel)
        ll_back.visibility = View.VISIBLE
        stv_mobile.setLeftString(FuncHelper.getUserInfo("mobile").toString())
        applyDebouncingClickListener(ll_back, btn_user_cancel)
    }

    /**
     * 注销
     */
    private fun cancel() {
        // No parameters are sent and the body type is Void, so only a successful status matters
        // here.
        OkGo.post<CommonResponse<Void>>("https://api.service.example/user/cancel")
            .execute(object : DialogCallback<CommonResponse<Void>>(this) {
                override fun onSuccess(response: Response<CommonResponse<Void>>) {
                    // Cleanup runs before the popup opens, so the whitelist and the call service
                    // are already gone by the time the user presses exit.
                    super.onSuccess(response)

                    // 清除排除组件的白名单
                    SPStaticUtils.clearExcWhite()
                    // 停止SDK
                    ServiceUtils.stopService(LinphoneService::class.java)
                    // 打开注销成功弹窗
                    popCancelSuccess()
                }
            })
    }

    /**
     * 打开注销成功弹窗
     */
    private fun popCancelSuccess() {
        // Touch-outside and back-press dismissal are both off, which leaves the exit button as the
        // only way out of the popup.
        XPopup.Builder(mActivity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asConfirm(
                "注销成功", "", null, "退出", {
                    ActivityUtils.finishAllActivities()
                    // All activities are finished before the process ends with code 0, so no
                    // screen is left on the back stack.
                    exitProcess(0)
                }, null, true
            )
            .bindLayout(R.layout.pop_pay_success)
            .show()
    }

    override fun onDebouncingClick(v: View?) {
        when (v?.id) {
            R.id.btn_user_cancel -> {
                // cancel() is called only from this dialog's confirm callback, so no request is
                // sent unless the user accepts the warning.
                ConfirmDialog(mActivity, object : ConfirmDialog.OnClickListener {
                    override fun onClick(dialog: Dialog?) {
                        cancel()
                    }
                })
                    .setTitle("注销帐号")
                    .setContent("注销后将无法恢复，您确定要注销帐号吗？")
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .show()
            }
        }
    }
}
