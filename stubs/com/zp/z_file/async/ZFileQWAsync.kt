/* Part of the ZFileManager replacement (see common/ZFileManageHelp.kt). */
package com.zp.z_file.async

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zp.z_file.common.ZFileManageHelp
import com.zp.z_file.content.ZFileBean

/**
 * Lists a chat app's files (qwType) through the registered ZQWFileLoadListener, off the main
 * thread, and hands them to block on the main thread.
 */
class ZFileQWAsync(
    private val qwType: String,
    private val fileType: Int,
    context: Context,
    private val block: (List<ZFileBean>?) -> Unit
) {
    fun start(filterArray: Array<String>) {
        val listener = ZFileManageHelp.getInstance().qwFileLoadListener
        val main = Handler(Looper.getMainLooper())
        Thread {
            val files = listener?.getQWFileDatas(fileType, listener.getQWFilePathArray(qwType, fileType), filterArray)
            main.post { block(files) }
        }.start()
    }
}
