/*
 * Shows the results of an import, passed in as a serialized list. run puts the list into the
 * intent under a private key, and initData reads it back and creates an empty adapter. initView
 * attaches that adapter to the RecyclerView, and doBusiness then fills it or shows a no-data view.
 * Leaving by the back arrow or the system back button may post an EventBus event with code 2,
 * depending on the first result.
 */
package cn.ixsario.haige.activity.source

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ixsario.haige.R
import cn.ixsario.haige.adapter.ImportResultAdapter
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.model.ImportResultModel

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

class ImportResultActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_import_result
    }

    private lateinit var mAdapter: ImportResultAdapter
    private var mResult: List<ImportResultModel>? = null

    companion object {
        private object Args {
            const val PARAM = "import_result"
        }

        /**
         * The list object must be Serializable at runtime for this cast to succeed.
         */
        fun run(context: Context, result: List<ImportResultModel>) {
            val intent = Intent(context, ImportResultActivity::class.java)
            intent.putExtra(Args.PARAM, result as Serializable)
            context.startActivity(intent)
        }
    }

    override fun initData(bundle: Bundle?) {
        mResult = bundle?.getSerializable(Args.PARAM) as List<ImportResultModel>
        // The adapter starts with no data; doBusiness supplies the list once the view is attached.
        mAdapter = ImportResultAdapter(null)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        with(findViewById<TextView>(R.id.tv_title)) {
            text = getString(R.string.title_import_result)
        }
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.itemAnimator = DefaultItemAnimator()
            this.layoutManager = LinearLayoutManager(mActivity)
            this.adapter = mAdapter
        }

        applyDebouncingClickListener(
            findViewById<LinearLayout>(R.id.ll_back)
        )
    }

    override fun doBusiness() {
        if (null == mResult || mResult!!.isEmpty()) {
            val view = layoutInflater.inflate(
                R.layout.include_no_data,
                findViewById<RecyclerView>(R.id.recycler_view).parent as ViewGroup,
                false
            )
            // For a null or empty result, no data is set and the adapter shows the inflated
            // no-data layout instead.
            mAdapter.emptyView = view
            return
        }

        mAdapter.setNewData(mResult)
    }

    override fun onDebouncingClick(view: View?) {
        when (view?.id) {
            R.id.ll_back -> {
                refreshSourceList()
                finish()
            }
        }
    }

    private fun refreshSourceList() {
        if (null == mResult || mResult!!.isEmpty()) {
            return
        }
        // Only the first entry decides: status 1 posts the event, while any other status, or an
        // empty list, posts nothing.
        if (mResult!![0].status == 1) {
            EventBus.getDefault().post(
                EventBusData(
                    2
                )
            )
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // This runs after super.onBackPressed has begun finishing the activity, so the event is
        // still posted on the way out.
        refreshSourceList()
    }
}
