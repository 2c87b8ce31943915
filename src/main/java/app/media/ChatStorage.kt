package app.media

import android.os.Environment
import java.io.File

/**
 * Where chat apps keep the files they received, and which of those count as documents.
 */
object ChatStorage {

    private const val PRIMARY_STORAGE = "/storage/emulated/0"

    /**
     * The folder and every folder below it. A path on the primary storage ("/storage/emulated/0")
     * is looked up on this device's external storage.
     */
    fun listSubDirectories(path: String): List<String> {
        val root = if (path.startsWith(PRIMARY_STORAGE)) {
            File(Environment.getExternalStorageDirectory(), path.removePrefix(PRIMARY_STORAGE))
        } else {
            File(path)
        }
        return root.walkTopDown().filter { it.isDirectory }.map { it.path }.toList()
    }

    fun getDocumentExtensions(): Array<String> = MediaTypes.DOCUMENT_EXTENSIONS.toTypedArray()
}
