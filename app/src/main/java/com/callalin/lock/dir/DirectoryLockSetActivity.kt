/*
 * Collects a four-digit PIN twice for a directory and returns a salted hash of it to the caller.
 * initData reads the directory id and name from the launching intent, and initView builds the
 * layout and attaches pinListener to the pin pad. The listener's onComplete stores the hash of the
 * first entry, then compares the hash of the second entry against it. On a match it returns
 * RESULT_OK with the id and hash and finishes; on a mismatch it resets the pad and shakes the
 * hint. The redraw control starts over from the first entry.
 */
package com.callalin.lock.dir

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryLockSetBinding
import com.callalin.activities.base.BaseActivity
import app.helper.AppUtils
import app.helper.HashUtil
import com.andrognito.pinlockview.PinLockListener
import app.resources.AnimRes
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.StringRes

class DirectoryLockSetActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Used as the log tag by every listener callback; the private setter means only the
         * companion can reassign it.
         */
        var TAG = "DirectoryLockActivity"
            private set
    }

    private lateinit var directoryLockBinding: ActivityDirectoryLockSetBinding

    private var directoryId: String? = null
    private var directoryName: String? = null
    /**
     * While false, the next completed PIN is treated as the first entry; once true, each completed
     * PIN is checked against firstPin. Only the redraw click sets it back to false.
     */
    private var confirmingPin = false
    /**
     * Holds the salted hash of the first entry, never the raw digits, so the confirmation is
     * compared hash to hash.
     */
    private var firstPin = ""

    override fun initData() {
        // Either extra may be missing and stay null; the id is only passed back unchanged in the
        // result intent.
        directoryId = intent.getStringExtra("lock_directory_id")
        directoryName = intent.getStringExtra("lock_directory_name")
    }

    override fun initView() {
        directoryLockBinding =
            DataBindingUtil.setContentView(this, LayoutRes.activity_directory_lock_set)
        directoryLockBinding.directoryLockLayout.pinLockView.attachIndicatorDots(directoryLockBinding.directoryLockLayout.indicatorDots)
        directoryLockBinding.directoryLockLayout.pinLockView.setPinLockListener(pinListener)
        // With length 4, onComplete fires as soon as the fourth digit is entered.
        directoryLockBinding.directoryLockLayout.pinLockView.pinLength = 4

        directoryLockBinding.directoryLockLayout.pinLockView.setTextColor(ContextCompat.getColor(this, ColorRes.white))

        directoryLockBinding.directoryLockLayout.indicatorDots.setIndicatorType(2)

        directoryLockBinding.directoryLockLayout.tvHint.setText(StringRes.input_pin_code_hint)
        directoryLockBinding.directoryName.text = directoryName
        directoryLockBinding.directoryLockLayout.ivFingerPrint.visibility = View.GONE
        directoryLockBinding.tvRedraw.setOnClickListener(this)
    }

    override fun recycleData() {
    }

    private val pinListener = object : PinLockListener {
        override fun onPinChange(length: Int, intermediatePin: String) {
            directoryLockBinding.directoryLockLayout.tvHint.clearAnimation()
            AppUtils.logTagged(
                TAG,
                "Pin changed, new length " + length
            )
        }

        override fun onComplete(pin: String) {
            AppUtils.logTagged(TAG, "Pin complete")
            if (confirmingPin) {
                val pinHash = HashUtil.hashWithSalt(pin)
                // Equal hashes are taken to mean the two entries were the same PIN.
                if (TextUtils.equals(firstPin, pinHash)) {
                    val intent = Intent()
                    intent.putExtra("lock_directory_id", directoryId)
                    intent.putExtra("lock_dir_password", pinHash)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // confirmingPin stays true here, so every later attempt is compared with the
                    // same first hash until redraw is tapped.
                    directoryLockBinding.directoryLockLayout.pinLockView.resetPinLockView()
                    directoryLockBinding.directoryLockLayout.tvHint.text = getString(StringRes.pin_code_not_match)
                    // The shake reuses the hint view, whose animation onPinChange and onEmpty
                    // clear on the next keypress.
                    runOnUiThread {
                        val animation =
                            AnimationUtils.loadAnimation(mActivity, AnimRes.shake)
                        directoryLockBinding.directoryLockLayout.tvHint.startAnimation(animation)
                    }
                }
            } else {
                confirmingPin = true
                directoryLockBinding.directoryLockLayout.tvHint.setText(StringRes.input_pin_code_again)
                directoryLockBinding.directoryLockLayout.pinLockView.resetPinLockView()
                firstPin = HashUtil.hashWithSalt(pin)
            }
        }

        override fun onEmpty() {
            AppUtils.logTagged(TAG, "Pin empty")
            directoryLockBinding.directoryLockLayout.tvHint.clearAnimation()
        }

    }


    override fun onClick(v: View?) {
        if (v == directoryLockBinding.tvRedraw) {
            // firstPin is left as it is; it is overwritten when the next first entry completes.
            confirmingPin = false
            directoryLockBinding.directoryLockLayout.pinLockView.resetPinLockView()
            directoryLockBinding.directoryLockLayout.tvHint.setText(StringRes.input_pin_code_hint)
        }
    }
}
