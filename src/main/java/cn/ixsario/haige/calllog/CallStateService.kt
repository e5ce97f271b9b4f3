/*
 * Watches the phone's call state and, when a call ends, waits for the system call log to change
 * before storing that call as a local record. The phone-state listener arms a one-shot call-log
 * observer on the change back to idle. The observer removes itself on its first change and calls
 * saveCallLog. saveCallLog looks up the number cached by CallHelper, writes the newest matching
 * log entry, clears the cache and posts an event. A static flag reports whether the service is
 * running.
 */
package cn.ixsario.haige.calllog

import android.app.Service
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.CallLog
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import cn.ixsario.haige.App
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.realm.CallLogRealm
import cn.ixsario.haige.realm.RealmHelper
import cn.ixsario.haige.utils.CallHelper

import org.greenrobot.eventbus.EventBus

/**
 * 普通电话状态服务：通话结束后从系统通话记录读取这次通话并保存
 */
class CallStateService : Service() {

    private lateinit var mTelephonyManager: TelephonyManager
    /**
     * Starts idle, so an idle report with no call before it arms nothing; only ringing or off-hook
     * followed by idle does.
     */
    private var mLastState = TelephonyManager.CALL_STATE_IDLE

    // 监听手机通话状态
    private val mPhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            if (state == TelephonyManager.CALL_STATE_IDLE && mLastState != TelephonyManager.CALL_STATE_IDLE) {
                // 系统在挂断后才写入通话记录：等记录变化再读取
                contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver)
            }
            mLastState = state
        }
    }

    // 系统通话记录写入后保存这次通话
    private val mCallLogObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            // Unregistering first keeps later log changes from saving the same call again; the
            // next hang-up registers the observer afresh.
            contentResolver.unregisterContentObserver(this)
            saveCallLog()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        mTelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        sReady = true
    }

    override fun onDestroy() {
        sReady = false
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE)
        contentResolver.unregisterContentObserver(mCallLogObserver)
        super.onDestroy()
    }

    /**
     * 读取该号码最新的一条系统通话记录并保存
     */
    private fun saveCallLog() {
        val number = CallHelper.getCallNumber()
        // With no cached number there is nothing to look up, so the method returns before the
        // cache is cleared and before the event is posted.
        if (number.isEmpty()) return

        val projection = arrayOf(
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE,
            CallLog.Calls.GEOCODED_LOCATION
        )
        // The query is sorted newest first, so moveToFirst picks the latest call to this number,
        // and an empty result saves nothing.
        contentResolver.query(
            CallLog.Calls.CONTENT_URI, projection,
            CallLog.Calls.NUMBER + "=?", arrayOf(number),
            CallLog.Calls.DATE + " DESC"
        )?.use { c ->
            if (c.moveToFirst()) {
                RealmHelper.saveCallLog(this, CallLogRealm().apply {
                    uid = App.instance.uid
                    id = c.getString(0) ?: ""
                    this.number = c.getString(1) ?: number
                    calltype = 1
                    // The call log stores milliseconds and the record keeps seconds, e.g. 1234567
                    // becomes 1234.
                    date = c.getLong(2) / 1000
                    duration = c.getLong(3)
                    type = c.getInt(4).toString()
                    location = c.getString(5) ?: ""
                })
            }
        }
        CallHelper.cacheCallNumber("")
        EventBus.getDefault().post(EventBusData(1))
    }

    companion object {

        @Volatile
        private var sReady = false

        @JvmStatic
        fun isReady(): Boolean = sReady
    }
}
