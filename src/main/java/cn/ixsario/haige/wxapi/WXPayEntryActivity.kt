/*
 * Receives the WeChat SDK's callback intent and hands it to the SDK to parse. For pay responses it
 * posts the outcome as an event, then closes. Other response types leave the screen open.
 */
package cn.ixsario.haige.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.ixsario.haige.event.EventBusData

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果回调页
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the callback being handled when
        // the activity is reused.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 通知充值页：1 支付成功，0 未支付
            EventBus.getDefault().post(EventBusData(4, if (resp.errCode == 0) 1 else 0))
            finish()
        }
    }
}
