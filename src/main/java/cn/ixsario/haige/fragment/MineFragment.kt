/*
 * Shows the signed-in user's account page: phone number, plan expiry or its absence, remaining
 * minutes, face verification state and the entries shown only to VIP users. It also links to the
 * purchase, record, setting and logout screens. userInfo fetches the user with OkGo and fills
 * these views. It runs on first load, on pull-to-refresh, and whenever an EventBus event with id
 * 1, 4 or 5 arrives. checkFaceVerify reads the mUser kept from the last successful fetch. EventBus
 * registration in initData is paired with unregistration in onDestroy.
 */
package cn.ixsario.haige.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.ixsario.haige.R
import cn.ixsario.haige.activity.WebActivity
import cn.ixsario.haige.activity.login.LoginActivity
import cn.ixsario.haige.activity.setmeal.OrderActivity
import cn.ixsario.haige.activity.setmeal.RechargeActivity
import cn.ixsario.haige.activity.setmeal.RecordingActivity
import cn.ixsario.haige.activity.setmeal.ReduceActivity
import cn.ixsario.haige.activity.setting.AboutActivity
import cn.ixsario.haige.activity.setting.CancelActivity
import cn.ixsario.haige.activity.setting.FeedbackActivity
import cn.ixsario.haige.base.BaseImmersionFragment
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.face.FaceStartActivity
import cn.ixsario.haige.face.FaceSuccessActivity
import cn.ixsario.haige.linphone.LinphoneService
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.UserModel
import cn.ixsario.haige.utils.DateUtils
import cn.ixsario.haige.utils.FuncHelper
import cn.ixsario.haige.utils.SPKeys
import cn.ixsario.haige.utils.SPStaticUtils
import cn.ixsario.haige.view.ConfirmDialog

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ServiceUtils
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * < pre >
 * desc : 我的页面
 * < /pre >
 */
