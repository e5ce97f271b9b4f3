/*
 * Binds contact entries to rows with a colored initial badge, the name and the first phone number.
 * Badge color cycles by row position, and getPositionForSection scans the current list in order to
 * find where an index letter starts.
 */
package cn.ixsario.haige.adapter

import cn.ixsario.haige.R
import cn.ixsario.haige.model.ContactModel

import com.allen.library.SuperButton
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ContactAdapter(data: MutableList<ContactModel>?) :
    BaseQuickAdapter<ContactModel, BaseViewHolder>(R.layout.item_list_contacts, data) {

    private val TAG = javaClass.simpleName

    override fun convert(helper: BaseViewHolder, item: ContactModel) {
        val name = if (item.name.isNotEmpty()) item.name else "未知"
        // Position modulo 4 plus 1 gives 1 to 4, so rows 0, 4 and 8 use color 1 and row 5 uses
        // color 2.
        val i = helper.layoutPosition % 4 + 1
        val color = when (i) {
            2 -> R.color.colorSurname2
            3 -> R.color.colorSurname3
            4 -> R.color.colorSurname4
            else -> R.color.colorSurname1
        }
        helper.getView<SuperButton>(R.id.btn_surname)
            .setShapeSolidColor(ColorUtils.getColor(color))
            .setUseShape()
        helper.setText(R.id.btn_surname, name.substring(0,1))
            .setText(R.id.tv_name, name)
            .setText(R.id.tv_phone, item.phones[0])
    }

    fun getPositionForSection(section:Char):Int{
        mData?.let {
            if(it.size >0){
                for (i in 0 until itemCount) {
                    // Only the upper-cased first character of letter is compared. The first match
                    // wins, and -1 means no row starts with that section.
                    if(Character.toUpperCase(it[i].letter[0]) == section){
                        return i
                    }
                }
            }
        }

        return -1
    }
}
