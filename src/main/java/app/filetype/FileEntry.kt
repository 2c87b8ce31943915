/*
 * Immutable file record of name, path, type and size, created only within its module.
 */
package app.filetype

class FileEntry internal constructor(
    val fileName: String, val filePath: String,
    val type: String, val size: Long
)
