/*
 * Immutable pair of a string id and an integer status, compared by both values.
 */
package cn.ixsario.haige.model

data class StatusModel(
    val id: String,
    val status: Int
)
