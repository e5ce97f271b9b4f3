/*
 * Single callback, invoked once the started service reports that it is ready.
 */
package cn.ixsario.haige.linphone

/**
 * 服务启动完成回调（主线程）
 */
interface ServiceStartListener {

    fun onServiceReady()
}