class MineFragment : BaseImmersionFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set only in userInfo's success callback and replaced on every successful fetch.
     */
    private lateinit var mUser: UserModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Setting statusBarDarkFont to false gives light status bar text over this page's header.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    override fun initData(bundle: Bundle?) {
        mTitle = getString(R.string.tab_mine)

        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to this
        // fragment.
        EventBus.getDefault().register(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // 设置手机号
        tv_mobile.text = FuncHelper.getUserInfo("mobile").toString()

        // stv_about
        stv_about.setLeftString(resources.getString(R.string.title_about) + resources.getString(R.string.app_name))
        // Shows the installed version name with a "v" prefix.
        stv_about.setRightString("v" + AppUtils.getAppVersionName())

        // 设置刷新组件
        swipe_refresh_layout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN) //设置刷新控件的进度颜色
        swipe_refresh_layout.setOnRefreshListener(this)

        // 这里设置有延迟作用，防止快速点击
        applyDebouncingClickListener(stv_recharge, stv_order, stv_reduce, stv_recording, stv_feedback, stv_face, stv_cancel, stv_about, stv_consultant, btn_exit)
    }

    override fun doBusiness() {
        onRefresh()
    }

    override fun onRefresh() {
        userInfo()
    }

    /**
     * Only the views passed to applyDebouncingClickListener reach this method, and each id opens
     * its own screen or action.
     */
    override fun onDebouncingClick(view: View?) {
        when (view?.id) {
            R.id.stv_recharge -> startActivity(Intent(mActivity, RechargeActivity::class.java)) // 在线购买
            R.id.stv_recording -> startActivity(Intent(mActivity, RecordingActivity::class.java)) // 购买记录
            R.id.stv_reduce -> startActivity(Intent(mActivity, ReduceActivity::class.java)) // 消耗明细
            R.id.stv_order -> startActivity(Intent(mActivity, OrderActivity::class.java)) // 切换套餐
            R.id.stv_feedback -> startActivity(Intent(mActivity, FeedbackActivity::class.java)) // 意见反馈
            R.id.stv_face -> checkFaceVerify() // 人脸认证
            R.id.stv_cancel -> startActivity(Intent(mActivity, CancelActivity::class.java)) // 注销账号
            R.id.stv_about -> startActivity(Intent(mActivity, AboutActivity::class.java)) // 关于我们
            R.id.stv_consultant -> WebActivity.run(mActivity, "https://api.app.example/service") // 顾问服务
            // Logout runs only after the user confirms in the dialog.
            R.id.btn_exit -> ConfirmDialog(mActivity, object : ConfirmDialog.OnClickListener {
                override fun onClick(dialog: Dialog?) {
                    logout()
                }
            })
                    .setTitle("退出帐号")
                    .setContent("确定要退出当前帐号吗？")
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .show()
        }
    }

    private fun userInfo() {
        OkGo.get<CommonResponse<UserModel?>?>("https://api.app.example/user/info")
                .execute(object : JsonCallback<CommonResponse<UserModel?>?>(mActivity) {
                    override fun onSuccess(response: Response<CommonResponse<UserModel?>?>) {
                        super.onSuccess(response)

                        // Requires both the response body and its data to be non-null; if either
                        // is null, this throws.
                        mUser = response.body()!!.data!!

                        // 更新手机号显示
                        val mobile: String = mUser.mobile
                        tv_mobile?.text = mobile

                        // An expire of 0 means no plan, so the minutes text is cleared. Any other
                        // value is in seconds and is scaled to milliseconds for formatting, for
                        // example 86400 becomes 86400000.
                        if (0L == mUser.expire) {
                            tv_expired.text = "您还没有购买套餐"

                            stv_recharge.setRightString("")
                        } else {
                            val expired: String = DateUtils.timestampToString(mUser.expire * 1000, DateUtils.YYYY_MM_DD)

                            tv_expired.text = "套餐到期时间：" + expired

                            stv_recharge.setRightString("剩余" + mUser.minutes + "分钟")
                        }

                        // A verify value of 1 counts as verified, and any other value counts as
                        // unverified.
                        stv_face.setRightString(if (1 == mUser.verify) "已认证" else "未认证")

                        // vip显示顾问服务
                        stv_consultant.visibility = if (1 == mUser.isVip) View.VISIBLE else View.GONE

                        // 人脸显示
                        stv_face.visibility = if (1 == mUser.isVip) View.VISIBLE else View.GONE
                    }

                    // OkGo calls onFinish after either success or error, so the spinner always
                    // stops.
                    override fun onFinish() {
                        setRefreshing(false)
                    }
                })
    }

    private fun checkFaceVerify() {
        val intent = Intent()

        // A verified user goes to the success page, carrying their name and ID number. Anyone else
        // starts verification.
        if (1 == mUser.verify) {
            intent.setClass(mActivity, FaceSuccessActivity::class.java)
            intent.putExtra("username", mUser.name)
            intent.putExtra("idNumber", mUser.idcard)
        } else {
            intent.setClass(mActivity, FaceStartActivity::class.java)
        }

        startActivity(intent)
    }

    private fun logout() {
        // Clears the stored user and stops the call service before returning to login.
        SPStaticUtils.remove(SPKeys.USER.name)

        ServiceUtils.stopService(LinphoneService::class.java)

        // 跳转登录页
        val intent = Intent(mActivity, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops the current task, so Back cannot return to this
        // screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * POSTING runs the handler on whichever thread posted the event. The refresh itself is an
     * asynchronous OkGo request.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun refreshData(refreshEvent: EventBusData) {
        // Only events with id 1, 4 or 5 trigger a reload; all other ids are ignored.
        val typeArr: Set<Int> = setOf(1, 4, 5)
        if (refreshEvent.eventId in typeArr) {
            onRefresh()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * 设置刷新状态
     */
    private fun setRefreshing(isRefreshing: Boolean) {
        // If the fragment has no view, nothing happens. Otherwise the state change is posted to
        // the view's message queue.
        val swipeRefreshLayout: SwipeRefreshLayout? = view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.post {
            swipe_refresh_layout.isRefreshing = isRefreshing
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering here pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }
}
