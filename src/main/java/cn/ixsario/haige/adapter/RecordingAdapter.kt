/*
 * Binds call records to rows showing the number, the start time formatted with DateUtils, and the
 * duration.
 */
package cn.ixsario.haige.adapter

import cn.ixsario.haige.R
import cn.ixsario.haige.model.CallModel
import cn.ixsario.haige.utils.DateUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RecordingAdapter(data: MutableList<CallModel>?) :
    BaseQuickAdapter<CallModel, BaseViewHolder>(R.layout.item_list_recording, data) {

    private val TAG = javaClass.simpleName

    override fun convert(helper: BaseViewHolder, item: CallModel) {
        // starttime is converted to Long and multiplied by 1000 before formatting, so 5 becomes
        // 5000. duration is widened for formatDuration.
        val date = DateUtils.timestampToString(item.starttime.toLong()*1000, DateUtils.YYYY_MM_DD_HH_MM_SS)
        helper.setText(R.id.tv_tel, item.tel)
            .setText(R.id.tv_date, date)
            .setText(R.id.tv_duration, DateUtils.formatDuration(item.duration.toLong()))
    }
}
