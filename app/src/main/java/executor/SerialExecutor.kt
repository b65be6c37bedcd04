package executor

import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Executor that runs the submitted tasks one at a time, in submission order,
 * on the given executor service.
 **/
class SerialExecutor(private var mExecutor: ExecutorService) : Executor {

    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(r: Runnable) {
        tasks.offer(Runnable {
            try {
                r.run()
            } finally {
                // This is in finally so that a task that throws still hands over to the next one,
                // instead of stalling the queue.
                scheduleNext()
            }
        })

        // Starts the chain only when idle, because a running task schedules its successor itself.
        if (active == null) {
            scheduleNext()
        }
    }

    @Synchronized
    private fun scheduleNext() {
        active = tasks.poll()
        active?.let { mExecutor.execute(it) }
    }
}
