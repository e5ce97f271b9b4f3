/*
 * Binds grouped call-log entries to list rows, each showing a title with a repeat count, a
 * location line, a formatted time and a duration. convert builds a row from one CallGroupRealm.
 * The payload overload of onBindViewHolder lets a caller push a replacement item for one position,
 * which is stored in the list and redrawn.
 */
package cn.ixsario.haige.adapter

import android.text.TextUtils

import cn.ixsario.haige.R
import cn.ixsario.haige.realm.CallGroupRealm
import cn.ixsario.haige.utils.DateUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CallGroupAdapter(data: MutableList<CallGroupRealm>?) :
    BaseQuickAdapter<CallGroupRealm, BaseViewHolder>(R.layout.item_list_callgroup, data) {

    private val TAG = javaClass.simpleName

    override fun convert(helper: BaseViewHolder, item: CallGroupRealm) {
        // The count suffix appears only for groups of two or more, so a count of 3 gives " (3)"
        // and a count of 1 gives nothing.
        var count = ""
        if (item.count > 1) {
            count = " (" + item.count + ")"
        }
        var location = if (!TextUtils.isEmpty(item.location)) item.location else "归属地未知"
        var name = ""
        // With a name, the number moves into the location line as "number | location". Without
        // one, the number becomes the title.
        if (!TextUtils.isEmpty(item.name)) {
            name = item.name
            location = item.number + " | " + location
        } else {
            name = item.number
        }

        helper.setText(R.id.tv_name, name + count)
            .setText(R.id.tv_location, location)
            .setText(R.id.tv_date, DateUtils.timestampToString(item.date * 1000L, "MM-dd HH:mm"))
            .setText(R.id.tv_duration, DateUtils.formatDuration(item.duration))
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Partial update: the payload carries the replacement item
            val item = payloads[0] as CallGroupRealm
            // The payload item is stored so that later full binds and data reads see the same
            // object that was just drawn.
            mData.set(position, item)
            convert(holder, item)
        }
    }

}
