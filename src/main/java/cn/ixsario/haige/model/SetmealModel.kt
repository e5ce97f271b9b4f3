/*
 * Mutable, Serializable data class; price, retail, month and minutes are kept as strings, so any
 * parsing falls to callers.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class SetmealModel(
    var id: Int,
    var name: String,
    var price: String,
    var retail: String,
    var month: String,
    var minutes: String,
    var remark: String
):Serializable
