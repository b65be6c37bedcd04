/*
 * Wraps one Koin container and loads a module list into it through start, which returns itself for
 * chaining. Instances come only from createStarter, because the constructor is private.
 */
package koin.app

import li.LogLevel
import ti.Clock

/**
 * Starts a [Koin] container and loads modules into it
 */
class KoinApplication private constructor() {
    val app = Koin()
    /**
     * Stays true in this class, so loading always allows overrides and defers eager creation.
     */
    private var started: Boolean = true

    private fun loadModules(modules: List<Module>) {
        app.loadModules(modules, allowOverride = started, createEagerInstances = false)
    }

    fun createEagerInstances() {
        app.createEagerInstances()
    }

    fun start(modules: List<Module>): KoinApplication {
        val logger = app.logger
        // Timing and definition counting run only when INFO logging is enabled; otherwise the
        // modules just load.
        if (logger.isAt(LogLevel.INFO)) {
            val start = Clock.nanoTime()
            loadModules(modules)
            val duration = (Clock.nanoTime() - start) / 1E6
            val allDefinitions = app.scopeManager.definitionCount()
            app.logger.display(LogLevel.INFO, "Koin started with $allDefinitions definitions in $duration ms")
        } else {
            loadModules(modules)
        }
        return this
    }

    companion object {
        fun createStarter(): KoinApplication = KoinApplication()
    }
}
