/*
 * Serializable record whose id is fixed while every other field is mutable; call_status, category
 * and addtime are raw Ints with no allowed values defined here.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class SourceModel(
    val id: Int,
    var contact_tel: String,
    var contact_name: String,
    var contact_company: String,
    var call_status: Int,
    var category: Int,
    var addtime: Int,
    var remark: String
) : Serializable
