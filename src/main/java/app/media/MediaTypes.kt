/*
 * Each isXFile takes the path's extension through extension and looks it up in one fixed lowercase
 * set; no extension is in two sets.
 */
package app.media

import java.util.Locale

/**
 * File kinds by the extension after the last dot, in any case.
 */
object MediaTypes {

    val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
    val VIDEO_EXTENSIONS = setOf("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "webm", "m4v")
    val AUDIO_EXTENSIONS = setOf("mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "wma")
    /** The documents PrivateFileManager.getFileIconRes knows. */
    val DOCUMENT_EXTENSIONS = setOf("doc", "docx", "odt", "ott", "xls", "xlsx", "html", "txt", "pdf", "ppt", "pptx")

    /**
     * Only the last path segment counts, so "a.b/file" gives "" and "x/b.tar.GZ" gives "gz"; a
     * name without a dot gives "".
     */
    fun extension(path: String) = path.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.ROOT)

    fun isImageFile(path: String) = extension(path) in IMAGE_EXTENSIONS

    fun isVideoFile(path: String) = extension(path) in VIDEO_EXTENSIONS

    fun isAudioFile(path: String) = extension(path) in AUDIO_EXTENSIONS

    fun isDocumentFile(path: String) = extension(path) in DOCUMENT_EXTENSIONS
}
