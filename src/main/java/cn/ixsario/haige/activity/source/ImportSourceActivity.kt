/*
 * Takes an image chosen elsewhere and sends it to a recognition endpoint, compressing it first
 * when it is large. Each phone number that comes back becomes an editable lead, which the user can
 * delete or recategorize before posting the whole list for import. Call order matters: initData
 * resolves the file and creates the adapter, initView binds that adapter and the click handlers,
 * and doBusiness starts recognition only when a file was resolved. The adapter's data list is the
 * shared state: ocr fills it, item clicks edit or shrink it, and import serializes it. The results
 * go to ImportResultActivity, and this screen then closes.
 */
package cn.ixsario.haige.activity.source

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ixsario.haige.R
import cn.ixsario.haige.adapter.ImportSourceAdapter
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.ImportResultModel
import cn.ixsario.haige.model.OcrModel
import cn.ixsario.haige.model.SourceModel
import cn.ixsario.haige.utils.ImgUtils
import cn.ixsario.haige.view.CustomCenterListPopup

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.UriUtils
import com.lxj.xpopup.XPopup
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import es.dmoral.toasty.Toasty

import java.io.File

import top.zibin.luban.OnCompressListener

/**
 * 导入线索界面
 *
 */
class ImportSourceActivity : BaseActivity() {

    companion object {
        /**
         * Passes the image Uri as the "image_uri" extra, which initData reads back; if it cannot
         * be turned into a file, the screen closes itself.
         */
        fun run(context: Context, uri: Uri) {
            val intent = Intent(context, ImportSourceActivity::class.java)
            intent.putExtra("image_uri", uri)
            context.startActivity(intent)
        }
    }

    private lateinit var mAdapter: ImportSourceAdapter
    /**
     * Stays null when no Uri arrived or it could not be converted to a file, which makes
     * doBusiness return early.
     */
    private var mImageOcr: File? = null
    override fun getLayoutId(): Int = R.layout.activity_import_source

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val imageUri = bundle?.getParcelable<Uri>("image_uri")
        mImageOcr = imageUri?.let { UriUtils.uri2File(it) }
        // Without a file the user is warned and the screen finishes one second later; execution
        // goes on meanwhile, so the adapter below is still created for initView.
        if (mImageOcr == null) {
            Toasty.warning(this, "请重新选择图片").show()
            Handler().postDelayed({
                finish()
            }, 1000)
        }

