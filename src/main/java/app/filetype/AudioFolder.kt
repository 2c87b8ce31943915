/*
 * Audio folder media item carrying a count, a fixed item type and a path key.
 */
package app.filetype

class AudioFolder : MediaItem() {
    var count = 0
    override val itemType: Int get() = 216
    override fun getPath(): String = "folder_audio"
}
