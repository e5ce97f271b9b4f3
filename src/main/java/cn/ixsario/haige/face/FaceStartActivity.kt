/*
 * Screen that starts face verification, with code that prepares the face and OCR SDKs and picks
 * how an ID card is captured. initLicense first copies thresholds from the console config into the
 * face SDK config through setFaceConfig, then initializes the face SDK; that SDK's success
 * callback starts OCR token setup, so OCR is only set up after face init succeeds. mIsInitSuccess
 * turns true only when OCR returns a non-empty token, and any failure callback sets it back to
 * false. startIdCardVerify uses the loaded config to open either the OCR camera or manual ID
 * entry, and failed native loading shows a retry dialog that runs initLicense again.
 */
package cn.ixsario.haige.face

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible

import cn.ixsario.haige.R
import cn.ixsario.haige.activity.WebActivity
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.face.manager.ConsoleConfigManager
import cn.ixsario.haige.face.model.ConsoleConfig
import cn.ixsario.haige.face.ocr.CameraExpActivity
import cn.ixsario.haige.face.util.ActivityUtil
import cn.ixsario.haige.face.util.FileUtil
import cn.ixsario.haige.view.FaceTypePopup

import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.listener.IInitCallback
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_face_start.*

class FaceStartActivity : BaseActivity() {

    // Runtime simple class name, used as the key when this screen registers with ActivityUtil.
    private val TAG: String = this.javaClass.simpleName
    override fun getLayoutId(): Int = R.layout.activity_face_start

