/* Part of the ZFileManager replacement (see common/ZFileManageHelp.kt). */
package com.zp.z_file.async

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.zp.z_file.content.ZFileBean
import com.zp.z_file.util.ZFileHelp
import java.io.File

/**
 * Asks the media store for the files whose names end in one of the given extensions, off the
 * main thread, and hands them to block on the main thread.
 */
class ZFileStipulateAsync(
    private val context: Context,
    private val block: (List<ZFileBean>?) -> Unit
) {
    fun start(filterArray: Array<String>) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val files = ArrayList<ZFileBean>()
            val selection = filterArray.joinToString(" OR ") { "${MediaStore.Files.FileColumns.DATA} LIKE ?" }
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns.DATA),
                selection, filterArray.map { "%.$it" }.toTypedArray(), null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val file = File(cursor.getString(0))
                    if (file.isFile) {
                        files.add(ZFileBean(file.name, true, file.path, ZFileHelp.getFormatFileDate(file),
                            file.lastModified().toString(), ZFileHelp.getFileSize(file.path), file.length()))
                    }
                }
            }
            main.post { block(files) }
        }.start()
    }
}
