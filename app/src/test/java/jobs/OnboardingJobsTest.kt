/*
 * Drives a first run from the launcher intent through each onboarding step by tapping shown texts.
 * It sets a PIN and checks that the lock manager verifies it, then checks that the last button
 * starts the new home screen and finishes onboarding.
 */
package jobs

import app.resources.StringRes
import com.callalin.activities.onboarding.OnboardingActivity
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.lock.app.AppLockManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A first run goes from the launcher through onboarding to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest : ComposeDriver() {

    @Test
    fun firstRunOnboarding() {
        val activity = follow(launcherIntent())
        assertTrue(activity is OnboardingActivity)
        tap(StringRes.continue_button)
        tap(StringRes.onboarding_survey_personal_title)
        tap(StringRes.onboarding_continue_button)
        tap(StringRes.onboarding_usage_cloud_title)
        tap(StringRes.onboarding_continue_button)
        tap(StringRes.continue_button)
        // The PIN goes in twice, each digit tapped by its shown text, before the lock manager is
        // asked about it.
        repeat(2) { "1234".forEach { tap(it.toString()) } }
        assertTrue(shows("1234"))
        assertTrue(AppLockManager.verifyPin("1234"))
        assertFalse(AppLockManager.verifyPin("4321"))
        tap(StringRes.skip)
        assertTrue(shows(StringRes.upgrade_not_now))
        tap(StringRes.upgrade_not_now)
        tap(StringRes.onboarding_carousel_start_button)
        // The carousel's start button is the last tap, so the next start that onboarding recorded
        // must be the new home screen.
        assertEquals(NewHomeActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
