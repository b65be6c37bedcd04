package jobs

import standin.backend.BackendServer
import java.nio.file.Files

/** The backend stand-in (stubs/), started once per test JVM before the app reads its base URL. */
object Backend {
    @Volatile
    private var server: BackendServer? = null

    @Synchronized
    fun start(): BackendServer {
        server?.let { return it }
        val started = BackendServer.start(0, Files.createTempDirectory("backend").toFile())
        System.setProperty(BackendServer.BASE_URL_PROPERTY, started.baseUrl())
        server = started
        return started
    }
}
