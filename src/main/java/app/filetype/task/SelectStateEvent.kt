package app.filetype.task

/**
 * A tab's selection state for FileFragment's header: 0 all selected, 1 selecting, 2 select mode
 * ended.
 */
data class SelectStateEvent(val type: Int)
