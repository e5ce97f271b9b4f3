/*
 * Builds a rounded-rectangle GradientDrawable with the radius used as pixels. With fill it paints
 * a solid colour and ignores strokeWidth; otherwise it draws only a stroke of strokeWidth.
 */
package cn.ixsario.haige.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object ColorUtils {
    /**
     * 圆角矩形背景：fill 为填充，否则为描边
     */
    @JvmStatic
    fun getRoundRectDrawable(radius: Int, color: Int, fill: Boolean, strokeWidth: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = radius.toFloat()
        if (fill) drawable.setColor(color) else drawable.setStroke(strokeWidth, color)
        return drawable
    }
}
