/*
 * A list row whose item type is fixed at HEADER_TYPE, which is 200.
 */
package app.media

import app.filetype.MediaItem

class HeaderItem : MediaItem() {


    override val itemType: Int
        get() = HEADER_TYPE


    companion object {
        const val HEADER_TYPE = 200
    }

}
