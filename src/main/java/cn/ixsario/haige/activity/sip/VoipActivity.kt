/*
 * In-call screen for a Linphone call that shows the dialled number from the "number" extra, a call
 * timer, status text, and speaker, mute and hang-up buttons. It receives the Linphone service's
 * call and registration events only between onResume and onPause. On each resume it resyncs with
 * the service's current call and closes when there is none. Call state events drive the timer and
 * status text, and a released call closes the screen after a short pause.
 */
package cn.ixsario.haige.activity.sip

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View

import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.linphone.ILinphoneListener
import cn.ixsario.haige.linphone.LinphoneService

import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_voip.*

import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.ErrorInfo
import org.linphone.core.ProxyConfig
import org.linphone.core.RegistrationState

class VoipActivity : BaseActivity(), ILinphoneListener{

    val TAG = javaClass.simpleName
    private val layoutId = R.layout.activity_voip
    /**
     * Set once the timer has started, so callEnd only stops and relabels the chronometer when a
     * connected call was actually timed.
     */
    private var isCount: Boolean = false

    override fun getLayoutId(): Int {
        return layoutId
    }

    lateinit var mAudioManager: AudioManager
    lateinit var number: String

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The call starts on the earpiece: a speakerphone left on from earlier is switched off and
        // the audio mode is reset.
        if (mAudioManager.isSpeakerphoneOn) {
            mAudioManager.isSpeakerphoneOn = false
            mAudioManager.mode = AudioManager.MODE_NORMAL
        }
        number = intent.getStringExtra("number")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)

        tv_number.text = number //显示号码
        applyDebouncingClickListener(ll_speaker, ll_callend, ll_mic)
    }

    override fun setImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorVoip).fitsSystemWindows(true).init()
    }

    /**
     * 防快速点击事件
     * @param v 点击视图
     */
    override fun onDebouncingClick(v: View?) {
        super.onDebouncingClick(v)
        when (v?.id) {
            R.id.ll_speaker -> toggleSpeaker(); //免提
            R.id.ll_mic -> toggleMic(); //麦克风
            R.id.ll_callend -> {
                val core = LinphoneService.getCore()
                // Hangs up the current call, or the first one listed when none is current; the
                // screen closes right away without waiting for the Released event.
                if (core.callsNb > 0) {
                    var call = core.currentCall
                    if (call == null) {
                        call = core.calls[0]
                    }
                    call!!.terminate()
                }
                callEnd(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isGoBackCalling()
        LinphoneService.getInstance().addListener(this) //监听状态
    }

    override fun onPause() {
        super.onPause()
        LinphoneService.getInstance().removeListener(this) //移除监听
    }

    fun isGoBackCalling() {
        val call = LinphoneService.getCurrentCall()
        if (call == null) {
            finish()
        }
        // A call with some elapsed duration is treated as already connected, so the timer resumes
        // from it; otherwise the call is still being set up.
        if (call != null && call.duration > 0) {
            updateCurrentCallTimer(call)
        } else {
            chronometer.text = getString(R.string.voip_proceeding)
        }
    }

    fun updateCurrentCallTimer(call: Call) {
        isCount = true
        // Backdates the base by the call's duration so the display continues from the real elapsed
        // time, e.g. 65 s gives a base 65000 ms in the past and shows 01:05.
        chronometer.base = SystemClock.elapsedRealtime() - call.duration * 1000
        chronometer.start()
    }

    // 切换免提
    fun toggleSpeaker() {
        if (mAudioManager.isSpeakerphoneOn) {
            mAudioManager.isSpeakerphoneOn = false
            mAudioManager.mode = AudioManager.MODE_NORMAL
        } else {
            mAudioManager.isSpeakerphoneOn = true
        }
        // The button's selected state mirrors the speakerphone setting, read back from
        // AudioManager after the change.
        ll_speaker.isSelected = mAudioManager.isSpeakerphoneOn
    }

    // 静音
    fun toggleMic() {
        val lc = LinphoneService.getCore()
        lc.enableMic(!lc.micEnabled())
        // Selected means muted, so it is the inverse of the mic state read back from the core.
        ll_mic.isSelected = !lc.micEnabled()
    }

    //通话挂断处理
    fun callEnd(delay: Boolean) {
        log("callEnd")
        if (isCount) {
            chronometer.stop()
            // After stopping, the end label is set 500 ms later.
            chronometer.postDelayed(object : Runnable {
                override fun run() {
                    chronometer.text = getString(R.string.voip_call_end)
                }
            }, 500)
        }
        // The delayed close keeps the end text visible for 2 s when the call ends on its own; a
        // user hang-up passes false and closes at once.
        if (delay) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    finish()
                }
            }, 2000)
        } else {
            finish()
        }
    }

    //通话错误信息
    private fun showErrMsg(errCode: Int, message: String?) {
        // Picks the text from the SIP reason phrase: timeout and busy each get their own wording,
        // and every other phrase gets a generic network-busy notice.
        val msg = if ("Request timeout" == message) { //收不到回复
            "请求超时"
        } else if ("Busy Here" == message) {
            "对方忙线中"
        } else {
            "网络忙，请稍后再拨"
        }
        chronometer.text = msg
    }

    /**
     * 呼叫状态变化
     */
    override fun onCallStateChanged(
        core: Core,
        call: Call,
        state: Call.State,
        message: String
    ) {
        if (state == Call.State.Connected) {
            updateCurrentCallTimer(call);
        } else if (state == Call.State.OutgoingInit
            || state == Call.State.OutgoingProgress
            || state == Call.State.OutgoingEarlyMedia
        ) {
            chronometer.text = getString(R.string.voip_proceeding)
        } else if (state == Call.State.End) {
            // Only a declined call gets a distinct label here; closing is left to the Released
            // state.
            if ("Call declined" == message) {
                chronometer.text = getString(R.string.voip_forbid)
            }
        } else if (state == Call.State.Released) {
            callEnd(true);
        } else if (state == Call.State.Error) {
            val errorInfo: ErrorInfo = call.errorInfo
            showErrMsg(errorInfo.protocolCode, message)
        }
    }

    /**
     * 注册状态变化
     */
    override fun onRegistrationStateChanged(
        core: Core,
        cfg: ProxyConfig,
        state: RegistrationState,
        message: String
    ) {
        if (state == RegistrationState.Failed) {
            val msg = getString(R.string.voip_reg_fail) + message;
            chronometer.text = msg
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the screen closes only through hang-up or call end.
            return true
        }
        return false
    }
}
