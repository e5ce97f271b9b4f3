/*
 * Owns the SIP core for the app's network calls. It creates and starts the core in onCreate and
 * stops it in onDestroy, and its static accessors work only while the service exists. Core
 * callbacks are passed on to the registered listeners. When a call reaches Released, the call is
 * stored as a log record, its recording is saved and queued for upload, and an event is posted.
 * onOutgoingStarted rebuilds the account from CallHelper's SIP info, dials with recording on and
 * opens the call screen.
 */
package cn.ixsario.haige.linphone

import android.app.Service
import android.content.Intent
import android.os.IBinder

import cn.ixsario.haige.App
import cn.ixsario.haige.activity.sip.VoipActivity
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.realm.CallAudioRealm
import cn.ixsario.haige.realm.CallLogRealm
import cn.ixsario.haige.realm.RealmHelper
import cn.ixsario.haige.utils.CallHelper
import cn.ixsario.haige.utils.RecordingHelper

import org.greenrobot.eventbus.EventBus
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.Factory
import org.linphone.core.ProxyConfig
import org.linphone.core.RegistrationState

import java.io.File

/**
 * 网络通话服务：持有 Linphone Core，注册SIP账号、呼出、保存通话记录与录音
 */
class LinphoneService : Service() {

    private lateinit var mCore: Core
    private val mListeners = ArrayList<ILinphoneListener>()

    private val mCoreListener = object : CoreListenerStub() {
        override fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String) {
            // Looping over a copy lets a listener add or remove itself during the callback without
            // breaking the iteration.
            for (listener in ArrayList(mListeners)) {
                listener.onCallStateChanged(core, call, state, message)
            }
            // Saving only on Released writes one record per call, at the last state the call
            // reaches.
            if (state == Call.State.Released) {
                saveCall(call)
            }
        }

        override fun onRegistrationStateChanged(
            core: Core,
            cfg: ProxyConfig,
            state: RegistrationState,
            message: String
        ) {
            for (listener in ArrayList(mListeners)) {
                listener.onRegistrationStateChanged(core, cfg, state, message)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        mCore = Factory.instance().createCore(null, null, this)
        mCore.addListener(mCoreListener)
        mCore.start()
        // Assigned last, so isReady turns true only once the core is started and has its listener.
        sInstance = this
    }

    override fun onDestroy() {
        sInstance = null
        mCore.removeListener(mCoreListener)
        mCore.stop()
        super.onDestroy()
    }

    fun addListener(listener: ILinphoneListener) {
        mListeners.add(listener)
    }

    fun removeListener(listener: ILinphoneListener) {
        mListeners.remove(listener)
    }

    /**
     * 呼出：注册SIP账号，带录音拨号，打开通话界面
     */
    fun onOutgoingStarted(number: String) {
        // Clearing the old accounts first means each dial uses only the current SIP info; if
        // getSipInfo returns null, the call goes out with no account configured.
        mCore.clearProxyConfig()
        mCore.clearAllAuthInfo()
        CallHelper.getSipInfo()?.apply {
            val factory = Factory.instance()
            mCore.addAuthInfo(factory.createAuthInfo(account, null, pass, null, null, ip))
            val cfg = mCore.createProxyConfig()
            cfg.setIdentityAddress(factory.createAddress("sip:$account@$ip:$port"))
            cfg.setServerAddr("sip:$ip:$port")
            cfg.enableRegister(true)
            mCore.addProxyConfig(cfg)
            mCore.setDefaultProxyConfig(cfg)
        }
        mCore.refreshRegisters()

        val params = mCore.createCallParams(null)
        // The recording path is fixed per call here, and saveCall reads it back from the call's
        // params.
        params.setRecordFile(RecordingHelper.getSipRecordingFile(this, number))
        mCore.inviteWithParams(number, params)

        val intent = Intent(this, VoipActivity::class.java)
        intent.putExtra("number", number)
        // Needed because a Service has no activity task of its own to start the screen in.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * 通话释放后保存通话记录与录音，刷新列表并上传录音
     */
    private fun saveCall(call: Call) {
        val number = call.remoteAddress.username
        val callId = call.callLog.callId
        val date = call.callLog.startDate
        RealmHelper.saveCallLog(this, CallLogRealm().apply {
            uid = App.instance.uid
            // The SIP call id is both the log record's key and the link to the audio row saved
            // below.
            id = callId
            this.number = number
            calltype = 2
            this.date = date
            duration = call.duration.toLong()
            callid = callId
        })
        val path = call.params.recordFile
        // An audio row is saved only when the recording file actually exists on disk.
        if (path != null && File(path).exists()) {
            RealmHelper.saveCallAudio(CallAudioRealm().apply {
                uid = App.instance.uid
                this.callId = callId
                type = "sip"
                file = path
                key = File(path).name
                uploaded = 0
                recording = 0
                this.number = number
                this.date = date
            })
        }
        EventBus.getDefault().post(EventBusData(1))
        RecordingHelper.uploadRecording(this)
        RecordingHelper.postRecording()
    }

    companion object {

        @Volatile
        private var sInstance: LinphoneService? = null

        @JvmStatic
        fun isReady(): Boolean = sInstance != null

        /**
         * Throws while the service is not running, so callers check isReady first.
         */
        @JvmStatic
        fun getInstance(): LinphoneService = sInstance!!

        @JvmStatic
        fun getCore(): Core = getInstance().mCore

        @JvmStatic
        fun getCurrentCall(): Call? = getCore().currentCall
    }
}
