/*
 * Hands one file to Luban for asynchronous compression into the cache directory, skipping files
 * under 1536 KB. Results and errors arrive through the given listener.
 */
package cn.ixsario.haige.utils

import android.content.Context
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object ImgUtils {
    /**
     * 压缩图片，1.5M 以下不压缩
     */
    @JvmStatic
    fun compressImage(context: Context, file: File?, listener: OnCompressListener) {
        Luban.with(context)
            .load(file)
            .ignoreBy(1536)
            .setTargetDir(context.cacheDir.absolutePath)
            .setCompressListener(listener)
            .launch()
    }
}
