package executor

import java.util.concurrent.Executors

/*
 * Singleton holding a serial executor backed by a fixed pool of five threads
 */

object BackgroundExecutor {

    /**
     * Tasks still run one at a time, so five threads add no parallelism.
     */
    private val serialExecutor = SerialExecutor(Executors.newFixedThreadPool(5))

    fun getSerialExecutor(): SerialExecutor {
        return serialExecutor
    }
}
