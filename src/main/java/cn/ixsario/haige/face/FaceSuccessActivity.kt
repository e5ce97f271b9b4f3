/*
 * Shows the verified name and ID number taken from the bundle that started this screen. It
 * registers with ActivityUtil under its class name. Both the title back button and the system back
 * key then call ActivityUtil.destroyActivity.
 */
package cn.ixsario.haige.face

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible

import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.face.util.ActivityUtil

import kotlinx.android.synthetic.main.activity_face_success.*

class FaceSuccessActivity : BaseActivity() {
    private val TAG: String = this.javaClass.simpleName
    override fun getLayoutId(): Int = R.layout.activity_face_success
    // Defaults to empty, so the rows show blank text when the bundle is null or a key is missing.
    private var mName = ""
    private var mIdCard = ""

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        bundle?.let {
            mName = it.getString("username", "")
            mIdCard = it.getString("idNumber", "")
        }
        // Registered under TAG, the same way FaceStartActivity registers.
        ActivityUtil.addDestroyActivity(this, TAG)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        tv_title.text = getString(R.string.title_face)
        ll_back.isVisible = true
        stv_name.setRightString(mName)
        stv_idcard.setRightString(mIdCard)
        ll_back.setOnClickListener { ActivityUtil.destroyActivity() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed runs first and finishes this screen, then destroyActivity is called
        // for the registered screens.
        ActivityUtil.destroyActivity()
    }
}
