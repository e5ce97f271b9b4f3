/*
 * Immutable Serializable record of uid, mobile and alias with three Int totals and a daytime
 * string.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class CallCountModel(
        val uid: Int,
        val mobile: String,
        val alias: String,
        val total: Int,
        val valid: Int,
        val duration: Int,
        val daytime: String
) : Serializable
