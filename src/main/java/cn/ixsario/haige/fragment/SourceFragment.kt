/*
 * Shows a paged list of sources loaded from a remote endpoint, with pull-to-refresh, load-more and
 * an empty-state guide that offers to add a source. initData builds the adapter and registers with
 * EventBus, initView wires the list and refresh layout, and doBusiness then starts the first
 * refresh. onRefresh loads the first page and sets currentPage to 2, while onLoadMoreRequested
 * asks for currentPage and advances it only when that page has rows. Adding a source either opens
 * a form screen or picks one image and passes its uri to the import screen.
 */
package cn.ixsario.haige.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.ixsario.haige.R
import cn.ixsario.haige.activity.source.AddSourceActivity
import cn.ixsario.haige.activity.source.ImportSourceActivity
import cn.ixsario.haige.adapter.SourceAdapter
import cn.ixsario.haige.base.PermissionFragment
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.SourceModel
import cn.ixsario.haige.utils.ImagePickerLoader
import cn.ixsario.haige.view.AddSourcePopup

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SourceFragment : PermissionFragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Next page number sent as p on load-more. Refresh sends no p and then sets this to 2, so the
     * first load-more asks for p=2.
     */
    private var currentPage = 1

    private lateinit var mAdapter: SourceAdapter

    private lateinit var mImagePicker: ImagePicker

    companion object {
        @JvmStatic
        fun newInstance(): SourceFragment {
            return SourceFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_source
    }

    override fun initData(bundle: Bundle?) {
        mTitle = getString(R.string.tab_source)
        mAdapter = SourceAdapter(null)
        // Tapping a row copies that row's contact_tel into the inherited number field before
        // callNumber runs.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            number = (adapter.data[position] as SourceModel).contact_tel
            callNumber()
        }
        // Registered here and unregistered in onDestroy, so refreshList only gets events between
        // those two points.
        EventBus.getDefault().register(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        requireView().findViewById<TextView>(R.id.tv_title).text = mTitle
        requireView().findViewById<TextView>(R.id.tv_action).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
            // Load-more is bound to the same recycler view that holds the adapter, so
            // onLoadMoreRequested fires as that list scrolls to its end.
            mAdapter.setOnLoadMoreListener(
                this@SourceFragment,
                requireView().findViewById(R.id.recycler_view)
            )
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN)
            setOnRefreshListener(this@SourceFragment)
        }
        applyDebouncingClickListener(requireView().findViewById<TextView>(R.id.tv_action))
    }

    override fun doBusiness() {
        // Shows the spinner before the first request; onFinish in onRefresh hides it again.
        setRefreshing(true)
        onRefresh()
    }

    override fun onDebouncingClick(view: View?) {
        if (view?.id == R.id.tv_action || view?.id == R.id.btn_add_source) {
            addSource()
        }
    }

    override fun onRefresh() {
        val sourceUrl = "https://api.callcenter.example/source/index"
        OkGo.get<CommonResponse<List<SourceModel>>>(sourceUrl)
            .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
            .execute(object :
                JsonCallback<CommonResponse<List<SourceModel>>>(mActivity) {
                override fun onSuccess(response: Response<CommonResponse<List<SourceModel>>>) {
                    super.onSuccess(response)
                    val data = response.body().data
                    // Null or empty data clears the list and shows the guide, leaving currentPage
                    // unchanged.
                    if (data.isNullOrEmpty()) {
                        showGuide()
                    } else {
                        mAdapter.setNewData(data)
                        // If the first page does not fill the screen, load-more is turned off so
                        // no page 2 is requested.
                        mAdapter.disableLoadMoreIfNotFullPage()
                        currentPage = 2
                    }
                }

                override fun onCacheSuccess(response: Response<CommonResponse<List<SourceModel>>>) {
                    // Cached replies take the same path as network replies, including resetting
                    // currentPage to 2.
                    onSuccess(response)
                }

                override fun onFinish() {
                    // Runs after success or failure, so the spinner always stops.
                    mAdapter.removeAllFooterView()
                    setRefreshing(false)
                }
            })
    }

    override fun onLoadMoreRequested() {
        val url = "https://api.callcenter.example/source/index"
        OkGo.get<CommonResponse<List<SourceModel>>>(url)
            .params("p", currentPage)
            .cacheMode(CacheMode.NO_CACHE)
            .execute(object :
                JsonCallback<CommonResponse<List<SourceModel>>>(mActivity) {
                override fun onSuccess(response: Response<CommonResponse<List<SourceModel>>>) {
                    val data = response.body().data
                    // An empty page ends paging. A non-empty page advances currentPage before its
                    // rows are appended, e.g. p=2 succeeds and the next request is p=3.
                    if (data.isNullOrEmpty()) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreComplete()
                        currentPage++
                        mAdapter.addData(data)
                    }
                }

                override fun onError(response: Response<CommonResponse<List<SourceModel>>>) {
                    // currentPage is not advanced on failure, so a retry asks for the same page
                    // again.
                    mAdapter.loadMoreFail()
                }
            })
    }

    private fun addSource() {
        XPopup.Builder(mActivity)
            .asCustom(AddSourcePopup(mActivity)
                .setOnSelectListener { position ->
                    if (position == 1) {
                        ActivityUtils.startActivity(AddSourceActivity::class.java)
                    } else {
                        initImagePicker()
                    }
                }
            )
            .show()
    }

    private fun showGuide() {
        // Clearing the data lets the empty view show. The inflate below stops early if the
        // fragment's view is gone.
        mAdapter.setNewData(null)
        val guideView = mInflater.inflate(
            R.layout.include_empty_source,
            (view ?: return).findViewById<RecyclerView>(R.id.recycler_view).parent as ViewGroup, false
        )
        // The guide's button goes through onDebouncingClick, which matches btn_add_source and
        // calls addSource.
        applyDebouncingClickListener(guideView.findViewById<View>(R.id.btn_add_source))
        mAdapter.setEmptyView(guideView)
    }

    /**
     * Event id 2 reloads the list; other ids are ignored. POSTING runs this on the thread that
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun refreshList(refreshEvent: EventBusData) {
        if (refreshEvent.eventId == 2) {
            onRefresh()
        }
    }

    private fun setRefreshing(refreshing: Boolean) {
        // Does nothing when the view is not yet created or already destroyed. post defers the
        // change to the layout's message queue.
        val layout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) ?: return
        layout.post {
            layout.isRefreshing = refreshing
        }
    }

    private fun initImagePicker() {
        // Configures the shared picker for one image without cropping, with the camera shown.
        // Request code 100 is matched in onActivityResult.
        mImagePicker = ImagePicker.getInstance()
        mImagePicker.imageLoader = ImagePickerLoader()
        mImagePicker.isShowCamera = true;  //显示拍照按钮
        mImagePicker.isCrop = false        //允许裁剪（单选才有效）
        mImagePicker.isMultiMode = false    //多选
        ActivityUtils.startActivityForResult(this, ImageGridActivity::class.java, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request 100 with the picker's result code and non-null data, and uses only
        // the first picked image.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            //添加图片返回
            val images =
                data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            log(images[0].uri.toString())
            ImportSourceActivity.run(mActivity, images[0].uri)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }
}
