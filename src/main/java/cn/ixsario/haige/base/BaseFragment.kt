/*
 * Base fragment that runs the IBaseView hooks across the fragment lifecycle and supports lazy
 * loading inside a ViewPager. initData gets the arguments in onCreate. The layout is inflated in
 * onCreateView and kept in mRootView. initView runs in onActivityCreated, where doBusiness may
 * also run. mIsInPager, mIsVisibleToUser and mIsBusinessDone decide whether doBusiness runs there
 * or waits for setUserVisibleHint(true), and they ensure it runs once per view. onDestroyView
 * clears the flags and the view, so a recreated view runs doBusiness again.
 */
package cn.ixsario.haige.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ClickUtils
import com.orhanobut.logger.Logger

abstract class BaseFragment : Fragment(), IBaseView {


    /**
     * 是否是懒加载模式
     */
    open fun isLazy(): Boolean {
        return true
    }

    /**
     * 自定义fragment标题
     */
    var mTitle: String? = null
    /**
     * 是否是ViewPager内部的Fragment
     */
    private var mIsInPager: Boolean = false
    /**
     * 是否业务处理完成
     */
    private var mIsBusinessDone: Boolean = false

    /**
     * 是否对用户可见
     */
    private var mIsVisibleToUser: Boolean = false

    /**
     * 布局View
     */
    private var mRootView: View? = null

    lateinit var mActivity: AppCompatActivity
    lateinit var mInflater: LayoutInflater

    abstract fun getLayoutId(): Int

    /**
     * Handles the deferred case. A hint that arrives before onCreateView only records visibility,
     * because mRootView is still null. A later true hint with a view present runs doBusiness once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        log("setUserVisibleHint: $isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        mIsInPager = true
        mIsVisibleToUser = isVisibleToUser
        if (isLazy() && !mIsBusinessDone && isVisibleToUser && mRootView != null) {
            mIsBusinessDone = true
            doBusiness()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        log("onHiddenChanged: $hidden")
        super.onHiddenChanged(hidden)
    }

    override fun onAttach(context: Context) {
        log("onAttach")
        super.onAttach(context)
        // A host that is not an AppCompatActivity makes this cast throw ClassCastException.
        mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        log("onCreate")
        super.onCreate(savedInstanceState)
        initData(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log("onCreateView")
        super.onCreateView(inflater, container, savedInstanceState)
        mInflater = inflater
        mRootView = inflater.inflate(getLayoutId(), null)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        log("onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        log("onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        initView(savedInstanceState, mRootView)
        // Runs now when the fragment is not in a pager, not lazy, or already visible. A lazy pager
        // page that got hint false fails all three tests and waits for setUserVisibleHint(true).
        if (!mIsInPager || !isLazy() || mIsVisibleToUser) {
            mIsBusinessDone = true
            doBusiness()
        }
    }

    override fun onDestroyView() {
        log("onDestroyView")
        super.onDestroyView()
        // Clearing the flags with the view lets doBusiness run again for the next view.
        mIsVisibleToUser = false
        mIsBusinessDone = false
        mRootView = null
    }

    override fun onDestroy() {
        log("onDestroy")
        super.onDestroy()

    }

    /**
     * 防重复点击事件
     */
    fun applyDebouncingClickListener(vararg views: View) {
        ClickUtils.applyGlobalDebouncing(views, mClickListener)
    }

    private val mClickListener = View.OnClickListener {
        onDebouncingClick(it)
    }

    /**
     * 打印日志
     */
    fun log(msg: String) {
        // Tags the log with the class name and prefixes each message with mTitle; a null title
        // prints as [null].
        Logger.t(this::class.java.simpleName).d("[$mTitle]:${msg}")
    }
}
