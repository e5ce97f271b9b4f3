/*
 * Recharge screen that shows the user's remaining minutes and plan expiry, lists purchasable
 * setmeals, and pays for the chosen one through WeChat or Alipay. The chosen row lives in the
 * adapter's mCheckedPos and the chosen channel in mPayType, and both are read only when the pay
 * button is pressed. Each payment first posts the order to the server, then hands the returned
 * data to the matching SDK. The Alipay result comes back on a worker thread and reaches the main
 * thread through mHandler, while the WeChat result arrives as EventBus event 4. For that reason
 * the activity registers with EventBus in initData and unregisters in onDestroy.
 */
package cn.ixsario.haige.activity.setmeal

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ixsario.haige.R
import cn.ixsario.haige.adapter.SetmealAdapter
import cn.ixsario.haige.alipay.PayResult
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.DialogCallback
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.SetmealModel
import cn.ixsario.haige.model.UserModel
import cn.ixsario.haige.model.WxPayModel
import cn.ixsario.haige.utils.DateUtils
import cn.ixsario.haige.utils.FuncHelper

import com.allen.library.SuperButton
import com.allen.library.SuperTextView
import com.alipay.sdk.app.PayTask
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * initView reads mAdapter, which initData creates, so initData must run first or the lateinit
 * access throws.
 */
class RechargeActivity : BaseActivity() {

