/*
 * Loads picker thumbnails and previews straight from file paths, holding no cache, so
 * clearMemoryCache has nothing to release.
 */
package cn.ixsario.haige.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.lzy.imagepicker.loader.ImageLoader

/**
 * 图片选择器的图片加载
 */
class ImagePickerLoader : ImageLoader {
    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        imageView.setImageBitmap(decode(path, width, height))
    }

    override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        imageView.setImageBitmap(decode(path, width, height))
    }

    override fun clearMemoryCache() {
    }

    // 按显示尺寸采样解码，大图不整张读进内存
    private fun decode(path: String, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample size while the halved image still covers the target. For example, a
        // 4000x3000 image for 1000x750 goes 1, 2, 4, then stops because 4000/8 is below 1000. A
        // zero or negative target keeps sample 1.
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
