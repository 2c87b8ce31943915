/* Part of the ZFileManager replacement (see common/ZFileManageHelp.kt). */
package com.zp.z_file.content

/** A file found by a search; originalDate is its lastModified in ms as text, size is readable. */
class ZFileBean(
    val fileName: String,
    val isFile: Boolean,
    val filePath: String,
    val date: String,
    val originalDate: String,
    val size: String,
    val originaSize: Long
)
