/*
 * Shows the reason a face verification attempt failed, read from the "err_msg" value in the
 * incoming bundle, with back, retry and give-up actions. The activity registers itself with
 * ActivityUtil under its class name in initData. The back button, the give-up button, the retry
 * button and the system back key all call ActivityUtil.destroyActivity. Retry also starts
 * FaceStartActivity again.
 */
package cn.ixsario.haige.face

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.face.util.ActivityUtil
import com.allen.library.SuperButton

class FaceFailActivity : BaseActivity() {

    private val TAG = this.javaClass.simpleName

    private val layoutId = R.layout.activity_face_fail

    private var mReason: String = ""

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        bundle?.let {
            // The two-argument getString returns the empty default when the key is missing or maps
            // to null, so mReason never becomes null.
            mReason = it.getString("err_msg", "")
        }
        ActivityUtil.addDestroyActivity(this, TAG)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_face)
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_reason).text = mReason
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            ActivityUtil.destroyActivity()
        }
        findViewById<SuperButton>(R.id.btn_face_retry).setOnClickListener {
            ActivityUtil.destroyActivity()
            // The new FaceStartActivity is launched after destroyActivity runs, so the restarted
            // flow begins from a fresh screen.
            startActivity(Intent(mActivity, FaceStartActivity::class.java))
        }
        findViewById<SuperButton>(R.id.btn_face_giveup).setOnClickListener {
            ActivityUtil.destroyActivity()
        }
    }

    override fun onBackPressed() {
        // The default back handling runs first, then ActivityUtil clears whatever was registered
        // with it.
        super.onBackPressed()
        ActivityUtil.destroyActivity()
    }
}
