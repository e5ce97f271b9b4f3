/*
 * Runs ID-card OCR on a photo already saved to disk, then passes the recognized name and ID number
 * to FaceIdCardActivity. initData reads the file path and card side from the bundle, initView sets
 * the title and back button, and doBusiness starts recognition at once. On success the activity
 * finishes itself; on failure it stays open and shows the error code and message.
 */
package cn.ixsario.haige.face.ocr

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.face.FaceIdCardActivity

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult

import java.io.File

/**
 * 身份证拍照识别：识别出姓名和身份证号后进入身份证信息页
 */
class CameraExpActivity : BaseActivity() {

    private var mOutputFilePath: String = ""
    private var mContentType: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_camera_exp
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // nativeToken、nativeEnable 用于本地相机质量检测，这里没有相机
        bundle?.let {
            // Missing keys, or a null bundle, leave empty strings, and an empty path still goes to
            // OCR as File("").
            mOutputFilePath = it.getString("outputFilePath", "")
            mContentType = it.getString("contentType", "")
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        findViewById<TextView>(R.id.tv_title).text = "身份证识别"
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
        applyDebouncingClickListener(findViewById<LinearLayout>(R.id.ll_back))
    }

    override fun doBusiness() {
        super.doBusiness()
        recIDCard()
    }

    /**
     * 识别身份证
     */
    private fun recIDCard() {
        findViewById<TextView>(R.id.tv_ocr_msg).text = "正在识别身份证…"
        val param = IDCardParams()
        param.setImageFile(File(mOutputFilePath))
        // Only contentType "IDCardBack" selects the back side; any other value, including an empty
        // one, reads the front.
        param.setIdCardSide(
            if (mContentType == "IDCardBack") IDCardParams.ID_CARD_SIDE_BACK
            else IDCardParams.ID_CARD_SIDE_FRONT
        )
        OCR.getInstance(this).recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult) {
                // Work is posted with runOnUiThread, so views and startActivity are used on the
                // main thread whichever thread delivers the result.
                runOnUiThread {
                    startActivity(Intent(mActivity, FaceIdCardActivity::class.java).apply {
                        putExtra("username", result.name.toString())
                        putExtra("idNumber", result.idNumber.toString())
                    })
                    // Finishing removes this screen, so pressing back in FaceIdCardActivity skips
                    // the OCR step.
                    finish()
                }
            }

            override fun onError(error: OCRError) {
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_ocr_msg).text =
                        "识别失败：${error.errorCode}-${error.message}"
                }
            }
        })
    }
}
