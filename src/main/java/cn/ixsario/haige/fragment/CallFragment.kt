/*
 * Runs a dialer screen: a list of the current user's call records, loaded from Realm newest first,
 * plus a keypad that builds a number in tv_number. Tapping a record or the call button copies a
 * number into the inherited number field and then calls callNumber, and afterCall clears the typed
 * number. EventBus delivers EventBusData to both subscribers, which filter by eventId: 1 reloads
 * the list and 3 shows or hides the dialer. Registration happens in initData and unregistration in
 * onDestroy, and dialerIsShow tracks the dialer panel's visibility between touch handling, events
 * and animations.
 */
package cn.ixsario.haige.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.ixsario.haige.App
import cn.ixsario.haige.R
import cn.ixsario.haige.activity.setting.SetSipActivity
import cn.ixsario.haige.adapter.CallGroupAdapter
import cn.ixsario.haige.base.PermissionFragment
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.realm.CallGroupRealm
import cn.ixsario.haige.utils.FuncHelper

import com.blankj.utilcode.util.GsonUtils

import es.dmoral.toasty.Toasty

import io.realm.Realm
import io.realm.Sort

import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_call.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallFragment : PermissionFragment(), SwipeRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int = R.layout.fragment_call

    /**
     * Both animations are loaded in initData, which must run before showDialer or closeDialer use
     * them.
     */
    private lateinit var mAnimExit: Animation
    private lateinit var mAnimEnter: Animation
    /**
     * Starts true and mirrors ll_dialer's visibility; only showDialer and closeDialer change it.
     */
    private var dialerIsShow = true
    /**
     * mPosY holds the y at finger down and mCurPosY the latest y; their distance on release
     * decides whether the dialer hides.
     */
    private var mPosY = 0.0f
    private var mCurPosY = 0.0f
    private lateinit var mAdapter: CallGroupAdapter
    private var currentPage = 1

    override fun initData(bundle: Bundle?) {
        mTitle = getString(R.string.tab_call)
        mAnimExit = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_exit)
        mAnimEnter = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_enter)
        mAdapter = CallGroupAdapter(null)
        // The position indexes the adapter data, which onRefresh fills with records copied out of
        // Realm.
        mAdapter.setOnItemClickListener { _, _, position ->
            number = mAdapter.data[position].number
            callNumber()
        }
        // Both @Subscribe methods receive every EventBusData and tell events apart by eventId.
        EventBus.getDefault().register(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tv_title.text = mTitle
        recycler_view.itemAnimator = DefaultItemAnimator()
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.adapter = mAdapter
        // A vertical swipe on the list hides the dialer
        recycler_view.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPosY = event.y
                    mCurPosY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    mCurPosY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    // For example, down at y=100 and up at y=130 gives 30 > 25, so the dialer
                    // hides, while a plain tap gives 0 and leaves it. A swipe only hides the
                    // dialer and never shows it.
                    if (dialerIsShow && Math.abs(mCurPosY - mPosY) > 25) {
                        closeDialer()
                    }
                }
                else -> {
                }
            }
            // Returning false leaves the event unconsumed, so the list still scrolls and its item
            // clicks still fire.
            false
        }
        swipe_refresh_layout.setColorSchemeColors(
            Color.RED,
            Color.BLUE,
            Color.GREEN
        )
        swipe_refresh_layout.setOnRefreshListener(this)
        initViewListener()
    }

    private fun initViewListener() {
        // These three go through onDebouncingClick, while the keypad keys below use plain
        // listeners that append on every tap.
        applyDebouncingClickListener(
            ll_call,
            ll_del,
            ll_sip
        )
        setOnClickListener(
            ll_num_0,
            ll_num_1,
            ll_num_2,
            ll_num_3,
            ll_num_4,
            ll_num_5,
            ll_num_6,
            ll_num_7,
            ll_num_8,
            ll_num_9,
            ll_asterisk,
            ll_pound_sign
        )
        // A long press on delete clears the whole number at once and hides its row.
        ll_del.setOnLongClickListener {
            ll_number.visibility = View.GONE
            tv_number.text = ""
            true
        }
        ll_pound_sign.setOnLongClickListener {
            val text = FuncHelper.pasteFromClipboard(mActivity)
            when {
                text.isEmpty() -> Toasty.normal(mActivity, "粘贴板上没有复制的电话号码").show()
                // matches() tests the whole string, so only digits, whitespace and hyphens pass:
                // "12 34-56" is shown as pasted, while "+12" is rejected. Empty text was already
                // handled above.
                Pattern.compile("[0-9\\s-]*").matcher(text).matches() -> {
                    ll_number.visibility = View.VISIBLE
                    tv_number.text = text
                }
                else -> {
                    Toasty.warning(mActivity, "粘贴内容只能为数字").show()
                }
            }
            true
        }
    }

    private fun setOnClickListener(vararg views: View) {
        for (view in views) {
            view.setOnClickListener {
                // Each key view carries its character in its tag, which addNumber appends.
                addNumber(it)
            }
        }
    }

    override fun onDebouncingClick(view: View?) {
        super.onDebouncingClick(view)
        when (view?.id) {
            R.id.ll_call -> {
                // Uses the same path as a list tap: set number first, then callNumber.
                number = tv_number.text.toString()
                callNumber()
            }
            R.id.ll_del -> {
                delNumber()
            }
            R.id.ll_sip -> startActivity(Intent(mActivity, SetSipActivity::class.java))
        }
    }

    override fun onRefresh() {
        // The Realm instance lives only inside this method; copyFromRealm detaches the records so
        // the adapter can keep them after realm.close().
        val realm = Realm.getDefaultInstance()
        val results = realm.where(CallGroupRealm::class.java)
            .equalTo("uid", App.instance.uid)
            .findAll()
        val sort = results.sort("date", Sort.DESCENDING)
        // If the results are not loaded, nothing changes and the refresh spinner stays on.
        if (sort.isLoaded) {
            mAdapter.removeAllFooterView()
            setRefreshing(false)
            val data = realm.copyFromRealm(sort)
            log(GsonUtils.toJson(data))
            if (data.isNotEmpty()) {
                mAdapter.setNewData(data)
            } else {
                showEmpty()
            }
        }
        realm.close()
    }

    private fun showDialer() {
        ll_dialer.startAnimation(mAnimEnter)
        ll_dialer.visibility = View.VISIBLE
        dialerIsShow = true
    }

    private fun closeDialer() {
        ll_dialer.startAnimation(mAnimExit)
        ll_dialer.visibility = View.GONE
        dialerIsShow = false
    }

    private fun addNumber(view: View?) {
        val tag = view?.tag.toString()
        if (ll_number.visibility == View.GONE) {
            ll_number.visibility = View.VISIBLE
        }
        // For example, "12" followed by the key tagged "3" gives "123".
        tv_number.text = tv_number.text.toString() + tag
    }

    private fun delNumber() {
        val numberStr = tv_number.text.toString()
        if (numberStr.isNotEmpty()) {
            // Drops the last character: "123" becomes "12", and "1" becomes "", which hides the
            // number row.
            val substring = numberStr.substring(0, numberStr.length - 1)
            tv_number.text = substring
            if (substring.isEmpty()) {
                ll_number.visibility = View.GONE
            }
        }
    }

    private fun showEmpty() {
        // Clearing the data first lets the adapter display the empty view set below.
        mAdapter.setNewData(null)
        val includeView = mInflater.inflate(
            R.layout.include_no_data,
            recycler_view.parent as ViewGroup,
            false
        )
        includeView.findViewById<TextView>(R.id.tv_no_data).text = getString(R.string.tips_call_empty)
        mAdapter.setEmptyView(includeView)
    }

    override fun doBusiness() {
        // The first load shows the spinner and then reads the records through the same path as a
        // pull-to-refresh.
        setRefreshing(true)
        onRefresh()
    }

    override fun afterCall() {
        // Clears only when something was typed, so an empty field is left untouched.
        if (tv_number.text.isNotEmpty()) {
            tv_number.text = ""
            ll_number.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun refreshList(refreshEvent: EventBusData) {
        // Reloads the list exactly as a manual pull-to-refresh would.
        if (refreshEvent.eventId == 1) {
            setRefreshing(true)
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun toggleDialer(dialerEvent: EventBusData) {
        // Flips the dialer to the opposite of dialerIsShow.
        if (dialerEvent.eventId == 3) {
            if (dialerIsShow) {
                closeDialer()
            } else {
                showDialer()
            }
        }
    }

    private fun setRefreshing(refreshing: Boolean) {
        // post defers the change to the view's message queue, and ?. skips it when the synthetic
        // view is null.
        swipe_refresh_layout?.post {
            swipe_refresh_layout.isRefreshing = refreshing
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData so no further events reach this fragment.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun newInstance() = CallFragment()
    }

}