        // Starts with no data; rows only appear once recognition succeeds.
        mAdapter = ImportSourceAdapter(null)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_import_source)
        // Save stays hidden until recognition returns at least one number.
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data as List<*>
            // Ignores clicks whose position no longer falls inside the list.
            if (data.isNotEmpty() && position < data.size) {
                if (view.id == R.id.iv_del) {
                    mAdapter.remove(position)
                    // Deleting the last row hides save and the count and swaps in the failure
                    // view, so an empty list cannot be imported.
                    if (mAdapter.data.size == 0) {
                        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_source_count).visibility = View.GONE
                        showEmpty()
                    }
                } else if (view.id == R.id.tv_source_category) {
                    val categoryArray = arrayOf(
                            getString(R.string.source_category1),
                            getString(R.string.source_category2))
                    // Parallel to categoryArray: index 0 maps to category 1 and index 1 to
                    // category 2.
                    val categoryValue = intArrayOf(1, 2)
                    val item = data[position] as SourceModel // 该修改的对象
                    // The current category preselects its entry by subtracting one, so a row with
                    // category 2 opens with index 1 checked.
                    XPopup.Builder(this)
                            .asCustom(CustomCenterListPopup(this)
                                    .setStringData("请选择" + getString(R.string.source_category), categoryArray)
                                    .setCheckedPosition(item.category - 1)
                                    .setOnSelectListener(object : CustomCenterListPopup.OnSelectListener {
                                        override fun onSelect(index: Int, text: String) {
                                            // Writes the choice into the shared model, refreshes
                                            // the row and updates the clicked label directly.
                                            item.category = categoryValue[index]
                                            adapter.setData(position, item)
                                            (view as TextView).text = categoryArray[index]
                                        }
                                    })).show()
                }
            }
        }
        // Save is registered here while still hidden; ocr registers it again when it becomes
        // visible.
        applyDebouncingClickListener(findViewById(R.id.tv_cancel), findViewById(R.id.tv_save))
    }

    override fun doBusiness() {
        if (mImageOcr == null) return
        showLoading("识别号码中...")
        val length = FileUtils.getLength(mImageOcr)
        log("image_uri size is:$length")
        // Files over 1,572,864 bytes (1.5 MiB) are compressed first and the compressed file is
        // sent; smaller ones go as they are. A compression error ends the loading state and shows
        // the failure view.
        if (length > 1.5 * 1024 * 1024) {
            ImgUtils.compressImage(this, mImageOcr, object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File) {
                    ocr(file)
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    showEmpty()
                }
            })
        } else {
            ocr(mImageOcr)
        }
    }

    override fun onDebouncingClick(view: View?) {
        when (view?.id) {
            R.id.tv_cancel -> finish()
            R.id.tv_save -> import()
        }
    }

    /**
     * Uploads the file as the img_source parameter; onFinish closes the loading dialog whatever
     * the outcome.
     */
    fun ocr(file: File?) {
        OkGo.post<CommonResponse<OcrModel?>?>("https://api.sample-service.example/source/ocr")
                .params("img_source", file)
                .execute(object : JsonCallback<CommonResponse<OcrModel?>?>(this@ImportSourceActivity) {
                    override fun onSuccess(response: Response<CommonResponse<OcrModel?>?>) {
                        super.onSuccess(response)
                        val data = response.body()!!.data
                        // Each phone number becomes a new SourceModel that is blank apart from the
                        // phone and fixed defaults, and the new list replaces the old one; the
                        // displayed count comes from the server's count field, not the list size.
                        if (data != null && data.list.size > 0) {
                            findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                            applyDebouncingClickListener(findViewById(R.id.tv_save))
                            findViewById<TextView>(R.id.tv_source_count).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_source_count).text =
                                "共为您匹配到 " + data.count + " 个联系电话"
                            val sourceModels = ArrayList<SourceModel>()
                            for (phone in data.list) {
                                sourceModels.add(SourceModel(0, phone, "", "", 0, 1, 0, ""))
                            }
                            mAdapter.setNewData(sourceModels)
                        } else {
                            showEmpty()
                        }
                    }

                    override fun onFinish() {
                        dismissLoading()
                    }
                })
    }

    /**
     * Sends the current rows as one JSON string under sources, including any category edits and
     * deletions; the same serialized text is also logged.
     */
    fun import() {
        val json = GsonUtils.toJson(mAdapter.data)
        log(json)
        showLoading("正在导入线索...")
        OkGo.post<CommonResponse<List<ImportResultModel>>>("https://api.sample-service.example/source/import")
                .params("sources", GsonUtils.toJson(mAdapter.data))
                .execute(object : JsonCallback<CommonResponse<List<ImportResultModel>>>(this@ImportSourceActivity) {
                    override fun onSuccess(response: Response<CommonResponse<List<ImportResultModel>>>) {
                        super.onSuccess(response)
                        // Waits one second before opening the result screen with the returned list
                        // and closing this one.
                        Handler().postDelayed({
                            val importResults = response.body().data
                            ImportResultActivity.run(this@ImportSourceActivity, importResults)
                            finish()
                        }, 1000)
                    }

                    override fun onFinish() {
                        dismissLoading()
                    }
                })
    }

    /**
     * Clearing the data makes the adapter display the inflated failure layout as its empty view;
     * inflating against the RecyclerView's parent supplies layout params without attaching the
     * view.
     */
    fun showEmpty() {
        mAdapter.setNewData(null)
        val parent = findViewById<RecyclerView>(R.id.recycler_view).parent as ViewGroup
        val view = layoutInflater.inflate(R.layout.include_import_source_fail, parent, false)
        mAdapter.setEmptyView(view)
    }
}
