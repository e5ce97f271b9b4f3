/*
 * Shows the about screen: the app version, an upgrade row and three rows that open legal pages in
 * WebActivity. initData reads the upgrade info from Beta once and keeps it in upgradeInfo.
 * initView then uses it to decide whether to badge the upgrade row, and a later tap on that row
 * reuses the same cached value. All clicks go through the debounced listener into
 * onDebouncingClick.
 */
package cn.ixsario.haige.activity.setting

import android.os.Bundle
import android.view.View
import cn.ixsario.haige.R
import cn.ixsario.haige.activity.WebActivity
import cn.ixsario.haige.base.BaseActivity
import com.blankj.utilcode.util.AppUtils
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about
    // Null is treated as "no newer version". Both the badge in initView and the branch in
    // checkVersion depend on it.
    private var upgradeInfo: UpgradeInfo? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // 获取更新信息
        upgradeInfo = Beta.getUpgradeInfo()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        tv_title.text = getString(R.string.title_about) + getString(R.string.app_name)
        ll_back.visibility = View.VISIBLE
        // The version name is appended with no separator, so "1.2.0" is shown as "Version1.2.0".
        tv_version.text = "Version" + AppUtils.getAppVersionName()
        stv_upgrade.apply {
            // 显示新版本提示
            if (upgradeInfo != null) {
                setRightTvDrawableLeft(resources.getDrawable(R.mipmap.ic_upgrade))
            }
        }

        // ll_back is registered here but has no branch in onDebouncingClick.
        applyDebouncingClickListener(ll_back, stv_upgrade, stv_agreement, stv_secrecy, stv_rule)
    }

    /**
     * 检查更新
     */
    private fun checkVersion() {
        // Only the value cached at startup is checked. A version published after the screen opened
        // still shows the "already latest" toast until the activity is created again.
        if (upgradeInfo != null) {
            // 显示新版本提示
            stv_upgrade.setRightTvDrawableLeft(resources.getDrawable(R.mipmap.ic_upgrade))
            // 有新版本则手动检查更新
            Beta.checkUpgrade()
        } else {
            // 没有新版本则显示当前是最新版本
            Toasty.normal(this@AboutActivity, "当前已是最新版本").show()
        }
    }

    override fun onDebouncingClick(v: View?) {
        when (v?.id) {
            R.id.stv_upgrade -> checkVersion()
            // Each legal row opens WebActivity with a fixed page address.
            R.id.stv_agreement -> WebActivity.run(this, "https://api.service.example/app/agreement")
            R.id.stv_secrecy -> WebActivity.run(this, "https://api.service.example/app/secrecy")
            R.id.stv_rule -> WebActivity.run(this, "https://api.service.example/app/rule")
        }
    }

}
