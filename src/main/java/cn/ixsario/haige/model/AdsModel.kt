/*
 * Immutable pair of two strings, img and url, with data-class equality.
 */
package cn.ixsario.haige.model

data class AdsModel(val img: String, val url: String)