    // Written only on the UI thread, from the SDK callbacks.
    private var mIsInitSuccess = false
    // Filled by setFaceConfig and read by startIdCardVerify; null means the console config could
    // not be loaded.
    private var mConsoleConfig: ConsoleConfig? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        ActivityUtil.addDestroyActivity(this, TAG)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        tv_title.text = getString(R.string.title_face)
        ll_back.isVisible = true
        // Both views are routed to onDebouncingClick, which has a branch only for btn_face_start.
        applyDebouncingClickListener(ll_back, btn_face_start)
    }


    /**
     * 设置识别参数
     */
    private fun setFaceConfig(): Boolean {
        // The SDK's current config is changed in place and then assigned back at the end.
        val faceConfig = FaceSDKManager.getInstance().faceConfig
        mConsoleConfig =
            ConsoleConfigManager.getInstance(mActivity).config
        // Returning false makes initLicense show the config parse error and stop before
        // initializing the SDK.
        if (mConsoleConfig == null) {
            return false
        }

        // 模糊度阈值
        faceConfig.blurnessValue = mConsoleConfig!!.blur
        // 光照阈值
        faceConfig.brightnessValue = mConsoleConfig!!.illumination
        // 人脸pitch、yaw角度阈值
        faceConfig.headPitchValue = 8
        // Head angle limits and minimum face size are fixed here and do not come from the console
        // config.
        faceConfig.headYawValue = 8
        // 最小检测人脸大小
        faceConfig.minFaceSize = 200
        // 人脸遮挡阈值
        faceConfig.occlusionValue = mConsoleConfig!!.occlusion

        // 抠图配置
        faceConfig.cacheImageNum = 3 // 设置抠图张数
        faceConfig.isOpenMask = true // 设置抠图遮罩层
        faceConfig.isSound = true // 设置提示音
        faceConfig.scale = 1.0f // 设置最终图像缩放比
        faceConfig.cropHeight = 640 // 设置最终图像裁剪高度
        faceConfig.enlargeRatio = 1.5f // 设置抠图人脸框与原始人脸框的比率
        faceConfig.outputImageType = 1 // 设置最终图像裁剪类型
        // Security type and liveness actions come from the console config.
        faceConfig.secType = mConsoleConfig!!.secType
        faceConfig.livenessTypeList = mConsoleConfig!!.actions

        //非人脸阈值
        faceConfig.notFaceValue = 0.6f
        //人脸口罩阈值
        faceConfig.maskValue = 0.7f
        //睁闭眼阈值
        faceConfig.eyeClosedValue = 0.7f
        //活体动作是否随机
        faceConfig.setLivenessRandom(mConsoleConfig!!.isFaceVerifyRandom)

        FaceSDKManager.getInstance().faceConfig = faceConfig
        return true
    }

    /**
     * 初始化人脸SDK
     */
    private fun initLicense() {
        // setFaceConfig calls into native SDK code, so a library that fails to load raises
        // UnsatisfiedLinkError; it is caught and shown in a dialog whose confirm button runs this
        // method again.
        val config = try {
            setFaceConfig()
        } catch (e: UnsatisfiedLinkError) {
            popInitFail("人脸识别SDK初始化失败")
            return
        }

        if (!config) {
            Toasty.error(this, "初始化失败：配置文件解析出错").show()
            return
        }
        // OCR setup is chained from initSuccess, so a face SDK failure leaves OCR untouched and
        // the flag false.
        FaceSDKManager.getInstance().initialize(
            mActivity,
            "your-license-id",
            "idl-license.face-android",
            object : IInitCallback {
                override fun initSuccess() {
                    initOCRSDK()
                }

                override fun initFailure(errCode: Int, errMsg: String) {
                    // The toast and the flag update are moved onto the UI thread before they run.
                    runOnUiThread {
                        Toasty.error(
                            this@FaceStartActivity,
                            "初始化失败：$errCode-$errMsg"
                        ).show()
                        mIsInitSuccess = false
                    }
                }
            })
    }

    /**
     * 初始化OCR身份证识别SDK
     */
    private fun initOCRSDK() {
        OCR.getInstance(this)
            .initAccessToken(object : OnResultListener<AccessToken> {
                override fun onResult(result: AccessToken) {
                    runOnUiThread {
                        val token = result.accessToken
                        log("result = $result")
                        // An empty token leaves mIsInitSuccess unchanged, without showing an
                        // error.
                        if (!TextUtils.isEmpty(token)) {
                            log("初始化成功")
                            mIsInitSuccess = true
                        }
                    }
                }

                override fun onError(error: OCRError) {
                    runOnUiThread {
                        Toasty.error(
                            this@FaceStartActivity,
                            "初始化失败：${error.errorCode}-${error.message}"
                        ).show()
                        mIsInitSuccess = false
                    }
                }
            }, applicationContext)
    }

    /**
     * 开始认证
     */
    private fun startIdCardVerify() {
        // Only useOcr == 1 chooses the OCR camera; any other value, or a null config, opens manual
        // ID entry.
        if (mConsoleConfig != null && mConsoleConfig!!.useOcr == 1) {
            // 使用OCR
            val intent = Intent(mActivity, CameraExpActivity::class.java)
            // The camera screen gets a save-file path for the captured front side, plus the OCR
            // license as nativeToken.
            val file = FileUtil.getSaveFile(application)
            intent.putExtra("outputFilePath", file.absolutePath)
            intent.putExtra("contentType", "IDCardFront")
            intent.putExtra("nativeToken", OCR.getInstance(this).license)
            intent.putExtra("nativeEnable", true)
            startActivity(intent)
        } else {
            // 不使用OCR
            startActivity(Intent(mActivity, FaceIdCardActivity::class.java))
        }
    }

    /**
     * 选择认证方式
     */
    private fun popAuthType() {
        XPopup.Builder(mActivity)
            .asCustom(
                FaceTypePopup(mActivity)
                    .setOnSelectListener(object : FaceTypePopup.OnSelectListener {
                        // Position 1 goes straight to manual entry; any other position goes
                        // through startIdCardVerify, which reads the config.
                        override fun onSelect(position: Int) {
                            if (position == 1)
                                ActivityUtils.startActivity(FaceIdCardActivity::class.java)
                            else
                                startIdCardVerify()
                        }
                    })
            )
            .show()
    }

    private fun popInitFail(errMsg: String) {
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asConfirm("提示", errMsg,
                "联系客服", "重试",
                object : OnConfirmListener {
                    override fun onConfirm() {
                        // The retry button runs the whole chain again: config, face SDK, then OCR.
                        initLicense()
                    }
                },
                object : OnCancelListener {
                    override fun onCancel() {
                        // The cancel button, labelled as contacting support, opens the help page
                        // in WebActivity.
                        WebActivity.run(
                            mActivity,
                            "https://help.example/service"
                        )
                    }
                },
                true
            )
            .bindLayout(R.layout.pop_confirm)
            .show()

    }

    override fun onDebouncingClick(view: View?) {
        when (view?.id) {
            // The start button opens manual ID entry directly, whatever the value of
            // mIsInitSuccess; ll_back has no branch here.
            R.id.btn_face_start -> ActivityUtils.startActivity(FaceIdCardActivity::class.java)
        }
    }
}
