/*
 * Base for activities. onCreate runs the IBaseView hooks in a fixed order: initData gets the
 * intent extras before any layout exists. Then the layout is set and initView gets its root view.
 * Then the loading popup is built, the immersion bar is applied if enabled, and doBusiness runs
 * last. Views are therefore available in initView and doBusiness but not in initData. Debounced
 * clicks, tagged logging and loading-popup helpers are shared by all subclasses.
 */
package cn.ixsario.haige.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import cn.ixsario.haige.R
import com.blankj.utilcode.util.ClickUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.orhanobut.logger.Logger

abstract class BaseActivity : AppCompatActivity(), IBaseView {

    /**
     * Set first in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var mActivity: AppCompatActivity
    lateinit var mRootView: View

    /**
     * 自定义属性，是否使用沉侵式，默认使用
     */
    open var useImmersionBar: Boolean = true

    /**
     * 加载框
     */
    lateinit var loadingPopup: LoadingPopupView

    abstract fun getLayoutId(): Int


    /**
     * Only clicks that passed the debounce arrive here. A view with id ll_back still gets
     * onDebouncingClick and then closes the activity.
     */
    private val mClickListener = View.OnClickListener {
        when (it.id) {
            R.id.ll_back -> { onDebouncingClick(it); finish() }
            else -> onDebouncingClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mActivity = this
        super.onCreate(savedInstanceState)
        initData(intent.extras)
        setContentView(getLayoutId())
        // The first child of the content frame is the root of the layout just set.
        mRootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        initView(savedInstanceState, mRootView)
        // Built after initView, so calling showLoading or dismissLoading from initData or initView
        // hits an uninitialized lateinit.
        loadingPopup = XPopup.Builder(this)
            .hasShadowBg(false)
            .asLoading()

        // Subclasses override useImmersionBar to false to keep the default system bars.
        if (useImmersionBar) setImmersionBar()

        doBusiness()
    }

    /**
     * <pre>
     *     沉侵式状态栏
     *</pre>
     */
    open fun setImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorWhite)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.colorWhite)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
    }

    /**
     * <pre>
     *     防抖动点击事件
     *</pre>
     */
    fun applyDebouncingClickListener(vararg views: View) {
        ClickUtils.applyGlobalDebouncing(views, mClickListener)
    }

    /**
     * <pre>
     *     打印日志
     *</pre>
     */
    fun log(msg: String) {
        Logger.t(this::class.java.simpleName).d(msg)

    }

    /**
     * <pre>
     *     显示自定义加载框
     *</pre>
     */
    fun showLoading(msg: String) {
        // While the popup is shown, further calls are ignored, so a new message does not replace
        // the current title.
        if (!loadingPopup.isShow) {
            log("showLoading")
            loadingPopup.setTitle(msg)
            loadingPopup.show()
        }
    }

    /**
     * <pre>
     *     取消自定义加载框
     *</pre>
     */
    fun dismissLoading() {
        if (loadingPopup.isShow) {
            log("dismissLoading")
            // Dismisses after a 500 ms delay; does nothing when the popup is not showing.
            loadingPopup.delayDismiss(500)
        }
    }

    fun dismissLoading(actionAfterDismiss: Runnable) {
        if (loadingPopup.isShow) {
            log("dismissLoading")
            // actionAfterDismiss runs only if the popup was showing; otherwise it is never run.
            loadingPopup.delayDismissWith(500, actionAfterDismiss)
        }
    }
}
