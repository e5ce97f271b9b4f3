/*
 * Shows the phone's contacts in a list with pull-to-refresh and a letter side bar that jumps to a
 * section. Each refresh goes through the contacts permission check, and readContacts starts a
 * ContactsResolver that reports back through MyHandler. MyHandler refills mListContact and calls
 * showContacts, which fills the adapter or shows an empty placeholder. mListContact is one shared
 * list: the click handler, the adapter and TitleItemDecoration all hold it, so it is cleared and
 * refilled in place.
 */
package cn.ixsario.haige.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.ixsario.haige.R
import cn.ixsario.haige.adapter.ContactAdapter
import cn.ixsario.haige.base.PermissionFragment
import cn.ixsario.haige.contacts.ContactsResolver
import cn.ixsario.haige.interfaces.IResolver
import cn.ixsario.haige.model.ContactModel
import cn.ixsario.haige.view.TitleItemDecoration

import com.blankj.utilcode.util.GsonUtils
import com.xp.wavesidebar.WaveSideBar

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_contacts.*

/**
 * 功能：通讯录页面
 */
class ContactsFragment : PermissionFragment(), SwipeRefreshLayout.OnRefreshListener {
    // 列表数据
    private val mListContact: MutableList<ContactModel> = mutableListOf()

    private lateinit var mHandler: MyHandler
    private lateinit var mContactsResolver: IResolver // 通讯录解析类
    private lateinit var mAdapter: ContactAdapter // 联系人适配器

    override fun getLayoutId(): Int {
        return R.layout.fragment_contacts
    }

    override fun initData(bundle: Bundle?) {
        mTitle = getString(R.string.tab_contact)

        // 设置适配器
        mAdapter = ContactAdapter(null)
        // Takes the first entry of the tapped contact's phones, so it relies on each listed
        // contact having at least one phone, and passes it to callNumber through the number
        // property.
        mAdapter.setOnItemClickListener { _, _, position ->
            number = mListContact[position].phones[0]

            callNumber()
        }

        // Built here so that it exists before readContacts hands it to the resolver.
        mHandler = MyHandler(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // 设置标题
        tv_title.text = mTitle

        // 设置列表
        recycler_view.itemAnimator = DefaultItemAnimator()
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.adapter = mAdapter

        // 设置列表分割线
        recycler_view.addItemDecoration(TitleItemDecoration(mActivity, mListContact))

        // 设置刷新组件
        swipe_refresh_layout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN) //设置刷新控件的进度颜色
        swipe_refresh_layout.setOnRefreshListener(this)

        // 设置侧边栏
        wave_side_bar.setOnTouchLetterChangeListener(object : WaveSideBar.OnTouchLetterChangeListener {
            override fun onLetterChange(letter: String) {
                // Maps the letter's first character to the adapter position of that section. A
                // result of -1 means no contact falls under the letter, and the list stays where
                // it is.
                val position: Int = mAdapter.getPositionForSection(letter[0])

                if (-1 != position) {
                    val linearLayoutManager = recycler_view.layoutManager as LinearLayoutManager
                    // An offset of 0 puts the section's first row at the top of the list.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        })
    }

    override fun doBusiness() {
        onRefresh()
    }

    // Every pull goes back through the permission check, so contacts are only read again once
    // permission is confirmed.
    override fun onRefresh() {
        checkContactsPermission()
    }

    // Starts the spinner and creates a new resolver on each read. The result comes back
    // asynchronously through mHandler, not as a return value.
    override fun readContacts() {
        setRefreshing(true) // 请求中
        mContactsResolver = ContactsResolver(mActivity, mHandler)
        mContactsResolver.readData()
    }

    /**
     * 显示联系人
     */
    fun showContacts() {
        // When the list is empty, the placeholder is shown instead of an empty adapter.
        if (mListContact.isNotEmpty()) {
            log(GsonUtils.toJson(mListContact))
            mAdapter.setNewData(mListContact)
        } else {
            showEmpty()
        }
    }

    /**
     * 显示空占位图
     */
    private fun showEmpty() {
        // The adapter's data is cleared first so that the empty view, not stale rows, is
        // displayed.
        mAdapter.setNewData(null)

        val parent = recycler_view.parent as ViewGroup
        val errorView: View = mInflater.inflate(R.layout.include_no_data, parent, false)
        mAdapter.setEmptyView(errorView)
    }

    companion object {
        @JvmStatic
        fun newInstance(): ContactsFragment {
            return ContactsFragment()
        }
    }

    /**
     * 接收通讯录读取结果并刷新页面
     */
    class MyHandler constructor(fragment: ContactsFragment) : Handler() {
        private val mFragment: WeakReference<ContactsFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            // Holds the fragment weakly so that pending messages do not keep it alive. If it has
            // already been collected, the message is dropped.
            val fragment: ContactsFragment = mFragment.get() ?: return

            // Only this message code is handled. Its obj is cast to a list of ContactModel and
            // copied into the shared list before the spinner stops and the list is redrawn.
            if (100001 == msg.what) {
                fragment.setRefreshing(false)
                fragment.mListContact.run { clear(); addAll(msg.obj as List<ContactModel>) }
                fragment.showContacts()
            }

            super.handleMessage(msg)
        }
    }

    /**
     * 设置刷新状态
     */
    private fun setRefreshing(isRefreshing: Boolean) {
        // When the fragment has no view, the lookup yields null and nothing happens. Otherwise the
        // change is posted to run on the view's message queue.
        val swipeRefreshLayout: SwipeRefreshLayout? = view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.post {
            swipe_refresh_layout.isRefreshing = isRefreshing
        }
    }
}
