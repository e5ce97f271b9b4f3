/*
 * Callback with a single argument-free onSuccess and no error path.
 */
package cn.ixsario.haige.interfaces

interface IQiNiuTokenCallback {

    fun onSuccess()
}
