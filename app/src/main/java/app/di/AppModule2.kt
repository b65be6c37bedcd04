package app.di

import org.koin.dsl.module

/**
 * Loaded by SneakerApplication with the other modules. Its bindings are still to be filled in; until
 * then what the program requests from it is resolved from the other modules or fails at get.
 */
object AppModule2 {
    val appModule = module {
    }
}
