/*
 * Mutable Serializable record of four strings; duration is held as text, not a number.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class CallModel(var tel: String, var starttime: String, var duration: String, var recording: String) : Serializable
