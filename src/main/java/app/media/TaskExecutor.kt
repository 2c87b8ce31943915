package app.media

import app.filetype.task.TaskEvent
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs file work off the main thread, one task after another in submission order.
 */
object TaskExecutor {

    private val executor = Executors.newSingleThreadExecutor()
    private val nextId = AtomicInteger()

    /** Runs the task without reporting its end. */
    fun execute(task: () -> Any?, taskType: Int) {
        executor.execute { runCatching(task) }
    }

    /**
     * Runs the task and then posts TaskEvent(id, taskType, error, state) on EventBus with the id
     * returned here: state 0 when it ran through, -1 with the exception's message when it threw.
     */
    fun submit(task: () -> Any?, taskType: Int): Int {
        val id = nextId.incrementAndGet()
        executor.execute {
            val event = try {
                task()
                TaskEvent(id, taskType, "", 0)
            } catch (e: Throwable) {
                TaskEvent(id, taskType, e.message ?: "", -1)
            }
            EventBus.getDefault().post(event)
        }
        return id
    }
}
