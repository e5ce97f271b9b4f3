/*
 * Shows a list of orders from the order list endpoint, with pull-to-refresh replacing the list and
 * scrolling to the end appending further pages. A refresh requests the list without a page
 * parameter, fills the adapter and sets currentPage to 2. Load-more sends "p" = currentPage and
 * advances it only when a page returns rows. Both paths share mAdapter and the same swipe
 * indicator.
 */
package cn.ixsario.haige.activity.setmeal

import android.graphics.Color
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
import cn.ixsario.haige.adapter.OrderAdapter
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.OrderModel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

/**
 * description： 订单列表，支持下拉刷新和分页加载
 */
class OrderActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Lateinit: initView reads it, so initData must have assigned it first or access throws.
     */
    private lateinit var mAdapter: OrderAdapter

    override fun getLayoutId(): Int = R.layout.activity_recycler_view

    override fun initData(bundle: Bundle?) {
        // Starts with no rows; rows arrive only through onRefresh and onLoadMoreRequested.
        mAdapter = OrderAdapter(null)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_order)
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        mRecyclerView.run {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        mAdapter.run {
            // Scrolling to the last row then calls onLoadMoreRequested on this activity.
            setOnLoadMoreListener(this@OrderActivity, findViewById<RecyclerView>(R.id.recycler_view))
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
            setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN)
            setOnRefreshListener(this@OrderActivity)
        }
        applyDebouncingClickListener(findViewById<LinearLayout>(R.id.ll_back))
    }

    override fun doBusiness() {
        // Calling onRefresh directly does not show the indicator, so it is switched on by hand
        // first.
        setRefreshing(true)
        onRefresh()
    }

    override fun onRefresh() {
        OkGo.get<CommonResponse<List<OrderModel>>>("https://api.shop.example/order/list")
                .execute(object : JsonCallback<CommonResponse<List<OrderModel>>>(this) {
                    override fun onSuccess(response: Response<CommonResponse<List<OrderModel>>>) {
                        super.onSuccess(response)
                        val data = response.body().data
                        // A null list and an empty list both show the empty view and leave
                        // currentPage unchanged.
                        if (data.isNullOrEmpty()) {
                            showEmpty()
                        } else {
                            mAdapter.setNewData(data)
                            // If the first page does not fill the screen, load-more is switched
                            // off so it does not fire at once.
                            mAdapter.disableLoadMoreIfNotFullPage()
                            // 第一页已加载，下次加载从第二页开始
                            currentPage = 2
                        }
                    }

                    override fun onFinish() {
                        mAdapter.removeAllFooterView()
                        // onFinish runs after success or failure, so the indicator is cleared
                        // either way.
                        setRefreshing(false)
                    }
                })
    }

    /**
     * Next page for load-more, for example 2 after a refresh, then 3 once page 2 returns rows; an
     * empty page keeps it at 3.
     */
    private var currentPage = 1
    override fun onLoadMoreRequested() {
        // NO_CACHE makes every page come from the network.
        OkGo.get<CommonResponse<List<OrderModel>>>("https://api.shop.example/order/list")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(object : JsonCallback<CommonResponse<List<OrderModel>>>(this) {
                    override fun onSuccess(response: Response<CommonResponse<List<OrderModel>>>) {
                        val data = response.body().data
                        if (data.isNullOrEmpty()) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                            currentPage++
                            mAdapter.addData(data)
                        }
                    }

                    override fun onError(response: Response<CommonResponse<List<OrderModel>>>) {
                        // currentPage is not advanced here, so a retry asks for the same page.
                        mAdapter.loadMoreFail()
                    }
                })
    }

    private fun showEmpty() {
        mAdapter.setNewData(null)
        // The parent supplies layout params only; attachToRoot is false because the adapter places
        // the view.
        val noDataView = layoutInflater.inflate(R.layout.include_no_data, findViewById<RecyclerView>(R.id.recycler_view).parent as ViewGroup, false)
        mAdapter.emptyView = noDataView
    }

    private fun setRefreshing(refreshing: Boolean) {
        // Posting defers the change to the view's message queue, so it also works before the
        // layout has run.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).post { findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = refreshing }
    }
}
