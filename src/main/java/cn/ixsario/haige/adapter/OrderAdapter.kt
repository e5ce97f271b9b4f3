/*
 * Binds payment orders to rows with their time, payment method, amount and a colored status. The
 * status code picks both a label and a color through two parallel when blocks, which have to stay
 * in step.
 */
package cn.ixsario.haige.adapter

import cn.ixsario.haige.R
import cn.ixsario.haige.model.OrderModel
import cn.ixsario.haige.utils.DateUtils

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderAdapter(data: MutableList<OrderModel>?) :
    BaseQuickAdapter<OrderModel, BaseViewHolder>(R.layout.item_list_order, data) {

    private val TAG = javaClass.simpleName

    override fun convert(helper: BaseViewHolder, item: OrderModel) {
        // addtime is converted to Long and multiplied by 1000 before formatting, so 90 becomes
        // 90000.
        val date = DateUtils.timestampToString(item.addtime.toLong()*1000, DateUtils.YYYY_MM_DD_HH_MM_SS)
        // 1 means success and 2 means failure. Every other value, including unexpected ones, falls
        // to the waiting label and its color.
        var statusId = when(item.status){
            1-> R.string.pay_status_success
            2-> R.string.pay_status_fail
            else-> R.string.pay_status_wait
        }
        var color = when(item.status){
            1-> R.color.colorPrimary
            2-> R.color.colorRed
            else-> R.color.colorBlue2
        }

        helper.setText(R.id.tv_date, date)
            .setText(R.id.tv_payment, "支付方式：" + item.payment)
            .setText(R.id.tv_amount, item.amount + "元")
            .setText(R.id.tv_status, statusId)
            .setTextColor(R.id.tv_status, ColorUtils.getColor(color))
    }
}
