/*
 * Generic server reply; JsonCallback accepts it only when code is 1, with the payload in data.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class CommonResponse<T>(var code: Int, var msg: String, var data: T) : Serializable
