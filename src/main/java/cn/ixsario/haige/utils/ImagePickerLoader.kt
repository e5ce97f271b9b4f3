package cn.ixsario.haige.utils

import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import com.lzy.imagepicker.loader.ImageLoader
import java.io.File

/**
 * 图片选择器的图片加载
 */
class ImagePickerLoader : ImageLoader {
    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        imageView.setImageURI(Uri.fromFile(File(path)))
    }

    override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        imageView.setImageURI(Uri.fromFile(File(path)))
    }

    override fun clearMemoryCache() {
    }
}
