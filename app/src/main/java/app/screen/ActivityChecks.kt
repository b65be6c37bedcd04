package app.screen

import android.app.Activity

/**
 * Which activities the auto-lock (AppMonitor) treats specially. Classes are matched by name, so
 * this does not load the screens it names.
 */
object ActivityChecks {
    /** The screens that unlock the app (AppLockManager.startLockActivity) and pattern recovery. */
    private val LOCK_SCREENS = setOf(
        "com.callalin.activities.lock.PinLockActivity",
        "com.callalin.activities.lock.CalculatorLockActivity",
        "com.callalin.activities.lock.AppFingerprintLockActivity",
        "com.callalin.activities.lock.AppPatternLockActivity",
        "com.callalin.lock.GetBackPatternActivity",
    )

    /** Start-up screens, which lead to the lock screen themselves. */
    private val START_SCREENS = setOf(
        "com.callalin.activities.sneaker.SplashActivity",
        "com.callalin.activities.sneaker.SplashActivity2",
    )

    /** Screens where the user is busy in the camera, a picker or the crop step. */
    private val CAPTURE_SCREENS = setOf(
        "com.callalin.activities.camera.CameraActivity",
        "com.callalin.activities.image.ImagePickerActivity",
        "com.callalin.activities.image.SystemDirPickerActivity",
        "com.callalin.activities.video.VideoPickerActivity",
        "com.callalin.activities.media.MediaSelectionActivity",
        "com.callalin.activities.media.AlbumCoverSelectionActivity",
        "com.yalantis.ucrop.UCropActivity",
    )

    /** The idle timer does not run on these: lock screens and capture or picker screens. */
    @JvmStatic
    fun isSpecial(activity: Activity): Boolean {
        val name = activity.javaClass.name
        return name in LOCK_SCREENS || name in CAPTURE_SCREENS
    }

    /** Coming back to these never shows the lock: lock screens and start-up screens. */
    @JvmStatic
    fun isExcluded(activity: Activity): Boolean {
        val name = activity.javaClass.name
        return name in LOCK_SCREENS || name in START_SCREENS
    }
}
