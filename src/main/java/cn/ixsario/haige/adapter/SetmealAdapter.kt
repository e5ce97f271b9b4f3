/*
 * Lists plans as rows with single-choice highlighting and exposes the id and name of the chosen
 * plan. mCheckedPos is the only selection state: convert compares each row's adapter position with
 * it, and both getters read the list at that index.
 */
package cn.ixsario.haige.adapter

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.ixsario.haige.R
import cn.ixsario.haige.model.SetmealModel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SetmealAdapter(data: MutableList<SetmealModel>?) :
    BaseQuickAdapter<SetmealModel, BaseViewHolder>(R.layout.item_list_setmeal, data) {

    private val TAG = javaClass.simpleName

    /**
     * Starts on the first row. After changing it, callers must refresh the old and new rows,
     * because convert is the only place the highlight is applied.
     */
    var mCheckedPos = 0

    override fun convert(helper: BaseViewHolder, item: SetmealModel) {
        val isChecked = helper.adapterPosition == mCheckedPos
        helper.getView<ConstraintLayout>(R.id.cl_setmeal).isSelected = isChecked
        helper.getView<ImageView>(R.id.iv_setmeal_checked).visibility =
            if (isChecked) View.VISIBLE else View.GONE
        helper.setText(R.id.tv_setmeal_name, item.name)
            .setText(R.id.tv_setmeal_month, "有效期：" + item.month + "个月")
            .setText(R.id.tv_price, item.price + "元")
            .setText(R.id.tv_setmeal_remark, item.remark)
    }

    val checkedSetmealId: Int get() {
        return data[mCheckedPos].id
    }

    val checkedSetmealName: String get() {
        return data[mCheckedPos].name
    }
}
