/*
 * Sends the text typed in the feedback box to the server and closes the screen shortly after a
 * successful reply. Submitting first checks that the input is not empty. Only non-empty text
 * reaches feedback(), which posts it as the "content" parameter.
 */
package cn.ixsario.haige.activity.setting

import android.os.Bundle
import android.os.Handler
import android.view.View
import cn.ixsario.haige.R
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.callback.DialogCallback
import cn.ixsario.haige.model.CommonResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_feedback

    // Adds nothing to the base class behaviour.
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        tv_title.text = getString(R.string.title_feedback)
        ll_back.visibility = View.VISIBLE
        applyDebouncingClickListener(ll_back, btn_submit)
    }

    /**
     * 提交意见
     */
    private fun feedback() {
        OkGo.post<CommonResponse<Void>>("https://api.service.example/user/feedback")
            .params("content", edit_feedback.text.toString())
            .execute(object : DialogCallback<CommonResponse<Void>>(this@FeedbackActivity) {
                override fun onSuccess(response: Response<CommonResponse<Void>>) {
                    super.onSuccess(response)
                    // The toast shows the message text from the server's response body.
                    Toasty.success(this@FeedbackActivity, response.body().msg).show()

                    // Closing waits 1000 ms so the success toast is seen before the screen
                    // disappears. The no-argument Handler uses the current thread's looper.
                    Handler().postDelayed({
                        finish()
                    }, 1000)
                }
            })
    }

    override fun onDebouncingClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                // Only zero-length text is rejected. Input made only of spaces is still sent.
                if (edit_feedback.text.isEmpty()) {
                    Toasty.warning(this, "请填写问题描述").show()
                } else {
                    feedback()
                }
            }
        }
    }

}
