/*
 * Serializable import outcome: an Int status, a count and a list of entries.
 */
package cn.ixsario.haige.model

import java.io.Serializable

data class ImportResultModel(val status: Int, val count: Int, val list: ArrayList<ResultItem>) : Serializable {
    /**
     * Also Serializable, or serializing the enclosing list would fail.
     */
    data class ResultItem(val data: String, val reason: String) : Serializable
}
