/*
 * Chooses the first screen at launch. On first run, when no INIT flag is saved, it shows an
 * agreement dialog. Agreeing stores the flag and continues, while refusing sets the Baidu privacy
 * status to declined and ends the process. Continuing configures Bugly upgrade checks and starts
 * Bugly. It then opens the login screen when no user is stored, or the main screen otherwise.
 */
package cn.ixsario.haige.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.ixsario.haige.R
import cn.ixsario.haige.activity.login.LoginActivity
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.utils.FuncHelper
import cn.ixsario.haige.utils.SPKeys
import cn.ixsario.haige.view.AgreeDialog
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.SPStaticUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import kotlin.system.exitProcess

class SplashActivity : BaseActivity()
{
    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData(bundle: Bundle?)
    {
        super.initData(bundle)
        useImmersionBar = false
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?)
    {

    }

    override fun doBusiness()
    {
        // The flag is kept in shared preferences, so the dialog appears only until the user agrees
        // once.
        if(!SPStaticUtils.getBoolean(SPKeys.INIT.name, false))
        {
            AgreeDialog.Builder(this)
                .setOnConfirmClickListener(
                    "同意",
                    object : AgreeDialog.onConfirmClickListener
                    {
                        override fun onClick(view: View?)
                        {
                            // The flag is saved before continuing, so later launches skip the
                            // dialog.
                            SPStaticUtils.put(SPKeys.INIT.name, true)
                            checkAuth()
                        }
                    })
                .setOnCancelClickListener("不同意", object : AgreeDialog.onCancelClickListener
                {
                    override fun onClick(view: View?)
                    {
                        //百度统计隐私状态设为不同意
                        BaiduAction.setPrivacyStatus(-1)
                        exitProcess(0)
                    }
                })
                .build()
                .shown()
        }
        else
        {
            checkAuth()
        }
    }


    private fun checkAuth()
    {
        /***** 腾讯bugly ******/
        //自定义升级框
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade
        //关闭Tinker热更新功能
        Beta.enableHotfix = false
        //检测升级的周期
        Beta.upgradeCheckPeriod = 10 * 60 * 1000L
        // The Beta fields above are set before Bugly.init so they apply to it. The check period
        // works out to 10 × 60 × 1000 = 600000 ms, or ten minutes.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)

        if(FuncHelper.getUser() == null)
        {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        else
        {
            //跳转mainactivity
            startActivity(Intent(this, MainActivity::class.java))
        }
        // The splash finishes after either start, so pressing back from the next screen does not
        // return here.
        finish()
    }
}
