/*
 * Must be launched with start(). Calling run() directly would do the polling, with its 30 ms
 * sleeps, on the caller's thread until the service reports ready.
 */
package cn.ixsario.haige.linphone

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * 启动服务并等待其就绪（服务类需有静态 isReady()），就绪后在主线程回调
 */
class ServiceStartThread(
    private val context: Context,
    private val serviceClass: Class<*>,
    private val listener: ServiceStartListener
) : Thread() {

    override fun run() {
        context.startService(Intent(context, serviceClass))
        // getMethod throws NoSuchMethodException if isReady is missing or not public, and
        // invoke(null) works only for a static method.
        val isReady = serviceClass.getMethod("isReady")
        while (!(isReady.invoke(null) as Boolean)) {
            sleep(30)
        }
        Handler(Looper.getMainLooper()).post { listener.onServiceReady() }
    }
}
