/*
 * Binds SourceModel rows into the item_list_source layout. convert turns the category and call
 * status into a label and colour, and fills in the phone, name, company and add time. A caller can
 * pass a replacement SourceModel as the first payload of a partial update. That payload is written
 * into mData at the given position and only convert runs again. An empty payload list takes the
 * normal full bind.
 */
package cn.ixsario.haige.adapter

import cn.ixsario.haige.R
import cn.ixsario.haige.model.SourceModel
import cn.ixsario.haige.utils.DateUtils
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SourceAdapter(data: MutableList<SourceModel>?) :
    BaseQuickAdapter<SourceModel, BaseViewHolder>(R.layout.item_list_source, data) {

    private val TAG = javaClass.simpleName

    /**
     * An empty contact name or company is replaced by a fixed placeholder before the label prefix
     * is added. Every category other than 2 shows category1 on blue. Category 2 shows category2 on
     * orange.
     */
    override fun convert(helper: BaseViewHolder, item: SourceModel) {
        val sourceName = if (item.contact_name.isNotEmpty()) item.contact_name else "未知"
        val sourceCompany = if (item.contact_company.isNotEmpty()) item.contact_company else "未知"
        var categoryName: Int = R.string.source_category1
        var backgroundColor: Int = R.color.colorBlue
        if(item.category==2){
            categoryName=R.string.source_category2
            backgroundColor=R.color.colorOrange
        }
        helper.getView<SuperButton>(R.id.btn_source_category).setShapeSolidColor(ColorUtils.getColor(backgroundColor)).setUseShape()
        helper.getView<SuperButton>(R.id.btn_source_category).text=mContext.getString(categoryName)
        // Only call_status 2 shows the called text in gray. 0, 1 or any other value keeps the
        // not-called text in orange.
        var status: Int = R.string.status_nocall
        var statusColor: Int = R.color.colorOrange
        if(item.call_status==2){
            status=R.string.status_called
            statusColor=R.color.colorGray9
        }

        // addtime is multiplied by 1000L to turn seconds into milliseconds before formatting, so
        // 1600000000 becomes 1600000000000. The Long literal makes the product a Long.
        helper.setText(R.id.tv_source_tel, item.contact_tel)
            .setText(R.id.tv_source_name, mContext.getString(R.string.label_source_name)+sourceName)
            .setText(R.id.tv_source_company, mContext.getString(R.string.label_source_company)+sourceCompany)
            .setText(R.id.tv_source_addtime,mContext.getString(R.string.label_source_date)+ DateUtils.timestampToString(item
                    .addtime*1000L, "MM-dd HH:mm"))
        .setText(R.id.tv_call_status,status)
        .setTextColor(R.id.tv_call_status, ColorUtils.getColor(statusColor))

    }

    /**
     * Partial rebind for notifyItemChanged calls that carry a payload.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only payloads[0] is read, and it must be a SourceModel; any other type makes this
            // cast throw ClassCastException.
            val model = payloads[0] as SourceModel
            // Storing the model keeps mData matching what is shown, so a later full bind of this
            // row uses the new values.
            mData[position] = model
            convert(holder, model)

        }

    }

}
