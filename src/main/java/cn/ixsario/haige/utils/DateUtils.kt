/*
 * Formatting helpers with a unit split: currentTimestamp returns seconds while timestampToString
 * expects milliseconds, so seconds must be multiplied by 1000 before formatting.
 */
package cn.ixsario.haige.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    const val YYYY_MM_DD = "yyyy-MM-dd"
    const val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"

    /**
     * 当前时间戳（秒）
     */
    @JvmStatic fun currentTimestamp(): Long = System.currentTimeMillis() / 1000

    @JvmStatic fun timestampToString(ms: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ms))

    /**
     * 秒数转为 时:分:秒
     */
    @JvmStatic fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        // Hours appear only when nonzero: 3725 gives 1:02:05 and 65 gives 01:05.
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
