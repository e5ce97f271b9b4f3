/*
 * Mutable Serializable record; amount is kept as a String while status is an Int.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class OrderModel(var payment: String, var addtime: String, var amount: String, var status: Int) : Serializable
