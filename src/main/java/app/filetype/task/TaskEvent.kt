package app.filetype.task

/**
 * As a data class, equality compares all four fields, including errorStr.
 */
data class TaskEvent(
    val hashCode: Int,
    val taskType: Int,
    val errorStr: String,
    val taskState: Int
)
