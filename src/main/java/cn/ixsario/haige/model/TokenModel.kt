/*
 * Immutable pair of token and expires strings; nothing here parses expires or checks whether it
 * has passed.
 */
package cn.ixsario.haige.model

data class TokenModel(
    val token: String,
    val expires: String
)
