/* Part of the ZFileManager replacement (see common/ZFileManageHelp.kt). */
package com.zp.z_file.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ZFileHelp {

    /** The file's last change as "yyyy-MM-dd HH:mm". */
    fun getFormatFileDate(file: File): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(file.lastModified()))

    /** The file's length in kilobytes, e.g. "1.2 kB". */
    fun getFileSize(path: String): String = String.format(Locale.ROOT, "%.1f kB", File(path).length() / 1000.0)
}
