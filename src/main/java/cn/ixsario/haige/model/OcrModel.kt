/*
 * Immutable count plus string list; nothing here ties count to the list's size.
 */
package cn.ixsario.haige.model

data class OcrModel(val count: Int, val list: ArrayList<String>)
