/*
 * Document folder media item carrying a count, a fixed item type and a path key.
 */
package app.filetype

class DocFolder : MediaItem() {
    var count = 0
    override val itemType: Int get() = 214
    override fun getPath(): String = "folder_doc"
}
