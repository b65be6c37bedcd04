/*
 * Sets up the process at start: onCreate starts Koin with the module list and applies the theme,
 * then hands language, sort order database access, consent-gated banner loading and image-loader
 * setup to a background thread. Coil gets its loader from newImageLoader, which adds memory and
 * disk caches and a chain of retry, decryption, a decrypting fetcher and video and GIF decoders.
 * getImageLoader and initLibrary reach that same loader through Coil. The last resumed activity is
 * tracked for getCurrentActivity, and runWhenIdle defers banner loads until the main thread idles
 * after a frame, with a timed fallback.
 */
package com.callalin.application

import coil.decode.VideoFrameDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.GifDecoder
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.multidex.MultiDex
import ads.Loadable
import app.ads.BannerAdManager
import app.ads.InterstitialAdManager
import app.coil.DecryptingFetcher
import app.coil.DecryptionInterceptor
import app.coil.RetryInterceptor
import app.di.AppModule
import app.di.AppModule2
import app.di.DatabaseModule
import app.di.DirectoryModule
import app.di.lockModule
import app.di.MediaModule
import app.di.passwordResetModule
import app.di.RepositoryModule
import app.compose.getModule
import app.helper.AgreementHelper
import app.helper.AppUtils
import app.helper.LanguageManager
import app.helper.ThemeHelper
import app.init.AppInitializer
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.callalin.database.VaultDatabase
import com.callalin.interfaces.ActivityLifecycleAdapter
import com.callalin.interfaces.ActivityProvider
import com.callalin.util.PremiumHelper
import settings.AppSettings
import files.FileUtil
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import coil.util.DebugLogger
import coil.ComponentRegistry
import coil.ImageLoaderFactory
import coil.Coil
import coil.ImageLoader

open class SneakerApplication : Application(), ActivityProvider, ImageLoaderFactory
{

    // Because the class implements ImageLoaderFactory, Coil calls this when Coil.imageLoader first
    // needs its singleton, so buildImageLoader and initLibrary both get back the loader built
    // here.
    override fun newImageLoader(): ImageLoader
    {
        return buildCoilImageLoader(this)
    }

    // Filled by onCreate, or lazily by getImageLoader if read first; either way it holds the
    // loader Coil keeps as its singleton.
    private var imageLoader: ImageLoader? = null
    private var prefsName: String? = null
    private val tag = "SneakerApplication"

