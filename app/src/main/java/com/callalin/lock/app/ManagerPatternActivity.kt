/*
 * Pattern setup screen driven by an integer mode from the launching intent. It can register a new
 * pattern by drawing it twice, verify the old pattern and then register a new one, or verify the
 * pattern and then clear the pattern locks. Each drawn pattern arrives in handlePatternDetected,
 * which branches on mode and stores or checks secrets through AppLockManager. firstPattern and
 * isConfirming carry the first draw into the confirmation draw. The result intent always reports
 * requestedMode, even after the screen has switched itself into registration.
 */
package com.callalin.lock.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import app.resources.AnimRes
import app.resources.StringRes
import app.resources.ViewIds

class ManagerPatternActivity : BasePatternActivity() {

    companion object {
        private const val MODE_REGISTER = 0
        private const val MODE_OLD_PASSWORD = 2
        private const val MODE_SET_RAW = 1
    }

    /**
     * -1 means no mode was given; handlePatternDetected has no branch for it, so drawn patterns
     * are ignored.
     */
    private var mode = -1
    /**
     * Kept apart from mode because MODE_OLD_PASSWORD switches mode to MODE_REGISTER after a
     * correct check.
     */
    private var requestedMode = -1
    private var firstPattern: String? = null
    private var isConfirming = false
    private var isSettingDecoy = false

    private var headerTextRes: Int = StringRes.pl_draw_pattern
    private var confirmTextRes: Int = StringRes.pl_confirm_pattern

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.let {
            mode = it.getInt(PatternPreferenceFragment.MODE_KEY, -1)
            requestedMode = mode
            isSettingDecoy = it.getBoolean("is_setting_decoy_password", false)
        }

        // The decoy flag overrides any requested mode: decoy setup is always a fresh draw-twice
        // registration with the decoy texts, and no old pattern is asked for.
        if (isSettingDecoy) {
            mode = MODE_REGISTER
            headerTextRes = StringRes.pl_draw_decoy_pattern
            confirmTextRes = StringRes.pl_confirm_decoy_pattern
        } else if (mode == MODE_OLD_PASSWORD) {
            headerTextRes = StringRes.pl_old_pattern
        } else if (mode == MODE_SET_RAW) {
            headerTextRes = StringRes.pl_previous_pattern
        }

        initViews()
    }

    private fun initViews() {
        patternView.setOnPatternListener(this)

        leftButton.setOnClickListener(this)
        rightButton.setOnClickListener(this)

        rightButton.isEnabled = false
        rightButton.visibility = View.GONE

        messageText.setText(headerTextRes)
    }

    /**
     * Clears firstPattern and the drawn cells so registration restarts from the first draw;
     * keepHeader false leaves the current message showing instead of the header.
     */
    private fun resetPattern(keepHeader: Boolean = true) {
        handlePatternStart()
        leftButton.setText(StringRes.pl_cancel)
        isConfirming = false
        patternView.clearPattern()

        if (keepHeader) {
            messageText.setText(headerTextRes)
        }

        firstPattern = null
    }

    private fun showWrongPattern(messageRes: Int) {
        messageText.setText(messageRes)
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong)
        val shake = AnimationUtils.loadAnimation(this, AnimRes.shake)
        findViewById<View>(ViewIds.AppUnlockLinearLayout1)?.startAnimation(shake)
        scheduleReset()
    }

    override fun handlePatternStart() {
        cancelReset()
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct)
        leftButton.isEnabled = true
        rightButton.isEnabled = false
    }

    override fun handlePatternDetected(pattern: List<LockPatternView.Cell>) {
        when (mode) {
            MODE_REGISTER -> {
                // First draw: only the encoded hash is kept, and the next draw is taken as the
                // confirmation.
                if (firstPattern == null) {
                    firstPattern = PatternCodec.encodeHash(pattern)
                    messageText.setText(confirmTextRes)
                    isConfirming = true
                    leftButton.setText(StringRes.pl_redraw)
                    scheduleReset()
                } else {
                    // firstPattern is non-null in this branch because the first draw set it and
                    // nothing clears it before the second draw.
                    val pat = firstPattern!!
                    val confirmed = if (isSettingDecoy) {
                        AppLockManager.confirmDecoyPattern(this, pat, pattern)
                    } else {
                        AppLockManager.confirmPattern(this, pat, pattern)
                    }
                    if (confirmed) {
                        // A new pattern equal to the other kind is refused: a decoy equal to the
                        // main pattern, or a main pattern equal to the saved decoy.
                        val conflictRes = if (isSettingDecoy) {
                            if (AppLockManager.matchesPrimaryPattern(pattern)) StringRes.error_decoy_pattern_matches_primary else null
                        } else {
                            if (AppLockManager.matchesDecoyPattern(pattern)) StringRes.error_primary_pattern_matches_decoy else null
                        }
                        if (conflictRes != null) {
                            showWrongPattern(conflictRes)
                            // False keeps the conflict message visible; firstPattern is dropped,
                            // so both draws must be repeated.
                            resetPattern(false)
                        } else {
                            if (isSettingDecoy) {
                                AppLockManager.setDecoyPattern(pat)
                            } else {
                                AppLockManager.setPattern(pat)
                                // Saving a main pattern switches off the PIN and passcode locks,
                                // so the pattern takes over as the primary lock.
                                AppLockManager.resetPinAndPasscodeLocks()
                            }
                            setResult(RESULT_OK, Intent().putExtra(PatternPreferenceFragment.MODE_KEY, requestedMode))
                            scheduleReset()
                            finish()
                        }
                    } else {
                        // firstPattern stays set, so the next draw is checked again against the
                        // same first draw.
                        showWrongPattern(StringRes.pl_wrong_pattern)
                    }
                }
            }
            MODE_OLD_PASSWORD -> {
                messageText.setText(StringRes.pl_old_pattern)
                if (AppLockManager.matchesPrimaryPattern(pattern)) {
                    // A correct old pattern switches the screen into main-pattern registration in
                    // place; the decoy flag from the intent is cleared as well.
                    mode = MODE_REGISTER
                    isSettingDecoy = false
                    headerTextRes = StringRes.pl_draw_pattern
                    confirmTextRes = StringRes.pl_confirm_pattern
                    resetPattern()
                    messageText.setText(headerTextRes)
                } else {
                    showWrongPattern(StringRes.pl_wrong_pattern)
                }
            }
            MODE_SET_RAW -> {
                if (AppLockManager.matchesPrimaryPattern(pattern)) {
                    setResult(RESULT_OK, Intent().putExtra(PatternPreferenceFragment.MODE_KEY, requestedMode))
                    // The result is set before resetPatternLocks clears both the main and decoy
                    // pattern, and then the screen closes.
                    AppLockManager.resetPatternLocks()
                    finish()
                } else {
                    showWrongPattern(StringRes.pl_wrong_pattern)
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v == leftButton) {
            // While confirming, the left button (labelled redraw) restarts registration; otherwise
            // it cancels with RESULT_CANCELED.
            if (isConfirming) {
                resetPattern()
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }
}
