/*
 * Edits the SIP server settings: domain, port, account and password. initData loads the cached
 * SipInfoModel from CallHelper, and initView fills the four fields from it when one exists. Save
 * validates the fields, builds a new model, posts it as JSON and, on success, writes it back into
 * CallHelper's cache. A loading indicator shown before the request is removed in onFinish whatever
 * the outcome.
 */
package cn.ixsario.haige.activity.setting

import android.os.Bundle
import android.view.View
import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.SipInfoModel
import cn.ixsario.haige.utils.CallHelper
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_set_sip.*

class SetSipActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_set_sip

    // Holds the loaded settings until save replaces it with the values being sent. This lets the
    // success callback cache exactly what was posted.
    private var mSipInfo: SipInfoModel? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        mSipInfo = CallHelper.getSipInfo()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        tv_title.text = getString(R.string.title_set_sip)
        ll_back.visibility = View.VISIBLE
        // When no settings are cached, the fields stay empty.
        mSipInfo?.apply {
            edit_sip_ip.setText(ip)
            edit_sip_port.setText(port)
            edit_sip_account.setText(account)
            edit_sip_pass.setText(pass)
        }
        applyDebouncingClickListener(ll_back, btn_save)
    }

    override fun onDebouncingClick(v: View?) {
        when (v?.id) {
            R.id.btn_save -> {
                save()
            }
        }
    }

    // Fields are checked in the order domain, port, account, password, and checking stops at the
    // first empty one. For example, an empty port with a filled domain warns about the port only.
    // The method returns true only when all four fields have text.
    private fun checkFields(): Boolean {
        val editArray = arrayOf(edit_sip_ip, edit_sip_port, edit_sip_account, edit_sip_pass)
        val warningArray = arrayOf(
            R.string.sip_domain,
            R.string.sip_port,
            R.string.sip_username,
            R.string.sip_password
        )
        // The range 0..3 indexes both arrays, so they must keep the same length and matching
        // order.
        for (i in 0..3) {
            if (editArray[i].text.isEmpty()) {
                Toasty.warning(this@SetSipActivity, getString(warningArray[i]) + "必填").show()
                return false
            }
        }
        return true
    }

    /**
     * 保存配置
     */
    private fun save() {
        if (!checkFields()) return

        // The model is built from the raw text without trimming or parsing, so the port is kept as
        // a string.
        mSipInfo = SipInfoModel(
            edit_sip_ip.text.toString(),
            edit_sip_port.text.toString(),
            edit_sip_account.text.toString(),
            edit_sip_pass.text.toString()
        )
        showLoading("正在保存...")
        OkGo.post<CommonResponse<Void>>("https://api.service.example/calltype/setsip")
            .params("sip", GsonUtils.toJson(mSipInfo))
            .execute(object : JsonCallback<CommonResponse<Void>>(this@SetSipActivity) {
                override fun onSuccess(response: Response<CommonResponse<Void>>) {
                    super.onSuccess(response)
                    // 更新SIP配置缓存
                    CallHelper.updateSipInfo(mSipInfo!!)
                    Toasty.success(this@SetSipActivity, response.body().msg).show()
                }

                // onFinish runs after both success and error, so the loading indicator is cleared
                // either way.
                override fun onFinish() {
                    super.onFinish()
                    dismissLoading()
                }
            })
    }
}
