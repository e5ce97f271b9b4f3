/*
 * Result callback: onSuccess carries nothing, and onError receives the failing Throwable.
 */
package cn.ixsario.haige.interfaces

interface ICallCheckCallback {

    fun onSuccess()
    fun onError(exception: Throwable)
}
