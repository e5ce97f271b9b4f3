/*
 * Shows a form for adding a source record, where the user types contact details and a remark and
 * picks a category, then submits them in one POST request. Taps on the back row, the category row
 * and the save button arrive through the debounced listener registered in initView and are routed
 * by view id. The popup and save share mCategory: the popup writes it and save sends it. After a
 * successful save, the screen shows the server message, posts an EventBus event with code 2 and
 * finishes one second later.
 */
package cn.ixsario.haige.activity.source

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.DialogCallback
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.SourceModel
import cn.ixsario.haige.view.CustomCenterListPopup

import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus

class AddSourceActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_source
    }

    private var mCategoryPopup: CustomCenterListPopup? = null
    /**
     * Category code sent as the "category" param; it starts at 1 so saving works without opening
     * the popup, and the popup's checked row is mCategory - 1, so code 1 checks row 0.
     */
    var mCategory: Int = 1

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        with(findViewById<TextView>(R.id.tv_title)) {
            text = getString(R.string.title_add_source)
        }
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE

        applyDebouncingClickListener(
            findViewById<LinearLayout>(R.id.ll_back),
            findViewById<RelativeLayout>(R.id.rl_source_category),
            findViewById<SuperButton>(R.id.btn_save)
        )
    }

    override fun onDebouncingClick(view: View?) {
        when (view?.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.rl_source_category -> {
                showCategoryPopup()
            }
            R.id.btn_save -> {
                save()
            }
        }
    }

    private fun showCategoryPopup() {
        // The popup is built on first use only and then reused, so later opens show the last
        // selection rather than a fresh one.
        if (null == mCategoryPopup) {
            var arrCategory: Array<String> = arrayOf<String>(
                getString(R.string.source_category1),
                getString(R.string.source_category2)
            )
            // Codes run parallel to arrCategory by index: picking position 1 stores code 2 and
            // shows the second label.
            var arrCategoryCode: IntArray = intArrayOf(1, 2)
            mCategoryPopup = XPopup.Builder(this).asCustom(
                CustomCenterListPopup(this).setStringData(
                    "请选择" + getString(R.string.source_category),
                    arrCategory
                ).setCheckedPosition(
                    mCategory - 1
                ).setOnSelectListener(object : CustomCenterListPopup.OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        mCategory = arrCategoryCode[position]
                        findViewById<TextView>(R.id.tv_source_category).text = arrCategory[position]
                    }
                })
            ) as CustomCenterListPopup
        }
        mCategoryPopup?.show()
    }

    private fun save() {
        // Only the phone field is required; name, company and remark are sent as typed, possibly
        // empty.
        if (checkFields()) {
            OkGo.post<CommonResponse<SourceModel>>("https://api.sample-host.example/source/add")
                .params("contact_tel", findViewById<EditText>(R.id.edit_contact_tel).text.toString())
                .params("contact_name", findViewById<EditText>(R.id.edit_contact_name).text.toString())
                .params("contact_company", findViewById<EditText>(R.id.edit_contact_company).text.toString())
                .params("category", mCategory)
                .params("remark", findViewById<EditText>(R.id.edit_source_remark).text.toString())
                .execute(object : DialogCallback<CommonResponse<SourceModel>>(this) {
                    override fun onSuccess(response: Response<CommonResponse<SourceModel>>) {
                        super.onSuccess(response)
                        // The toast text is the msg field of the parsed response body.
                        Toasty.success(this@AddSourceActivity, response.body().msg).show()
                        EventBus.getDefault().post(
                            EventBusData(
                                2
                            )
                        )
                        // The activity finishes 1000 ms after success, after the toast and the
                        // event have already gone out.
                        Handler().postDelayed({
                            finish()
                        }, 1000)
                    }
                })
        }
    }

    private fun checkFields(): Boolean {
        // isEmpty looks at the raw text, so a phone field holding only spaces passes this check.
        if (findViewById<EditText>(R.id.edit_contact_tel).text.isEmpty()) {
            Toasty.warning(this, getString(R.string.hint_source_contact_tel)).show()
            return false
        }
        return true
    }
}
