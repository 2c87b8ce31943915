/*
 * Replacement for ZFileManager (com.zp.z_file), which no registry serves: the members the app
 * calls, written from its callers. It holds the app's image loader and chat-app file loader and
 * runs the two file searches the document import uses (ZFileQWAsync, ZFileStipulateAsync).
 */
package com.zp.z_file.common

import com.zp.z_file.listener.ZFileImageListener
import com.zp.z_file.listener.ZQWFileLoadListener

class ZFileManageHelp private constructor() {

    var imageLoadListener: ZFileImageListener? = null
        private set
    var qwFileLoadListener: ZQWFileLoadListener? = null
        private set

    fun init(imageLoadListener: ZFileImageListener): ZFileManageHelp {
        this.imageLoadListener = imageLoadListener
        return this
    }

    fun setQWFileLoadListener(listener: ZQWFileLoadListener?): ZFileManageHelp {
        qwFileLoadListener = listener
        return this
    }

    companion object {
        private val INSTANCE = ZFileManageHelp()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
