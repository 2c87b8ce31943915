package app.media

/**
 * Tells the user why a file task failed.
 */
object FileErrorReporter {

    /** Shows the task's error and returns the task type, so callers can react to a failed import (4). */
    fun reportError(taskType: Int, errorStr: String?): Int {
        ToastUtils.showToastText(if (errorStr.isNullOrEmpty()) "操作失败" else errorStr)
        return taskType
    }
}
