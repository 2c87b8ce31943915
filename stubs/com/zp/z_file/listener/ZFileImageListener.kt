/* Part of the ZFileManager replacement (see common/ZFileManageHelp.kt). */
package com.zp.z_file.listener

import android.widget.ImageView
import java.io.File

/** Loads a file's thumbnail into a view. */
abstract class ZFileImageListener {
    abstract fun loadImage(imageView: ImageView, file: File)
}
