/*
 * Shared helpers for the cached user JSON, the clipboard and error display. getUser and
 * getUserInfo read the JSON that cacheUserInfo writes under SPKeys.USER. handleExceptions, called
 * from JsonCallback.onError, turns network, timeout and 401 errors into toasts. For a 401 it also
 * drops the cached user and restarts at the login screen.
 */
package cn.ixsario.haige.utils

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import cn.ixsario.haige.activity.login.LoginActivity
import cn.ixsario.haige.model.ErrCodeException
import cn.ixsario.haige.model.UserModel
import com.blankj.utilcode.util.GsonUtils
import es.dmoral.toasty.Toasty
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject

object FuncHelper {

    /**
     * 缓存的用户，未登录为 null
     */
    @JvmStatic
    fun getUser(): UserModel? {
        val json = SPStaticUtils.getString(SPKeys.USER.name)
        return if (json.isEmpty()) null else GsonUtils.fromJson(json, UserModel::class.java)
    }

    /**
     * 缓存用户的某个字段，没有则为空串
     */
    @JvmStatic
    fun getUserInfo(key: String): Any {
        val json = SPStaticUtils.getString(SPKeys.USER.name)
        // opt gives null for an absent key, which becomes an empty string; a present value is
        // returned as JSONObject holds it, not converted to a string.
        return if (json.isEmpty()) "" else JSONObject(json).opt(key) ?: ""
    }

    @JvmStatic
    fun cacheUserInfo(user: UserModel) {
        SPStaticUtils.put(SPKeys.USER.name, GsonUtils.toJson(user))
    }

    /**
     * 读取粘贴板文字
     */
    @JvmStatic
    fun pasteFromClipboard(context: Context): String {
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // Only the first clip item is read, coerced to text.
        return if (clip == null || clip.itemCount == 0) "" else clip.getItemAt(0).coerceToText(context).toString()
    }

    /**
     * 处理通用异常：网络、超时、登录失效时提示并返回 true；其他异常在 showMsg 时提示并返回 false
     */
    @JvmStatic
    fun handleExceptions(context: Context, exception: Throwable?, showMsg: Boolean): Boolean {
        val msg = when (exception) {
            is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
            is SocketTimeoutException -> "网络请求超时，请稍后再试"
            is ErrCodeException -> if (exception.code == 401) exception.message else null
            else -> null
        }
        // A 401 ErrCodeException with a null message leaves msg null. It then skips the logout and
        // falls through to the generic toast.
        if (msg != null) {
            Toasty.error(context, msg).show()
            if (exception is ErrCodeException) {
                // 登录失效，回到登录页
                SPStaticUtils.remove(SPKeys.USER.name)
                // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, and
                // CLEAR_TASK with it removes every activity already in the task.
                context.startActivity(Intent(context, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            return true
        }
        if (showMsg && exception != null) {
            Toasty.error(context, exception.message ?: "请求失败").show()
        }
        return false
    }
}