    companion object {
        // Message id for the Alipay result delivered to mHandler
        private const val SDK_PAY_FLAG = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    private lateinit var mAdapter: SetmealAdapter
    /**
     * Holds "wxpay" or "alipay". Any value other than "wxpay" takes the Alipay path in
     * onDebouncingClick.
     */
    private lateinit var mPayType: String

    override fun initData(bundle: Bundle?) {
        // Defaults to WeChat until selectPayment changes it.
        mPayType = "wxpay"

        // Starts with no rows; getSetmeals fills it once data arrives.
        mAdapter = SetmealAdapter(null)

        // Marks row i as checked and redraws every row so the old check mark clears. For example,
        // tapping row 2 makes tv_amount show "￥" followed by item 2's price.
        mAdapter.setOnItemClickListener { adapter, view, i ->


            mAdapter.mCheckedPos = i
            mAdapter.notifyDataSetChanged()

            val tvAmount = findViewById<TextView>(R.id.tv_amount)
            tvAmount.text = "￥" + mAdapter.data[i].price


        }

        // Needed so the WeChat result event reaches popPayResult; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initView(bundle: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_recharge)

        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE

        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        mRecyclerView.adapter = mAdapter

        applyDebouncingClickListener(
            findViewById<LinearLayout>(R.id.ll_back),
            findViewById<SuperTextView>(R.id.stv_wxpay),
            findViewById<SuperTextView>(R.id.stv_alipay),
            findViewById<SuperButton>(R.id.btn_pay)
        )
    }

    override fun doBusiness() {
        findViewById<TextView>(R.id.tv_mobile).text = FuncHelper.getUserInfo("mobile").toString()

        // The two requests are independent, so either may finish first.
        getMinutes()
        getSetmeals()
    }

    override fun onDebouncingClick(view: View?) {

        when (view?.id) {

            R.id.stv_wxpay -> selectPayment("wxpay")

            R.id.stv_alipay -> selectPayment("alipay")

            R.id.btn_pay -> {

                if (mPayType == "wxpay") {
                    wxPay()
                }
                else {
                    aliPay()
                }
            }
        }
    }

    private fun wxPay() {
        // aliPay uses the same endpoint, and pay_type tells the server which response shape to
        // return: a WxPayModel here, a signed order string there.
        OkGo.post<CommonResponse<WxPayModel>>("https://api.paydemo.example/order/pay")
            .params("setmeal_id", mAdapter.checkedSetmealId)
            .params("pay_type", mPayType)
            .execute(object : JsonCallback<CommonResponse<WxPayModel>>(mActivity) {

                override fun onSuccess(response: Response<CommonResponse<WxPayModel>>?) {
                    super.onSuccess(response)

                    val payModel = response!!.body().data

                    // A null data field ends the flow silently, with no SDK call and no dialog.
                    if (payModel != null) {

                        // Copies the server-signed fields into a PayReq and opens the WeChat app.
                        // The payment result is not returned here; it comes back later as EventBus
                        // event 4.
                        val api = WXAPIFactory.createWXAPI(mActivity, null)
                        api.registerApp("YOUR_WX_APP_ID")

                        val request = PayReq()
                        request.appId = payModel.appId
                        request.partnerId = payModel.partnerId
                        request.prepayId = payModel.prepayId
                        request.packageValue = payModel.packageValue
                        request.nonceStr = payModel.nonceStr
                        request.timeStamp = payModel.timestamp
                        request.sign = payModel.sign

                        api.sendReq(request)
                    }
                }
            })
    }

    private fun aliPay() {
        OkGo.post<CommonResponse<String>>("https://api.paydemo.example/order/pay")
            .params("setmeal_id", mAdapter.checkedSetmealId)
            .params("pay_type", mPayType)
            .execute(object : JsonCallback<CommonResponse<String>>(mActivity) {

                override fun onSuccess(response: Response<CommonResponse<String>>?) {
                    super.onSuccess(response)

                    val orderInfo = response!!.body().data

                    if (orderInfo != null) {

                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                        // result map is handed to mHandler so the dialog is built on the main
                        // thread.
                        val runnable = Runnable {

                            val alipay = PayTask(mActivity)
                            // 调用支付接口
                            val result = alipay.payV2(orderInfo, true)
                            Log.i("msp", result.toString())

                            val msg = Message()
                            msg.what = SDK_PAY_FLAG
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }

                        val thread = Thread(runnable)
                        thread.start()
                    }
                }
            })
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is where handleMessage runs.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {

            when (msg.what) {

                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = result.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        popPaySuccess("alipay")
                    }
                }
            }
        }
    }

    /**
     * Fills the minutes button and the expiry line from the user's current plan.
     */
    private fun getMinutes() {
        OkGo.get<CommonResponse<UserModel>>("https://api.paydemo.example/user/setmeal")
            .execute(object : JsonCallback<CommonResponse<UserModel>>(mActivity) {

                override fun onSuccess(response: Response<CommonResponse<UserModel>>?) {
                    super.onSuccess(response)

                    val userModel = response!!.body().data

                    if (userModel != null) {
                        findViewById<SuperButton>(R.id.btn_minutes).text = "剩余分钟：${userModel.minutes}"
                        
                        // expire is in seconds and is multiplied by 1000 for a millisecond
                        // timestamp. A value of 0 means no plan was bought, so the no-plan text is
                        // shown instead.
                        findViewById<TextView>(R.id.tv_expire).text = if (userModel.expire != 0L) {
                            "到期时间：" + DateUtils.timestampToString(userModel.expire * 1000, DateUtils.YYYY_MM_DD) 
                        }
                        else {
                            "您还没有购买套餐"
                        }
                    }
                }
            })
    }

    private fun getSetmeals() {
        // FIRST_CACHE_THEN_REQUEST shows any cached list first and then the network result. Both
        // pass through onSuccess, so the list can be filled twice, and setNewData replaces it each
        // time.
        OkGo.get<CommonResponse<List<SetmealModel>>>("https://api.paydemo.example/setmeal/list")
            .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
            .execute(object : DialogCallback<CommonResponse<List<SetmealModel>>>(this@RechargeActivity) {

                override fun onSuccess(response: Response<CommonResponse<List<SetmealModel>>>?) {
                    super.onSuccess(response)

                    val data = response!!.body().data

                    if (data == null || data.isEmpty()) {
                        showEmpty()
                    }
                    else {
                        mAdapter.setNewData(data)

                        // Shows the first item's price without touching mCheckedPos.
                        findViewById<TextView>(R.id.tv_amount).text = "￥" + data[0].price
                    }
                }

                // Sends the cached response down the same path as a network response.
                override fun onCacheSuccess(response: Response<CommonResponse<List<SetmealModel>>>?) {
                    onSuccess(response)
                }
            })
    }

    /**
     * Stores the channel and moves the checked icon to its row. Any value other than "wxpay"
     * checks the Alipay row.
     */
    private fun selectPayment(value: String) {
        mPayType = value

        if (value == "wxpay") {
            findViewById<SuperTextView>(R.id.stv_wxpay).setRightIcon(R.mipmap.ic_pay_checked)
            findViewById<SuperTextView>(R.id.stv_alipay).setRightIcon(R.mipmap.ic_pay_uncheck)
        }
        else {
            findViewById<SuperTextView>(R.id.stv_alipay).setRightIcon(R.mipmap.ic_pay_checked)
            findViewById<SuperTextView>(R.id.stv_wxpay).setRightIcon(R.mipmap.ic_pay_uncheck)
        }
    }

    private fun showEmpty() {
        // Clears the rows, then installs a no-data view. That view is inflated against the
        // RecyclerView's parent only for layout params and is not attached (false).
        mAdapter.setNewData(null)

        val footView = layoutInflater.inflate(R.layout.include_no_data, findViewById<RecyclerView>(R.id.recycler_view).parent as ViewGroup, false)
        mAdapter.emptyView = footView
    }

    private fun popPaySuccess(type: String) {

        JSONObject().apply {
            put("user_id", FuncHelper.getUserInfo("uid"))
        }

        // The message names the setmeal from the adapter's current selection. On confirm,
        // EventBusData(1) is posted for other subscribers before the activity finishes.
        XPopup.Builder(mActivity)
            .asConfirm("支付成功", "恭喜你，成功购买[${mAdapter.checkedSetmealName}]套餐", null, "完成", object : OnConfirmListener {

                override fun onConfirm() {

                    EventBus.getDefault().post(EventBusData(1))

                    finish()
                }
            }, null, false)
            .bindLayout(R.layout.pop_pay_success)
            .show()
    }

    private fun popPayFail() {
        // Confirming only closes the dialog; the activity stays open.
        XPopup.Builder(mActivity)
            .asConfirm("支付失败", "遇到问题请联系客服", null, "知道了", object : OnConfirmListener {

                override fun onConfirm() {

                }
            }, null, false)
            .bindLayout(R.layout.pop_pay_fail)
            .show()
    }

    /**
     * POSTING runs this on whichever thread posts the event. Only eventId 4 is handled: data 1
     * shows success, and any other data shows the failure dialog.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun popPayResult(refreshEvent: EventBusData) {
        if (refreshEvent.eventId == 4) {
            if (refreshEvent.data == 1) {
                popPaySuccess("wxpay")
            }
            else {
                popPayFail()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the register call in initData so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }
}
