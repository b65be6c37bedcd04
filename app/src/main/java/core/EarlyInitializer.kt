package core

import android.app.Application
import app.helper.MmkvPrefs

object EarlyInitializer {
    /**
     * The first, synchronous step of AppInitializer.init: opens the app's key-value store, so the
     * background work that follows can read it.
     */
    @JvmStatic
    fun init(application: Application) {
        MmkvPrefs.ensureInitialized()
    }
}
