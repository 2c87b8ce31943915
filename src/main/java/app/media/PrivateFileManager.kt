/*
 * Manages the app's private media storage: it creates a base folder with image, video, audio and
 * document subfolders, then copies, renames, creates and deletes files and folders beneath it,
 * reporting failures such as a missing source or a failed delete by throwing Exception.
 * initFolders has to run first, because deleteDirectory's protection check and the hidden-path
 * moves read the path fields it sets. A per-directory listing cache groups entries by type and
 * lists a folder again only when its lastModified changes. It also configures PictureSelector
 * pickers, sorts MediaItem lists with folders first and a header kept on top, and shows a
 * permission dialog that leads to app settings.
 */
package app.media

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.text.format.Formatter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialog.ConfirmDialog
import app.filetype.ImageLoader
import app.filetype.MediaItem
import com.valsato.privatespace.MyApplication
import com.valsato.privatespace.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener
import com.luck.picture.lib.manager.PictureCacheManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PrivateFileManager {

    /**
     * The hiddenFolderPath initializer below reads this, so it is resolved once as this object
     * initializes and is not refreshed if the storage state changes later.
     */
    private val EXTERNAL_ROOT_LAZY by lazy { queryExternalStoragePath() }

    /**
     * Sort keys accepted by sortMediaWithHeader; any other value leaves the list in its incoming
     * order.
     */
    const val SORT_TIME_ASC = 0
    const val SORT_TIME_DESC = 1
    const val SORT_NAME_ASC = 2
    const val SORT_NAME_DESC = 3
    const val SORT_SIZE_ASC = 4
    const val SORT_SIZE_DESC = 5

    /**
     * initFolders creates this under getStorageRootPath, and the four media folders sit directly
     * inside it.
     */
    const val BASE_FOLDER_NAME = "BaseFolder"

    const val IMAGE_FOLDER_NAME = "Image"
    const val VIDEO_FOLDER_NAME = "Video"
    const val AUDIO_FOLDER_NAME = "Audio"
    const val DOC_FOLDER_NAME = "Doc"

    /**
     * Joined to the external storage root to form hiddenFolderPath.
     */
    const val HIDDEN_FOLDER_NAME = "隐藏相册目录"

    const val FLAG_PRIMARY = 0xFF
    const val FLAG_SECONDARY = 0xFE
    const val FLAG_TERTIARY = 0xFD
    const val FLAG_QUATERNARY = 0xFC
    const val FLAG_QUINARY = 0xFB
    const val FLAG_SENARY = 0xFA

    const val IMPORT_LIST_KEY = "doc_import_list"
    /**
     * Upper bound for the audio and image pickers; the video pickers use 1 instead.
     */
    const val MAX_SELECT_COUNT = 9
    const val MIN_SELECT_COUNT = 1
    const val MAX_PREVIEW_COUNT = 9

    /**
     * Only initFolders sets this, to the directory path or, when mkdirs fails, to an empty string.
     * deleteDirectory empties but never removes a directory whose path string equals one of these
     * five fields.
     */
    var baseFolderPath: String = ""
        private set

    var imagePath: String = ""
        private set

    var videoPath: String = ""
        private set

    var audioPath: String = ""
        private set

    var docPath: String = ""
        private set

    /**
     * A fixed folder under the external storage root rather than under baseFolderPath;
     * toHiddenPath and moveFileWithScan swap baseFolderPath for it.
     */
    var hiddenFolderPath: String = "$EXTERNAL_ROOT_LAZY${File.separator}$HIDDEN_FOLDER_NAME"
        private set

    /**
     * Only the audio pickers are given this, so only they get these layout overrides.
     */
    private val LAYOUT_RESOLVER =
        OnInjectLayoutResourceListener { context, id -> resolveLayoutRes(context, id) }


    /**
     * Maps the picker's layout ids 1 to 10 to this app's layouts; every other id yields 0.
     */
    private fun resolveLayoutRes(context: Context, viewType: Int): Int {
        return when (viewType) {
            1 -> {
                R.layout.ps_fragment_selector
            }
            2 -> {
                R.layout.ps_fragment_preview
            }
            3 -> {
                R.layout.ps_item_grid_image
            }
            4 -> {
                R.layout.ps_item_grid_video
            }
            5 -> {
                R.layout.ps_item_grid_audio
            }

            6 -> {
                R.layout.ps_album_folder_item
            }

            7 -> {
                R.layout.ps_preview_image
            }

            8 -> {
                R.layout.ps_preview_video
            }

            9 -> {
                R.layout.ps_preview_gallery_item
            }

            10 -> {
                R.layout.ps_preview_audio_custom
            }

            else -> 0
        }
    }

    /**
     * Must run before the path fields are read. A folder is created with mkdirs only if it is
     * missing, and the log lines run after creation, so they show the final state.
     */
    fun initFolders(context: Context) {
        val storagePath = getStorageRootPath(context)
        val rootFolder = File(storagePath + File.separator + BASE_FOLDER_NAME)
        val imageFolder =
            File(storagePath + File.separator + BASE_FOLDER_NAME + File.separator + IMAGE_FOLDER_NAME)
        val videoFolder =
            File(storagePath + File.separator + BASE_FOLDER_NAME + File.separator + VIDEO_FOLDER_NAME)
        val audioFolder =
            File(storagePath + File.separator + BASE_FOLDER_NAME + File.separator + AUDIO_FOLDER_NAME)
        val docFolder =
            File(storagePath + File.separator + BASE_FOLDER_NAME + File.separator + DOC_FOLDER_NAME)
        // A failed mkdirs leaves the field empty and raises no exception.
        baseFolderPath = ensureDirectory(rootFolder)
        imagePath = ensureDirectory(imageFolder)
        videoPath = ensureDirectory(videoFolder)
        audioPath = ensureDirectory(audioFolder)
        docPath = ensureDirectory(docFolder)

        DebugLog.logDebug("path:" + rootFolder.path + "   exists:" + rootFolder.exists() + "  isFolder:" + rootFolder.isDirectory)
        DebugLog.logDebug("path:" + imageFolder.path + "   exists:" + imageFolder.exists() + "  isFolder:" + imageFolder.isDirectory)
        DebugLog.logDebug("path:" + videoFolder.path + "   exists:" + videoFolder.exists() + "  isFolder:" + videoFolder.isDirectory)
        DebugLog.logDebug("path:" + audioFolder.path + "   exists:" + audioFolder.exists() + "  isFolder:" + audioFolder.isDirectory)
        DebugLog.logDebug("path:" + docFolder.path + "   exists:" + docFolder.exists() + "  isFolder:" + docFolder.isDirectory)

        // Default subfolders are made only while AppSettings.isLauncherAlready reports false; this
        // method does not change that flag.
        if (!AppSettings.isLauncherAlready(context = context)) {
            ensureDirectory(
                File(
                    imageFolder.path + File.separator + "默认相册"
                )
            )
            ensureDirectory(
                File(
                    videoFolder.path + File.separator + "默认视频"
                )
            )
            ensureDirectory(
                File(
                    audioFolder.path + File.separator + "默认音频"
                )
            )
            ensureDirectory(
                File(
                    docFolder.path + File.separator + "默认文档"
                )
            )
        }
    }

    /**
     * Before anything is copied, compares the source's total byte size, which is a file length or
     * a recursive sum, with the free space on the external storage volume. A missing source passes
     * the check with size 0 and is then skipped without error.
     */
    fun copyToPath(oldPath: String, newPath: String) {
        val needSize = getPathSize(oldPath)
        val availSpace = getAvailableSpace()
        if (needSize > availSpace) {
            throw Exception("没有足够空间")
        }
        val oldFile = File(oldPath)
        if (oldFile.exists()) {
            if (oldFile.isFile) {
                copyFile(oldFile, newPath)
            } else if (oldFile.isDirectory) {
                copyDirectory(oldFile, newPath)
            }
        }
    }

    /**
     * newPath names the target file. If that file already exists, the copy goes to a numbered
     * sibling from createUniqueFile instead of overwriting it, and a null from createUniqueFile
     * becomes an Exception.
     */
    private fun copyFile(oldFile: File, newPath: String) {
        DebugLog.logDebug("copyFile:oldFile:" + oldFile.path)
        if (!oldFile.exists()) {
            throw Exception("原始文件不存在")
        }
        val newFile: File = createUniqueFile(newPath) ?: throw Exception("新文件异常")
        val inStream = FileInputStream(oldFile)
        val outStream = FileOutputStream(newFile)
        // Streams in 4096-byte chunks until read returns -1 at end of file, so memory use does not
        // grow with file size.
        val buffer = ByteArray(4096)
        var readLength: Int
        // A failed read or write propagates, so a caller that deletes the source after the copy
        // does not delete it.
        try {
            readLength = inStream.read(buffer)
            while (readLength != -1) {
                outStream.write(buffer, 0, readLength)
                readLength = inStream.read(buffer)
            }
        } finally {
            // Runs even when a read or write throws, so both streams are closed before the
            // exception leaves the method.
            outStream.flush()
            inStream.close()
            outStream.close()
        }
    }

    /**
     * Merges the source tree into newPath and creates newPath if needed. Files that clash with
     * existing names get numbered copies, while same-named subfolders are merged into. If the
     * target cannot be created, nothing is copied and no exception is raised.
     */
    private fun copyDirectory(oldFile: File, newPath: String) {
        DebugLog.logDebug("copyDir:oldFile:" + oldFile.path)
        if (!oldFile.exists()) {
            throw Exception("原始文件不存在")
        }
        if (newPath.isEmpty()) {
            throw Exception("新路径为空")
        }
        val dirFile = File(newPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        if (dirFile.exists()) {
            val fileList = oldFile.listFiles()
            // listFiles returns null when the source cannot be listed. In that case, as with an
            // empty folder, nothing beyond the target directory itself is produced.
            if (!fileList.isNullOrEmpty()) {
                for (itemFile in fileList) {
                    if (itemFile.isDirectory) {
                        copyDirectory(itemFile, newPath + File.separator + itemFile.name)
                    } else if (itemFile.isFile) {
                        copyFile(itemFile, newPath + File.separator + itemFile.name)
                    }
                }
            }
        }
    }

    /**
     * Returns the file to write to: newPath itself, created empty, when that name is free, or else
     * the first free numbered name beside it. Example: with photo.jpg and photo(1).jpg present,
     * the result is photo(2).jpg. Null comes back for an empty path, a path with no parent, a
     * parent that cannot be created, or a failed createNewFile.
     */
    private fun createUniqueFile(newPath: String): File? {
        if (newPath == "") return null
        val newFile: File = File(newPath)
        val newFileDir = newFile.parentFile ?: return null
        if (!newFileDir.exists()) {
            val newFileDirCreate = newFileDir.mkdirs()
            DebugLog.logDebug("copyCreateNewFile:newFileDir:" + newFileDir.path + "  newFileDirCreate:" + newFileDirCreate)
        }
        if (newFileDir.exists()) {
            return if (!newFile.exists()) {
                if (newFile.createNewFile()) {
                    DebugLog.logDebug("copyCreateNewFile:newFile:" + newFile.path)
                    newFile
                } else null
            } else {
                // The number goes before the first dot, so a clash on a.tar.gz tries a(1).tar.gz.
                // The numbered file is returned without being created here; FileOutputStream in
                // copyFile creates it when opened.
                var findIdx = 1
                val fileName = newFile.name
                val fileSuffix = getFileSuffix(fileName)
                val fileNameWithoutSuffix = getFileNameWithoutSuffix(fileName)
                var findFile: File = File(
                    newFileDir.path + File.separator + fileNameWithoutSuffix + "(1)" + fileSuffix
                )
                while (findFile.exists()) {
                    findIdx++
                    findFile = File(
                        newFileDir.path + File.separator + fileNameWithoutSuffix + "(" + findIdx + ")" + fileSuffix
                    )
                }
                findFile
            }
        }
        return null
    }


    /**
     * 重命名文件/文件夹
     */
    fun renameFile(oldPath: String, newName: String) {
        // The new name is resolved inside the same parent folder, so the item is renamed in place
        // rather than moved.
        val oldFile: File = File(oldPath)
        if (!oldFile.exists()) {
            throw Exception("原始文件不存在")
        }
        val fileParent: String? = oldFile.parent
        val newFile: File = File(fileParent + File.separator + newName)
        val renameBoolean = oldFile.renameTo(newFile)
        if (!renameBoolean) {
            throw Exception("重命名异常")
        }
    }

    /**
     * 创建文件夹
     */
    fun createFolder(
        path: String,
        folderNameStr: String,
        rename: Boolean
    ) {
        // An empty name falls back to NewFolder. If the name is taken and rename is true, the loop
        // tries name(1), name(2) and so on until one is free; if rename is false, it returns at
        // once and creates nothing. mkdirs also creates any missing parents of path, and a failed
        // mkdirs only skips the log line.
        var folderName = folderNameStr
        if (folderName.isEmpty()) {
            folderName = "NewFolder"
        }
        var newFolder = File(path + File.separator + folderName)
        var index = 1
        while (newFolder.exists()) {
            newFolder = File(path + File.separator + folderName + "(" + index + ")")
            index++
            if (rename) {
                continue
            } else {
                return
            }
        }
        if (newFolder.mkdirs()) {
            DebugLog.logDebug("createFolder:success path:" + newFolder.path + "  name:" + newFolder.name)
        }
    }

    /**
     * 删除文件或文件夹
     */
    fun deleteFileOrFolder(path: String) {
        // A path that does not exist, or is neither a file nor a directory, is ignored without
        // error.
        val file = File(path)
        if (file.exists() && file.isFile) {
            deleteFile(file)
        } else if (file.exists() && file.isDirectory) {
            deleteDirectory(file)
        }
    }

    /**
     * Deletes depth first, because File.delete cannot remove a directory that still has entries.
     * The first failed delete throws and stops the walk, and whatever was already deleted stays
     * deleted.
     */
    private fun deleteDirectory(file: File) {
        val files = file.listFiles()
        if (!files.isNullOrEmpty()) {
            for (itemFile in files) {
                if (itemFile.isFile) {
                    deleteFile(itemFile)
                } else if (itemFile.isDirectory) {
                    deleteDirectory(itemFile)
                }
            }
        }
        // The app's own top-level folders are emptied but kept. The check compares path strings
        // exactly, so a different spelling of the same folder does not match.
        if (file.path != imagePath && file.path != videoPath && file.path != audioPath && file.path != docPath && file.path != baseFolderPath) {
            val dirDeleteBoolean = file.delete()
            DebugLog.logDebug("dirDeleteBoolean:$dirDeleteBoolean  path:${file.path}")
            if (!dirDeleteBoolean) {
                throw Exception("删除文件夹异常")
            }
        }
    }

    private fun deleteFile(file: File) {
        val deleteBoolean = file.delete()
        DebugLog.logDebug("fileDeleteBoolean:$deleteBoolean  path:${file.path}")
        if (!deleteBoolean) {
            throw Exception("删除文件异常")
        }
    }

    /**
     * Sums file lengths recursively. Entries that are neither files nor directories are skipped by
     * continue, and a directory that cannot be listed counts as 0.
     */
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        if (file.isDirectory) {
            val files = file.listFiles()
            if (!files.isNullOrEmpty()) {
                for (itemFile in files) {
                    size += if (itemFile.isFile) {
                        itemFile.length()
                    } else if (itemFile.isDirectory) {
                        getFolderSize(itemFile)
                    } else {
                        continue
                    }
                }
            }
        }
        return size
    }

    /**
     * Opens the picker on audio files only, allowing 1 to 9 items, with audio preview, no camera
     * entry and the custom layouts from LAYOUT_RESOLVER.
     */
    fun selectMediaForFragment(
        fragment: Fragment,
        requestCode: Int
    ) {
        PictureSelector.create(fragment)
            .openGallery(SelectMimeType.TYPE_AUDIO)
            .setImageEngine(ImageLoader.getInstance())
            .setMaxSelectNum(MAX_SELECT_COUNT)
            .setMinSelectNum(MIN_SELECT_COUNT)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewAudio(true)
            .isDisplayCamera(false)
            .setInjectLayoutResourceListener(LAYOUT_RESOLVER)
            .forResult(requestCode)
    }

    /**
     * Activity counterpart of selectMediaForFragment, with the same audio settings and layouts.
     */
    fun selectMediaForActivity(
        activity: FragmentActivity,
        requestCode: Int
    ) {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.TYPE_AUDIO)
            .setImageEngine(ImageLoader.getInstance())
            .setMaxSelectNum(MAX_SELECT_COUNT)
            .setMinSelectNum(MIN_SELECT_COUNT)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewAudio(true)
            .isDisplayCamera(false)
            .setInjectLayoutResourceListener(LAYOUT_RESOLVER)
            .forResult(requestCode)
    }

    /**
     * Images only, 1 to 9 items, with preview on, GIFs included and no camera entry. No layout
     * listener is set, so the picker's own layouts are used.
     */
    fun selectImageForFragment(
        fragment: Fragment,
        requestCode: Int
    ) {
        PictureSelector.create(fragment)
            .openGallery(SelectMimeType.TYPE_IMAGE)
            .setImageEngine(ImageLoader.getInstance())
            .setMaxSelectNum(MAX_SELECT_COUNT)
            .setMinSelectNum(MIN_SELECT_COUNT)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewImage(true)
            .isDisplayCamera(false)
            .isGif(true)
            .forResult(requestCode)
    }


    fun selectImageForActivity(
        activity: FragmentActivity,
        requestCode: Int
    ) {
        // Same as selectImageForFragment but without the isGif(true) step.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.TYPE_IMAGE)
            .setImageEngine(ImageLoader.getInstance())
            .setMaxSelectNum(MAX_SELECT_COUNT)
            .setMinSelectNum(MIN_SELECT_COUNT)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewImage(true)
            .isDisplayCamera(false)
            .forResult(requestCode)
    }

    /**
     * Allows at most one video even though multiple selection mode is set; preview is on and the
     * camera entry is off.
     */
    fun selectVideoForFragment(
        fragment: Fragment,
        requestCode: Int
    ) {
        PictureSelector.create(fragment)
            .openGallery(SelectMimeType.TYPE_VIDEO)
            .setImageEngine(ImageLoader.getInstance())
            .setMaxSelectNum(1)
            .setMinSelectNum(MIN_SELECT_COUNT)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewVideo(true)
            .isDisplayCamera(false)
            .forResult(requestCode)
    }


    /**
     * Activity counterpart of selectVideoForFragment, with identical settings.
     */
    fun selectVideoForActivity(
        activity: FragmentActivity,
        requestCode: Int
    ) {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.TYPE_VIDEO)
            .setImageEngine(ImageLoader.getInstance())
            .setMaxSelectNum(1)
            .setMinSelectNum(MIN_SELECT_COUNT)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewVideo(true)
            .isDisplayCamera(false)
            .forResult(requestCode)
    }

    /**
     * Uses the application context, so it needs no screen to be open.
     */
    fun clearPictureCache() {
        PictureCacheManager.deleteAllCacheDirFile(MyApplication.getAppContext())
    }

    /**
     * 获取文件/文件夹大小
     */
    private fun getPathSize(path: String): Long {
        // A missing path, or one that is neither a file nor a directory, measures 0.
        var pathSize: Long = 0
        val oldFile = File(path)
        if (oldFile.exists()) {
            pathSize = if (oldFile.isFile) {
                oldFile.length()
            } else if (oldFile.isDirectory) {
                getFolderSize(file = oldFile)
            } else {
                0
            }
        }
        return pathSize
    }

    /**
     * Only a mounted state yields the external storage directory path.
     */
    private fun queryExternalStoragePath(): String {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory().path
        } else {
            ""
        }
    }

    /**
     * Maps a directory path to its entries, grouped by the type string from getFileType.
     * FOLDER_MODIFIED_CACHE holds that directory's lastModified as read when the listing was
     * stored.
     */
    private val FOLDER_CACHE = HashMap<String, HashMap<String, ArrayList<File>>>()
    private val FOLDER_MODIFIED_CACHE = HashMap<String, Long>()

    /**
     * Returns the stored map itself, not a copy, or null until cacheFolder has stored a listing
     * for this exact path string.
     */
    fun getFolderCache(path: String): HashMap<String, ArrayList<File>>? {
        return FOLDER_CACHE[path]
    }

    /**
     * Lists the directory again only when its lastModified differs from the stored value, so
     * repeated calls on an unchanged folder cost one metadata read. A path that is missing or is
     * not a directory throws.
     */
    fun cacheFolder(path: String) {
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            val modified = FOLDER_MODIFIED_CACHE[path]
            val fileLastModified = file.lastModified()
            if (modified != null && modified == fileLastModified) {
                //already cached
                return
            }
            val files = file.listFiles()
            val hashMap = HashMap<String, ArrayList<File>>()
            // An empty directory stores an empty listing, so entries deleted since the last call
            // are gone from the cache. An unreadable one stores nothing and is listed again.
            if (files != null) {
                var fileTypeFilter = ""
                // Both branches append to the list for the entry's type and create the list when
                // that type is first seen. Example: a.jpg, b.mp3, c.jpg give image to [a.jpg,
                // c.jpg] and audio to [b.mp3], each in listFiles order.
                for (itemFile in files) {
                    val itemFileType = getFileType(itemFile)
                    if (itemFileType.isNotEmpty() && fileTypeFilter != itemFileType) {
                        var list = hashMap[itemFileType]
                        if (list == null) {
                            list = ArrayList()
                            hashMap[itemFileType] = list
                        }
                        list.add(itemFile)
                        fileTypeFilter = itemFileType
                    } else if (itemFileType.isNotEmpty() && fileTypeFilter == itemFileType) {
                        val list = hashMap[itemFileType]
                        list?.add(itemFile)
                    }
                }
                FOLDER_CACHE[path] = hashMap
                FOLDER_MODIFIED_CACHE[path] = file.lastModified()
            }
        } else {
            if (!file.exists()) {
                throw Exception("File(path:${file.path}) not exist")
            }
            if (!file.isDirectory) {
                throw Exception("File(path:${file.path}) is not directory")
            }
        }
    }

    /**
     * Directories are checked before any extension test. For files the MediaTypes checks run in
     * the order audio, image, video, document, and the first match wins.
     */
    private fun getFileType(itemFile: File): String {
        return if (itemFile.isDirectory) {
            "folder"
        } else {
            val path = itemFile.path
            if (MediaTypes.isAudioFile(path)) {
                "audio"
            } else if (MediaTypes.isImageFile(path)) {
                "image"
            } else if (MediaTypes.isVideoFile(path)) {
                "video"
            } else if (MediaTypes.isDocumentFile(path)) {
                "doc"
            } else {
                "unknown"
            }
        }
    }

    /**
     * The suffix is lowercased, so .PDF matches .pdf. The whole suffix must match, so
     * report.v2.pdf, whose getFileSuffix is .v2.pdf, gets the default icon.
     */
    fun getFileIconRes(suffix: String): Int {
        return when (suffix.lowercase(Locale.getDefault())) {
            ".doc", ".docx", ".odt", ".ott" -> R.drawable.icon_wenjian_doc
            ".xls", ".xlsx" -> R.drawable.icon_wenjian_xls
            ".html" -> R.drawable.icon_wenjian_html
            ".txt" -> R.drawable.icon_wenjian_txt
            ".pdf" -> R.drawable.icon_wenjian_pdf
            ".ppt", ".pptx" -> R.drawable.icon_wenjian_ppt
            else -> R.drawable.ic_default_unknown
        }
    }

    /**
     * Splits at the first dot, so "a.tar.gz" gives ".tar.gz" and "a" from
     * getFileNameWithoutSuffix. A name without a dot has no suffix and is its own base name.
     */
    fun getFileSuffix(fileName: String?): String {
        return if (fileName.isNullOrEmpty() || fileName.indexOf(".") == -1) "" else {
            val dotIndex = fileName.indexOf(".")
            fileName.substring(dotIndex)
        }
    }

    /**
     * Null gives an empty string.
     */
    fun getFileNameWithoutSuffix(fileName: String?): String {
        return if (fileName.isNullOrEmpty() || fileName.indexOf(".") == -1) fileName ?: "" else {
            val dotIndex = fileName.indexOf(".")
            fileName.substring(0, dotIndex)
        }
    }

    /**
     * Uses app-specific external storage when it is mounted or not emulated, and internal files
     * storage otherwise, or when the external one is not available.
     */
    private fun getStorageRootPath(context: Context): String {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageEmulated()) {
            context.getExternalFilesDir(null)?.path ?: context.filesDir.path
        } else {
            context.filesDir.path
        }.also { DebugLog.logDebug("path:$it") }
    }

    /**
     * Returns the directory path when the directory exists or mkdirs succeeds, otherwise an empty
     * string.
     */
    private fun ensureDirectory(file: File): String {
        return if (file.exists()) file.path else if (file.mkdirs()) file.path else ""
    }

    /**
     * Free bytes are availableBlocksLong times blockSizeLong, measured on the external storage
     * directory's volume. Example: 1,000 free blocks of 4,096 bytes give 4,096,000 bytes.
     */
    private fun getAvailableSpace(): Long {
        val ss = StatFs(Environment.getExternalStorageDirectory().absolutePath)
        val baseSize = ss.availableBlocksLong
        val blockSize = ss.blockSizeLong
        val size = blockSize * baseSize
        DebugLog.logDebug(
            "availSpace:$size  formatter:" + Formatter.formatFileSize(
                MyApplication.getAppContext(),
                size
            )
        )
        return size
    }

    /**
     * Only asks PackageManager whether this package holds WRITE_EXTERNAL_STORAGE; it never
     * requests the permission.
     */
    fun hasStoragePermission(context: Context): Boolean {
        return context.packageManager.checkPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            context.packageName
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The primary button dismisses the dialog. The secondary button opens this app's system
     * settings page, where the user can grant the permission.
     */
    fun showPermissionDialog(context: Context) {
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setDialogTitle(context.getString(R.string.permission_check_title))
        confirmDialog.setMessage(context.getString(R.string.permission_check_msg))
        confirmDialog.setPrimaryAction(
            primary = context.getString(R.string.permission_check_cancel)
        ) {
            dismissDialog(dialog = confirmDialog)
        }
        confirmDialog.setSecondaryAction(context.getString(R.string.permission_check_setting)) {
            openAppSettings(context)
        }
        confirmDialog.show()
    }

    private fun dismissDialog(dialog: ConfirmDialog) {
        dialog.dismiss()
    }

    private fun openAppSettings(context: Context) {
        val mIntent = Intent()
        mIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package: URI tells the application details screen which app to show.
        val mUri = Uri.parse("package:" + context.packageName)
        mIntent.data = mUri
        context.startActivity(mIntent)
    }

    /**
     * Formats in the device's default time zone and locale, to minute precision. A new
     * SimpleDateFormat is built on each call, so no formatter instance is shared between threads.
     */
    fun formatTime(time: Long): String {
        val fDay = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return fDay.format(calendar.time)
    }

    /**
     * A leading HeaderItem is lifted out only when the list has more than one item; the rest is
     * sorted, and a new HeaderItem is put back at index 0. Example: [header, b, a] sorted by name
     * ascending gives [new header, a, b]. A one-item list comes back as a copy in the same order,
     * and the input list is never changed.
     */
    fun sortMediaWithHeader(
        sortType: Int,
        mList: List<MediaItem>
    ): List<MediaItem> {
        val sortMediaList = ArrayList<MediaItem>()
        sortMediaList.addAll(mList)
        var header = false
        if (sortMediaList.size > 1 && sortMediaList[0].itemType == HeaderItem.HEADER_TYPE) {
            sortMediaList.removeAt(0)
            header = true
        }
        if (sortMediaList.size > 1) {
            val sortList = sortMediaList(sortMediaList, sortType = sortType)
            sortMediaList.apply {
                clear()
                addAll(sortList)
            }
        }
        if (header) {
            sortMediaList.add(0, HeaderItem())
        }
        return sortMediaList
    }

    /**
     * Sorts a copy with the comparator for sortType and returns a further read-only copy. An
     * unknown sortType returns the items unsorted.
     */
    private fun sortMediaList(list: List<MediaItem>, sortType: Int): List<MediaItem> {
        val sortMediaList = ArrayList<MediaItem>()
        sortMediaList.addAll(list)
        val comparatorTimeAsc = Comparator<MediaItem?> { item1, item2 ->
            compareByTimeAsc(
                item1!!,
                item2!!
            )
        }
        val comparatorTimeDesc = Comparator<MediaItem?> { item1, item2 ->
            compareByTimeDesc(
                item1!!,
                item2!!
            )
        }
        val comparatorNameAsc = Comparator<MediaItem?> { item1, item2 ->
            compareByNameAsc(
                item1!!,
                item2!!
            )
        }
        val comparatorNameDesc = Comparator<MediaItem?> { item1, item2 ->
            compareByNameDesc(item1!!, item2!!)
        }
        val comparatorSizeAsc = Comparator<MediaItem?> { item1, item2 ->
            compareBySizeAsc(
                item1!!,
                item2!!
            )
        }
        val comparatorSizeDesc = Comparator<MediaItem?> { item1, item2 ->
            compareBySizeDesc(
                item1!!,
                item2!!
            )
        }
        when (sortType) {
            SORT_TIME_ASC -> {
                sortMediaList.sortWith(comparatorTimeAsc)
            }
            SORT_TIME_DESC -> {
                sortMediaList.sortWith(comparatorTimeDesc)
            }
            SORT_NAME_ASC -> {
                sortMediaList.sortWith(comparatorNameAsc)
            }
            SORT_NAME_DESC -> {
                sortMediaList.sortWith(comparatorNameDesc)
            }
            SORT_SIZE_ASC -> {
                sortMediaList.sortWith(comparatorSizeAsc)
            }
            SORT_SIZE_DESC -> {
                sortMediaList.sortWith(comparatorSizeDesc)
            }
        }
        return sortMediaList.toList()
    }

    /**
     * All six comparators share this shape. Items with the same getPath() compare by the sort key,
     * folder rows come before every other row, and the remaining rows compare by the key. Among
     * themselves, folder rows always compare by lastModified ascending, whatever the sort type.
     */
    private fun compareByTimeAsc(item1: MediaItem, item2: MediaItem): Int {
        return if (item1.getPath() == item2.getPath()) {
            item1.lastModified.compareTo(item2.lastModified)
        } else if (isFolderItem(item1) && isFolderItem(item2)) {
            item1.lastModified.compareTo(item2.lastModified)
        } else if (isFolderItem(item1) && !isFolderItem(item2)) {
            -1
        } else if (!isFolderItem(item1) && isFolderItem(item2)) {
            1
        } else {
            item1.lastModified.compareTo(item2.lastModified)
        }
    }

    /**
     * Only the non-folder cases are negated, so folder rows keep ascending time and stay ahead of
     * files.
     */
    private fun compareByTimeDesc(item1: MediaItem, item2: MediaItem): Int {
        return if (item1.getPath() == item2.getPath()) {
            item1.lastModified.compareTo(item2.lastModified) * (-1)
        } else if (isFolderItem(item1) && isFolderItem(item2)) {
            item1.lastModified.compareTo(item2.lastModified)
        } else if (isFolderItem(item1) && !isFolderItem(item2)) {
            -1
        } else if (!isFolderItem(item1) && isFolderItem(item2)) {
            1
        } else {
            item1.lastModified.compareTo(item2.lastModified) * (-1)
        }
    }

    private fun compareByNameAsc(item1: MediaItem, item2: MediaItem): Int {
        return if (item1.getPath() == item2.getPath()) {
            item1.name.compareTo(item2.name)
        } else if (isFolderItem(item1) && isFolderItem(item2)) {
            item1.lastModified.compareTo(item2.lastModified)
        } else if (isFolderItem(item1) && !isFolderItem(item2)) {
            -1
        } else if (!isFolderItem(item1) && isFolderItem(item2)) {
            1
        } else {
            item1.name.compareTo(item2.name)
        }
    }

    private fun compareByNameDesc(item1: MediaItem, item2: MediaItem): Int {
        return if (item1.getPath() == item2.getPath()) {
            item1.name.compareTo(item2.name) * (-1)
        } else if (isFolderItem(item1) && isFolderItem(item2)) {
            item1.lastModified.compareTo(item2.lastModified)
        } else if (isFolderItem(item1) && !isFolderItem(item2)) {
            -1
        } else if (!isFolderItem(item1) && isFolderItem(item2)) {
            1
        } else {
            item1.name.compareTo(item2.name) * (-1)
        }
    }

    private fun compareBySizeAsc(item1: MediaItem, item2: MediaItem): Int {
        return if (item1.getPath() == item2.getPath()) {
            item1.size.compareTo(item2.size)
        } else if (isFolderItem(item1) && isFolderItem(item2)) {
            item1.lastModified.compareTo(item2.lastModified)
        } else if (isFolderItem(item1) && !isFolderItem(item2)) {
            -1
        } else if (!isFolderItem(item1) && isFolderItem(item2)) {
            1
        } else {
            item1.size.compareTo(item2.size)
        }
    }

    private fun compareBySizeDesc(item1: MediaItem, item2: MediaItem): Int {
        return if (item1.getPath() == item2.getPath()) {
            item1.size.compareTo(item2.size) * (-1)
        } else if (isFolderItem(item1) && isFolderItem(item2)) {
            item1.lastModified.compareTo(item2.lastModified)
        } else if (isFolderItem(item1) && !isFolderItem(item2)) {
            -1
        } else if (!isFolderItem(item1) && isFolderItem(item2)) {
            1
        } else {
            item1.size.compareTo(item2.size) * (-1)
        }
    }

    /**
     * Folder rows are recognised by these fixed path strings, not by the file system. getPath()
     * is called, because Kotlin's item.path would read MediaItem's field, which folder rows leave
     * unset.
     */
    private fun isFolderItem(item: MediaItem): Boolean {
        val path = item.getPath()
        return path == "folder_image"
                || path == "folder_video"
                || path == "folder_doc"
                || path == "folder_audio"
                || path == "folder"
    }

    /**
     * Maps a path under baseFolderPath to its place under hiddenFolderPath, then strips the
     * external storage root, giving a path relative to that root. Example: with base
     * /A/BaseFolder, hidden /R/H and root /R, the path /A/BaseFolder/Image/x.jpg becomes
     * /H/Image/x.jpg. Any other path is returned unchanged.
     */
    fun toHiddenPath(oldPath: String): String {
        return if (oldPath.startsWith(baseFolderPath, ignoreCase = true)) {
            oldPath
                .replace(baseFolderPath, hiddenFolderPath)
                .replace(EXTERNAL_ROOT_LAZY, "")
        } else {
            oldPath
        }
    }

    /**
     * Copies the item to its hidden location, asks the media scanner to scan the new path, and
     * only then deletes the original. A throw from copyToPath, for example when space is short,
     * leaves the original in place.
     */
    fun moveFileWithScan(oldPath: String) {
        val newPath = if (oldPath.startsWith(baseFolderPath, ignoreCase = true)) {
            oldPath.replace(baseFolderPath, hiddenFolderPath)
        } else {
            oldPath
        }
        copyToPath(oldPath = oldPath, newPath = newPath)
        val context = MyApplication.getAppContext()
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(newPath))
            )
        )
        deleteFileOrFolder(path = oldPath)
    }
}
