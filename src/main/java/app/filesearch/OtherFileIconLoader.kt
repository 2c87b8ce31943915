/*
 * Loads a file's image into an ImageView with Glide, showing the ic_zfile_other drawable while
 * loading and when loading fails.
 */
package app.filesearch

import android.widget.ImageView
import com.valsato.privatespace.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zp.z_file.listener.ZFileImageListener
import java.io.File

class OtherFileIconLoader : ZFileImageListener() {
    override fun loadImage(imageView: ImageView, file: File) {
        Glide.with(imageView.context).load(file).apply(RequestOptions().placeholder(R.drawable.ic_zfile_other).error(
                R.drawable.ic_zfile_other)).into(imageView)
    }
}
