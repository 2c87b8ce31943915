package app.filetype.task

/**
 * A command from FileFragment's header to the visible tab: 0 leave select mode, 1 select all,
 * 2 deselect all.
 */
data class SelectModeEvent(val mode: Int)
