/*
 * Shows call records as a pull-to-refresh, paged list fetched from an audio-list endpoint, and
 * opens a tapped record's recording in an external player. onRefresh replaces every row and resets
 * paging, while onLoadMoreRequested appends later pages. The two share currentPage and mAdapter.
 * doBusiness turns the spinner on and runs the first refresh. mAdapter must be built in initData
 * before initView binds it to the RecyclerView.
 */
package cn.ixsario.haige.activity.setmeal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.ixsario.haige.R
import cn.ixsario.haige.adapter.RecordingAdapter
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.model.CallModel
import cn.ixsario.haige.model.CommonResponse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

class RecordingActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    override fun getLayoutId(): Int = R.layout.activity_recycler_view

    /**
     * Page number sent as "p" on the next load-more. It is set to 2 after a non-empty refresh and
     * goes up by one after each non-empty appended page.
     */
    private var currentPage = 1
    private lateinit var mAdapter: RecordingAdapter

    override fun initData(bundle: Bundle?) {
        // The adapter starts with no rows. It is created here because initView attaches it to the
        // list, and the click listener below reads items from it.
        mAdapter = RecordingAdapter(null)
        mAdapter.setOnItemClickListener { _, _, i ->
            val record = mAdapter.getItem(i) as CallModel
            // A record with an empty recording string is ignored, so tapping it does nothing.
            if (record.recording.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(record.recording)
                intent.setDataAndType(uri, "audio/*")
                // startActivity throws when no app matches the intent. That case shows a warning
                // toast instead of crashing.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toasty.warning(this, "没有可以播放录音的应用").show()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_recording)
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
        // 使用RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(mActivity)  // 默认垂直线性排列
            adapter = mAdapter
        }
        // When the list is scrolled to its end, the adapter calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, findViewById(R.id.recycler_view))
        // 初始化SwipeRefreshLayout
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN)
            setOnRefreshListener(this@RecordingActivity)
        }
        applyDebouncingClickListener(findViewById(R.id.ll_back))
    }

    override fun doBusiness() {
        // The spinner is switched on by hand, because calling onRefresh directly does not start
        // SwipeRefreshLayout's own indicator.
        setRefreshing(true)
        onRefresh()
    }

    override fun onRefresh() {
        // The refresh request sends no page parameter, and its result replaces the whole list.
        OkGo.get<CommonResponse<List<CallModel>>>("https://api.callserve.example/audio/list")
                .execute(object : JsonCallback<CommonResponse<List<CallModel>>>(this@RecordingActivity) {

                    override fun onSuccess(response: Response<CommonResponse<List<CallModel>>>) {
                        super.onSuccess(response)
                        val data = response.body().data
                        data?.let {
                            if (it.isNotEmpty()) {
                                mAdapter.setNewData(it)
                                // If the first rows do not fill the screen, load-more is turned
                                // off so it does not fire straight away.
                                mAdapter.disableLoadMoreIfNotFullPage()
                                currentPage = 2
                            } else {
                                // An empty list and a null data field both end in the empty view.
                                showEmpty()
                            }
                        } ?: showEmpty()
                    }

                    // OkGo calls onFinish after both success and error, so the spinner always
                    // stops. On error the list and currentPage stay as they were.
                    override fun onFinish() {
                        mAdapter.removeAllFooterView()
                        setRefreshing(false)
                    }
                })
    }

    override fun onLoadMoreRequested() {
        // Load-more asks for page currentPage with caching off. For example, after a refresh
        // currentPage is 2, so p=2 is requested. A non-empty reply appends its rows and sets
        // currentPage to 3. An empty or null reply marks the end and leaves it at 2.
        OkGo.get<CommonResponse<List<CallModel>>>("https://api.callserve.example/audio/list")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(object : JsonCallback<CommonResponse<List<CallModel>>>(this@RecordingActivity) {

                    override fun onSuccess(response: Response<CommonResponse<List<CallModel>>>) {
                        val data = response.body().data
                        data?.let {
                            if (it.isNotEmpty()) {
                                mAdapter.loadMoreComplete()
                                currentPage++
                                mAdapter.addData(it)
                            } else {
                                mAdapter.loadMoreEnd()
                            }
                        } ?: mAdapter.loadMoreEnd()
                    }

                    // Failure shows the adapter's retry footer. Because currentPage is unchanged,
                    // a retry asks for the same page again.
                    override fun onError(response: Response<CommonResponse<List<CallModel>>>) {
                        mAdapter.loadMoreFail()
                    }
                })
    }

    private fun showEmpty() {
        // Existing rows are cleared first so only the empty view shows. It is inflated against the
        // list's parent to get layout params but not attached, since the adapter hosts it.
        mAdapter.setNewData(null)
        val noDataView = layoutInflater.inflate(R.layout.include_no_data, findViewById<RecyclerView>(R.id.recycler_view).parent as ViewGroup, false)
        mAdapter.emptyView = noDataView
    }

    private fun setRefreshing(refreshing: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            // The change is posted to the view's queue so it runs after any pending layout, which
            // lets the spinner appear even when called during startup.
            post { isRefreshing = refreshing }
        }
    }
}
