/*
 * Central container that builds a platform registry, a scope manager, a property registry and an
 * extension host, each holding a reference back to this instance. Module lists are flattened once,
 * then given to the scope manager before the registry, and eager instances may be created after
 * loading. Scope creation and lookups delegate to the registry.
 */
package koin.app

import li.Logger
import li.PrintLogger
import mi.ModuleFlattener
import ji.ExtensionHost
import kotlin.reflect.KClass
import oi.Qualifier
import pi.KoinPlatform
import pi.PropertyRegistry
import pi.ScopeManager
import qi.Scope
import ti.Clock

/**
 * Koin class - holds the registries and the logger
 */
class Koin {
    // registry
    val registry = KoinPlatform(this)
    // modules binding
    val scopeManager = ScopeManager(this)
    // properties registry
    private val propertyRegistry = PropertyRegistry(this)
    private val extensions = ExtensionHost(this)

    var logger: Logger = PrintLogger()
        private set

    fun createEagerInstances() {
        logger.debug("Create eager instances ...")

        val start = Clock.nanoTime()
        scopeManager.createEagerInstances()
        // Nanoseconds divided by 1E6 give fractional milliseconds, e.g. 2,500,000 ns becomes 2.5.
        val time = (Clock.nanoTime() - start) / 1E6
        logger.debug("Koin created eager instances in $time ms")
    }

    /**
     * Create a Scope with given Id
     */
    fun createScope(scopeId: String, qualifier: Qualifier, source: Any? = null): Scope {
        return registry.createScope(scopeId, qualifier, source)
    }

    fun get(clazz: KClass<*>, qualifier: Qualifier? = null, parameters: (() -> Any?)? = null): Any {
        return registry.scopeManager.get(clazz, qualifier, parameters)
    }

    fun getScope(scopeId: String): Scope = registry.getScope(scopeId)

    /**
     * Eager creation runs only when the flag is set, and only after both managers have the
     * modules.
     */
    fun loadModules(modules: List<Module>, allowOverride: Boolean = true, createEagerInstances: Boolean = false) {
        val flatModules = ModuleFlattener.flatten(modules)
        scopeManager.loadModules(flatModules, allowOverride)
        registry.loadModules(flatModules)
        if (createEagerInstances) {
            createEagerInstances()
        }
    }

    /**
     * Only the scope manager is told to unload; the registry is left unchanged here.
     */
    fun unloadModules(modules: List<Module>) {
        val flatModules = ModuleFlattener.flatten(modules)
        scopeManager.unloadModules(flatModules)
    }
}
