/*
 * Immutable data class holding three strings, with equality, hashing and copy generated from all
 * three.
 */
package cn.ixsario.haige.model

data class SemModel(
    val channel: String,
    val account: String,
    val keywords: String
)
