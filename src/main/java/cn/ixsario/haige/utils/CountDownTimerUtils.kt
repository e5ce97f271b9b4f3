/*
 * Disables a SuperButton during a countdown and shows the whole seconds left. When the timer
 * finishes, it re-enables the button and restores the text captured at construction.
 */
package cn.ixsario.haige.utils

import android.app.Activity
import android.os.CountDownTimer
import com.allen.library.SuperButton

/**
 * 获取验证码按钮倒计时
 */
class CountDownTimerUtils(
    private val activity: Activity,
    private val button: SuperButton,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    private val text = button.text

    override fun onTick(millisUntilFinished: Long) {
        button.isEnabled = false
        // Integer division truncates, so 59,800 ms left shows 59.
        button.text = "${millisUntilFinished / 1000}秒后重新获取"
    }

    override fun onFinish() {
        button.isEnabled = true
        button.text = text
    }
}
