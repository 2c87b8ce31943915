/*
 * Data event holding a task's hash code, type, error text and state; Java callers see
 * read-prefixed getters.
 */
package app.filetype.task

data class TaskEvent(
    @get:JvmName("readHashCode") val hashCode: Int,
    @get:JvmName("readTaskType") val taskType: Int,
    @get:JvmName("readErrorStr") val errorStr: String,
    @get:JvmName("readTaskState") val taskState: Int
)
