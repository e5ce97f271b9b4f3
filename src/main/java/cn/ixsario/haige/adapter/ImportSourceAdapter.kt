/*
 * Presents editable import-source rows whose four text fields write straight back into their
 * SourceModel. convert attaches one TextWatcher per field and keeps it in the view's tag, so the
 * next bind of a recycled row can detach it. It then fills the fields and the category label and
 * registers clicks for the delete icon and the category. The payload overload swaps in a
 * replacement item for one position and re-runs convert.
 */
package cn.ixsario.haige.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import cn.ixsario.haige.R
import cn.ixsario.haige.model.SourceModel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ImportSourceAdapter(data: MutableList<SourceModel>?) :
    BaseQuickAdapter<SourceModel, BaseViewHolder>(R.layout.item_list_import_source, data) {

    private val TAG = javaClass.simpleName

    override fun convert(helper: BaseViewHolder, item: SourceModel) {
        val editors = arrayOf(helper.getView<EditText>(R.id.edit_contact_tel),
            helper.getView<EditText>(R.id.edit_contact_name),
            helper.getView<EditText>(R.id.edit_contact_company),
            helper.getView<EditText>(R.id.edit_source_remark)
        )
        for ((index, editor) in editors.withIndex()) {
            // Drop the watcher left over from a previous bind of this recycled view
            (editor.tag as? TextWatcher)?.let { editor.removeTextChangedListener(it) }
            val watcher = object : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    when(index){
                        0 ->  item.contact_tel = s.toString()
                        1 ->  item.contact_name = s.toString()
                        2 ->  item.contact_company = s.toString()
                        3 -> item.remark = s.toString()
                    }
                    // The edited item is written back at the holder's current adapter position,
                    // not at the position it was bound to.
                    data[helper.adapterPosition] = item
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
            editor.addTextChangedListener(watcher)
            editor.tag = watcher
        }

        // Category 2 selects the second label. Every other value, including unknown ones, gets the
        // first.
        val nameId = if (item.category == 2) {
            R.string.source_category2
        } else {
            R.string.source_category1
        }
        // The watchers are already attached here, so filling the fields also fires
        // afterTextChanged and writes the same values back into item.
        helper.setText(R.id.edit_contact_tel, item.contact_tel)
            .setText(R.id.edit_contact_name, item.contact_name)
            .setText(R.id.edit_contact_company, item.contact_company)
            .setText(R.id.tv_source_category, mContext.getString(nameId))
            .setText(R.id.edit_source_remark, item.remark)
            .addOnClickListener(R.id.iv_del)
            .addOnClickListener(R.id.tv_source_category)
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
            val item = payloads[0] as SourceModel
            mData.set(position, item)
            convert(holder, item)
        }
    }

}
