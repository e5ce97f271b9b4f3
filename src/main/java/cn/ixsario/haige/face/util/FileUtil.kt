/*
 * Always returns the same file in the app's internal files directory, so each save overwrites the
 * previous one.
 */
package cn.ixsario.haige.face.util

import android.content.Context
import java.io.File

object FileUtil {

    // 身份证照片保存位置
    @JvmStatic
    fun getSaveFile(context: Context): File {
        return File(context.filesDir, "pic.jpg")
    }
}
