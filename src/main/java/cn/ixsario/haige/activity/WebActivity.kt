/*
 * Hosts a single WebView page whose URL arrives in the starting Intent and gets platform and
 * app-version query parameters appended on every load. initData builds the parameter suffix and
 * reads the URL, initView configures the WebView, and doBusiness loads the combined address. Link
 * clicks are intercepted so every followed page also carries the suffix. Back navigation walks
 * WebView history before closing the screen.
 */
package cn.ixsario.haige.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity

import com.blankj.utilcode.util.AppUtils

class WebActivity : BaseActivity() {

    val TAG: String = this.javaClass.simpleName

    /**
     * 当前链接
     */
    lateinit var mCurrentUrl: String

    /**
     * 后面拼接的参数
     */
    lateinit var mParams: String

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initData(bundle: Bundle?) {
        // For an app version name of 1.2 this yields "?platform=android&version=1.2", which starts
        // with "?" so it can be appended to a bare URL.
        mParams = "?platform=android&version=" + AppUtils.getAppVersionName()
        bundle?.let {
            // A missing "url" extra becomes an empty string rather than null.
            mCurrentUrl = it.getString("url", "")
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
        initWebView()

        applyDebouncingClickListener(findViewById<LinearLayout>(R.id.ll_back))
    }

    override fun doBusiness() {
        log("$mCurrentUrl$mParams")
        // The suffix is appended with its leading "?" unchanged, so the starting URL is expected
        // to carry no query string of its own.
        findViewById<WebView>(R.id.web_view).loadUrl("$mCurrentUrl$mParams")
    }

    companion object {
        /**
         * @param url   地址
         * @param title 标题
         */
        @JvmStatic
        fun run(context: Context, url: String, title: String? = "") {
            // The "url" extra set here is the key initData reads back.
            val intent = Intent()
            intent.setClass(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    /**
     * Exposed to page JavaScript as "native" (see the addJavascriptInterface call below), so a
     * page can call native.close(...) to finish the hosting Activity.
     */
    inner class WebEvent(private val context: Activity) {
        @JavascriptInterface
        fun close(back: Int, text: String) {
            context.finish()
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // 支持js
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        // 关闭缩放
        findViewById<WebView>(R.id.web_view).settings.setSupportZoom(false)
        findViewById<WebView>(R.id.web_view).settings.builtInZoomControls = false
        findViewById<WebView>(R.id.web_view).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 开启 Local Storage 功能
        findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true

        // Drives the progress bar from load progress and copies each page title into the title
        // bar.
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) { // 加载进度改变回调
                findViewById<ProgressBar>(R.id.pb).progress = newProgress // 设置加载进度
                if (newProgress >= 100) { // 加载完成
                    findViewById<ProgressBar>(R.id.pb).visibility = View.GONE // 进度条消失
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tv_title).text = title
            }

        }

        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                log(url)
                // Any URL containing "back" anywhere, in path or query, is treated as a back
                // action instead of being loaded.
                if (url.contains("back")) {
                    onBackPressed()
                } else {
                    mCurrentUrl = url
                    view.loadUrl(url + if (url.contains("?")) mParams.replaceFirst("?", "&") else mParams)
                }
                return true
            }
        }
        findViewById<WebView>(R.id.web_view).addJavascriptInterface(WebEvent(this), "native")
    }

    /**
     * 返回事件
     */
    override fun onBackPressed() {
        // Steps back through page history first and closes the Activity only when no earlier page
        // remains.
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else {
            finish()
        }
    }
}
