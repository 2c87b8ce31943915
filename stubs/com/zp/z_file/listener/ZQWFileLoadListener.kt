/* Part of the ZFileManager replacement (see common/ZFileManageHelp.kt). */
package com.zp.z_file.listener

import com.zp.z_file.content.ZFileBean

/** Where a chat app (qwType "WeChat", "QQ", ...) keeps files, and how to list those that match. */
abstract class ZQWFileLoadListener {
    abstract fun getQWFilePathArray(qwType: String, fileType: Int): List<String>

    abstract fun getFilterArray(fileType: Int): Array<String>

    abstract fun getQWFileDatas(fileType: Int, qwFilePathArray: List<String>, filterArray: Array<String>): List<ZFileBean>
}
