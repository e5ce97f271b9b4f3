/*
 * Shows an import's outcome as rows, each grouping result entries under a success or failure
 * label. convert picks the color and label from status and rebuilds a FlowLayout with one small
 * view per entry. For failures it also attaches a click that opens a ConfirmDialog with that
 * entry's reason. The row's summary text combines the item count with the same label.
 */
package cn.ixsario.haige.adapter

import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.ixsario.haige.R
import cn.ixsario.haige.model.ImportResultModel
import cn.ixsario.haige.view.ConfirmDialog

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nex3z.flowlayout.FlowLayout

class ImportResultAdapter(data: MutableList<ImportResultModel>?) :
    BaseQuickAdapter<ImportResultModel, BaseViewHolder>(R.layout.item_list_import_result, data) {

    private val TAG = javaClass.simpleName

    override fun convert(helper: BaseViewHolder, item: ImportResultModel) {
        val status = item.status
        // Any status other than 1 keeps the failure color and label. Only status 1 switches both
        // to success.
        var color = R.color.colorOrange
        var name = mContext.getString(R.string.import_fail)
        if (status == 1) {
            color = R.color.colorPrimary
            name = mContext.getString(R.string.import_success)
        }
        val flowLayout = helper.getView<FlowLayout>(R.id.fl_import_result)
        // Recycled rows still hold the previous item's child views, so they are cleared before the
        // entries are re-added.
        flowLayout.removeAllViews()
        for (resultItem in item.list) {
            val statusView = mLayoutInflater.inflate(R.layout.item_import_result, null)
            val tvImportData = statusView.findViewById(R.id.tv_import_data) as TextView
            tvImportData.text = resultItem.data
            val tvImportStatus = statusView.findViewById(R.id.tv_import_status) as TextView
            tvImportStatus.setTextColor(ColorUtils.getColor(color))
            tvImportStatus.text = name
            val ivImportStatus = statusView.findViewById(R.id.iv_import_status) as View
            // The icon and the click handler appear only for status 0. Any other non-1 status gets
            // the failure label but neither of these.
            ivImportStatus.visibility = if (status == 0) View.VISIBLE else View.GONE
            if (status == 0) {
                statusView.setOnClickListener {
                    ConfirmDialog(
                        mContext,
                        ConfirmDialog.OnClickListener { confirmDialog ->
                            confirmDialog.dismiss()
                        })
                        .setTitle("失败原因")
                        .setContent(resultItem.reason)
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .show()
                }
            }
            flowLayout.addView(statusView)
        }
        helper.setText(R.id.tv_result, item.count.toString() + " 条资源$name")
    }
}
