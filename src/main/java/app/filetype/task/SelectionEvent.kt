package app.filetype.task

/**
 * The selection on a list, for the action bar: 0 one folder, 1 several items with a folder,
 * 2 several files, 3 nothing, 4 one file.
 */
data class SelectionEvent(val type: Int)