    // Overwritten on each resume and never cleared here, so it can point at an activity that has
    // since finished; getCurrentActivity filters that case.
    private var currentActivity: Activity? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }


    override fun getCurrentActivity(): Activity?
    {
        val activity = currentActivity
        // An activity that is finishing or already destroyed is not handed out
        return if (activity == null || activity.isFinishing || activity.isDestroyed) null else activity
    }

    override fun onCreate() {
        super.onCreate()
        // Set first because instance reads this lateinit field, and reading it before this line
        // throws.
        mApplication = this

        // Koin starts on the main thread before the background thread is launched, so its modules
        // are registered before initInBackground runs.
        initKoin()

        ThemeHelper.applyThemeInBackground()

        // Run ad and library init on a dedicated background thread
        Thread {
            // The thread is not joined, so onCreate returns and activities may start before
            // language, database access or ads are ready.
            initInBackground(this@SneakerApplication)
        }.start()

        prefsName = AppSettings.getPrefsName(this@SneakerApplication, "Sneaker")
        // Whichever of this call and the background initLibrary reaches Coil first triggers
        // newImageLoader; the other gets the same singleton.
        imageLoader = buildImageLoader()


        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter()
        {
            override fun onActivityResumed(activity: Activity)
            {
                // Each resume replaces the previous value, so the field holds the most recently
                // resumed activity.
                currentActivity = activity
                AppUtils.logTagged(tag, "onActivityResumed =$currentActivity")
            }
        })


        // Register AppMonitor with ProcessLifecycleOwner for global foreground/background tracking
        AppInitializer.registerMonitor(this)
        AppUtils.logTagged(tag, "AppMonitor registered with ProcessLifecycleOwner")
    }

    private fun buildImageLoader(): ImageLoader
    {
        // The Coil loader that newImageLoader registers; a second loader on the same disk cache
        // folder would corrupt it.
        return Coil.imageLoader(this)
    }


    // The cache lambdas are initializers, so Coil creates the caches on first use.
    // allowHardware(false) keeps bitmaps in ordinary memory, where pixels can be read and software
    // canvases can draw them.
    private fun buildCoilImageLoader(context: Context): ImageLoader {
        val builder = ImageLoader.Builder(context)
            .memoryCache { buildMemoryCache(context) }
            .diskCache { buildDiskCache(context) }
            .crossfade(true)
            .logger(if (AppUtils.isDebug()) DebugLogger() else null)
            .allowHardware(false)

        // Interceptors run in the order added, so RetryInterceptor wraps DecryptionInterceptor.
        // The fetcher factory is registered for Any, so it is offered every data type.
        val components = ComponentRegistry.Builder()
        components.add(RetryInterceptor())
        components.add(DecryptionInterceptor())
        components.add(DecryptingFetcher.Factory(), Any::class.java)
        components.add(VideoFrameDecoder.Factory())

        // Build.VERSION_CODES.P is API 28. Older devices get GifDecoder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            components.add(ImageDecoderDecoder.Factory())
        } else {
            components.add(GifDecoder.Factory())
        }
        builder.components(components.build())

        return builder.build()
    }

    private fun initLibrary()
    {
        // The result is discarded; the call only makes sure Coil's singleton exists.
        Coil.imageLoader(this)
    }


    private fun initKoin()
    {
        // startKoin throws if Koin is already started in the process, so this must run only once,
        // as onCreate does.
        startKoin { loadKoinModules(this@SneakerApplication, this) }
    }

    private fun initAnalytics() {
        // Reads the stored language and reapplies it; it runs on the background thread.
        LanguageManager.applyLanguage(this, LanguageManager.getLanguage(this))
    }
    
    private fun initSortOrderDatabase() {
        try {
            // The returned DAO is discarded; the call is made only for the access itself. A
            // failure is logged, not rethrown, so initInBackground carries on.
            VaultDatabase.sortOrderDao()
            AppUtils.logTagged(tag, "Sort order database initialized successfully")
        } catch (e: Exception) {
            AppUtils.logTagged(tag, "Error initializing sort order database: " + e.message)
        }
    }

    companion object {

        private lateinit var mApplication: Application

        /**
         * Builds the disk cache for images, capped at 200 MB.
         */
        private fun buildDiskCache(context: Context): DiskCache
        {
            // Under cacheDir, so the system may clear it when storage runs low. 200L keeps the
            // product in Long: 200 * 1024 * 1024 = 209,715,200 bytes.
            return DiskCache.Builder()
                .directory(FileUtil.join(context.cacheDir, "image_cache"))
                .maxSizeBytes(200L * 1024 * 1024) // 200 MB
                .build()
        }

        private fun buildMemoryCache(context: Context): MemoryCache
        {
            // Use 25 % of the app's available memory for the memory cache.
            return MemoryCache.Builder(context)
                .maxSizePercent(0.25)
                .build()
        }

        /**
         * Container for all heavy non-blocking initializations that happen on the background thread.
         */
        private fun initInBackground(application: SneakerApplication) {
            // One try covers every step, so an exception in one skips all later steps, including
            // initLibrary and the premium restriction.
            try {
                // Language / settings
                application.initAnalytics()
                // Initialize sort order database table
                application.initSortOrderDatabase()
                // Ads are only initialized once the user has agreed
                if (AgreementHelper.hasAgreed(application)) {
                    // The first banner waits for runWhenIdle. The second is posted 4000 ms from
                    // now and then waits for runWhenIdle again, so it comes at least 4 s after
                    // this point and up to 1.5 s later.
                    AppInitializer.init(application)
                    runWhenIdle {
                        loadFirstAd(application)
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        scheduleSecondAd(application)
                    }, 4000)
                }
                // Image loader setup
                application.initLibrary()

                AppUtils.logTagged(
                    application.tag,
                    "Application =" + application
                )

                // The lambda asks PremiumHelper again each time it is invoked instead of capturing
                // the current state.
                InterstitialAdManager.restrictions = Loadable { isPremium(application) }
            } catch (e: Exception) {
                AppUtils.logTagged(application.tag, "Background initialization error: " + e.message)
            }
        }


        // Stage 1: load the first banner once the UI is idle
        private fun loadFirstAd(application: SneakerApplication) {
            // Runs on the main thread, because runWhenIdle reposts there.
            BannerAdManager.loadBanner(application, "YOUR_BANNER_AD_UNIT_ID_1")
        }

        private fun isPremium(application: SneakerApplication): Boolean {
            return PremiumHelper.isPremiumValid(application)
        }

        // Stage 2: 4 s later, load the second banner once the UI is idle
        private fun scheduleSecondAd(application: SneakerApplication) {
            runWhenIdle {
                loadSecondAd(application)
            }
        }

        private fun loadSecondAd(application: SneakerApplication) {
            BannerAdManager.loadBanner(application, "YOUR_BANNER_AD_UNIT_ID_2")
        }

        /**
         * Binds the application context and registers all DI modules.
         */
        private fun loadKoinModules(application: SneakerApplication, koin: KoinApplication) {
            // Binds the application so modules can resolve a Context through androidContext().
            koin.androidContext(application)
            // getModule() is called here, while Koin is starting.
            val modules =
                listOf(lockModule, RepositoryModule.module, DirectoryModule.module, AppModule2.appModule, AppModule.module, DatabaseModule.module, passwordResetModule, MediaModule.module, getModule())
            koin.modules(modules)
        }

        /**
         * Throws if read before onCreate has set mApplication.
         */
        @JvmStatic
        val instance: Application
            /**
             * The application instance, set in onCreate.
             */
            get() = mApplication

        @JvmStatic
        fun getImageLoader(context: Context): ImageLoader {
            // The cast throws ClassCastException if the application context is not a
            // SneakerApplication. The null check is not locked, but both paths return Coil's
            // singleton.
            val application = context.applicationContext as SneakerApplication
            val imageLoader: ImageLoader
            if (application.imageLoader == null) {
                imageLoader = application.buildImageLoader()
                application.imageLoader = imageLoader
            } else {
                imageLoader = application.imageLoader!!
            }
            return imageLoader
        }


        /**
         * Runs the block on the main thread once it is idle after the next frame,
         * or after 1.5 s at the latest, whichever comes first.
         */
        fun runWhenIdle(block: () -> Unit) {
            // Off the main thread, as when initInBackground calls it, the call reposts itself to
            // the main looper, because Choreographer.getInstance and Looper.myQueue act on the
            // calling thread's looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post { runWhenIdle(block) }
                return
            }

            val handler = Handler(Looper.getMainLooper())
            // Only read and written on the main thread; whichever path runs first sets it, and the
            // other then does nothing.
            var triggered = false

            val fallbackTask = Runnable {
                if (!triggered) {
                    triggered = true
                    try {
                        // Exceptions from block are swallowed so a failing load cannot crash the
                        // main thread.
                        block()
                    } catch (ignored: Throwable) {
                    }
                }
            }

            // If the main thread never goes idle within 1500 ms, for example during a long startup
            // burst, this fallback runs block.
            handler.postDelayed(fallbackTask, 1500)

            // The frame callback waits for the next frame, so the idle handler registers only
            // after it and then fires when the message queue empties.
            Choreographer.getInstance().postFrameCallback {
                Looper.myQueue().addIdleHandler {
                    if (!triggered) {
                        triggered = true
                        handler.removeCallbacks(fallbackTask)
                        try {
                            block()
                        } catch (ignored: Throwable) {
                        }
                    }
                    // Returning false removes the idle handler after one call, so it never fires
                    // twice.
                    false
                }
            }
        }
    }
}
