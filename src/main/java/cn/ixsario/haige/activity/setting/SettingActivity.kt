/*
 * Settings screen that shows the current call type, lets the user change it through a list popup,
 * opens the SIP, about and feedback screens, and logs out. The call-type labels are loaded in
 * initData before initView and the popup read them. A new type is stored locally and shown only
 * after the server accepts it. Logging out clears the cached user, stops the calling services and
 * restarts the login screen in a fresh task.
 */
package cn.ixsario.haige.activity.setting

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View

import cn.ixsario.haige.R
import cn.ixsario.haige.activity.login.LoginActivity
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.calllog.CallStateService
import cn.ixsario.haige.callback.DialogCallback
import cn.ixsario.haige.linphone.LinphoneService
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.utils.CallHelper
import cn.ixsario.haige.utils.SPKeys
import cn.ixsario.haige.utils.SPStaticUtils
import cn.ixsario.haige.view.ConfirmDialog
import cn.ixsario.haige.view.CustomCenterListPopup

import com.blankj.utilcode.util.ServiceUtils
import com.lxj.xpopup.XPopup
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    private val layoutId = R.layout.activity_setting //获取布局ID

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * 初始数据
     * @param bundle 启动Activity的参数
     */

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Labels are indexed by call type minus one, so the array order must match the numeric
        // types; popUpCallType and setCallType both rely on that.
        mArrCallType = resources.getStringArray(R.array.arr_call_type)
    }

    /**
     * 初始化视图
     * @param savedInstanceState 上次Activity数据
     * @param contentView 视图布局
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        tv_title.text = getString(R.string.title_setting)
        ll_back.visibility = View.VISIBLE
        // Only type 1 shows the SIM label; any other value shows the SIP label.
        val callTypeId = if (CallHelper.callType() == 1) R.string.call_type_sim else R.string.call_type_sip
        stv_call_type.setRightString(getString(callTypeId))
        stv_about.setLeftString(getString(R.string.title_about) + getString(R.string.app_name))
        applyDebouncingClickListener(ll_back, stv_call_type, stv_sip, stv_about, stv_feedback, btn_exit)
    }

    private var mCallTypePopup: CustomCenterListPopup? = null
    lateinit var mArrCallType: Array<String>

    private fun popUpCallType() {
        // The popup is built once and reused on later taps, keeping its listener; only the checked
        // row is refreshed each time.
        if (mCallTypePopup == null) {
            mCallTypePopup = XPopup.Builder(this).asCustom(CustomCenterListPopup(this)
                .setStringData("请选择" + getString(R.string.setting_call_type), mArrCallType)
                .setOptionTextSize(16)
                .setOnSelectListener(object : CustomCenterListPopup.OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        // Rows are zero-based while call types start at 1, so tapping the first
                        // row (position 0) requests type 1.
                        setCallType(position + 1)
                    }
                })) as CustomCenterListPopup
        }
        // Pre-selects the row of the stored type, e.g. type 2 checks position 1; a type beyond the
        // label array leaves the selection as it was.
        if (CallHelper.callType() <= mArrCallType.size) {
            mCallTypePopup?.setCheckedPosition(CallHelper.callType() - 1)
        }
        mCallTypePopup?.show()
    }

    private fun setCallType(callType: Int) {
        OkGo.post<CommonResponse<Void>>("https://api.example/calltype/modify")
            .params("calltype", callType)
            .execute(object : DialogCallback<CommonResponse<Void>>(this) {
                override fun onSuccess(response: Response<CommonResponse<Void>>) {
                    super.onSuccess(response)
                    // The label, the stored preference and the toast change only here, so a failed
                    // request leaves the previous call type in place on screen and in storage.
                    stv_call_type.setRightString(mArrCallType[callType - 1])
                    SPStaticUtils.put(SPKeys.CALL_TYPE.name, callType)
                    Toasty.success(this@SettingActivity, response.body().msg).show()
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs after both success and failure, so the loading indicator is hidden
                    // either way.
                    dismissLoading()
                }
            })
    }

    private fun logout() {
        SPStaticUtils.remove(SPKeys.USER.name) //删除用户缓存

        //关闭相关服务
        ServiceUtils.stopService(LinphoneService::class.java)
        ServiceUtils.stopService(CallStateService::class.java)

        //跳转登录页
        val intent = Intent(this, LoginActivity::class.java)
        // Clearing the task removes this screen and everything under it, so Back on the login page
        // cannot return into the logged-in app.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * 防快速点击事件
     * @param v 点击视图
     */

    override fun onDebouncingClick(v: View?) {
        when (v?.id) {
            R.id.stv_call_type -> popUpCallType()
            R.id.stv_sip -> startActivity(Intent(mActivity, SetSipActivity::class.java))
            R.id.stv_about -> startActivity(Intent(mActivity, AboutActivity::class.java)) //关于
            R.id.stv_feedback -> startActivity(Intent(mActivity, FeedbackActivity::class.java)) //建议反馈
            // Logout runs only from the dialog's confirm callback.
            R.id.btn_exit -> {
                ConfirmDialog(this, object : ConfirmDialog.OnClickListener {
                    override fun onClick(dialog: Dialog) {
                        logout()
                    }
                }).setTitle("退出帐号").setContent("确定要退出当前帐号吗？").setContentGravity(Gravity.CENTER_HORIZONTAL).show()
            }
        }
    }
}
