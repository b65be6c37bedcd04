package app.compose

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Koin module for the Compose screens, loaded by SneakerApplication last. Its bindings are still
 * to be filled in.
 */
fun getModule(): Module = module {
}
