package app.setup

import handler.ActionClickHandler
import modules.KoinModule

/**
 * createModule creates a module instance and applies the declaration to it
 */
fun createModule(createdAtStart: Boolean = false, moduleDeclaration: ActionClickHandler): KoinModule {
    // The flag is fixed before the declaration runs on the module.
    val module = KoinModule(createdAtStart)
    moduleDeclaration(module)
    return module
}
