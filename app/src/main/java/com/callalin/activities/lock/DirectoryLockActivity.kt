/*
 * Reads a locked album's id, name and stored password hash from the intent, then shows a
 * four-digit PIN pad with the album name. When the fourth digit is entered, the PIN is hashed with
 * HashUtil.hashWithSalt and compared with the stored hash. A match returns the album id to the
 * caller, while a mismatch resets the pad and animates the error hint. Any new digit or a cleared
 * pad stops that animation.
 */
package com.callalin.activities.lock

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.helper.AppUtils
import app.helper.HashUtil
import app.resources.AnimRes
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.StringRes
import com.andrognito.pinlockview.PinLockListener
import com.callalin.activities.base.BaseActivity
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryLockBinding

/**
 * Asks for the 4-digit PIN of a locked album. The extras lock_directory_id, lock_directory_name and
 * lock_dir_password (the salted hash DirectoryLockSetActivity returned) come in; a PIN whose hash
 * matches finishes with RESULT_OK and the directory id, a wrong one clears the pad and shakes the
 * hint. Back finishes with RESULT_CANCELED.
 */
class DirectoryLockActivity : BaseActivity() {

    companion object {
        private const val TAG = "DirectoryLockActivity"
    }

    private lateinit var binding: ActivityDirectoryLockBinding

    /**
     * Each field is null when its extra is missing from the intent.
     */
    private var directoryId: String? = null
    private var directoryName: String? = null
    private var directoryPassword: String? = null

    override fun initData() {
        directoryId = intent.getStringExtra("lock_directory_id")
        directoryName = intent.getStringExtra("lock_directory_name")
        directoryPassword = intent.getStringExtra("lock_dir_password")
    }

    override fun initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_directory_lock)
        binding.directoryLockLayout.pinLockView.attachIndicatorDots(binding.directoryLockLayout.indicatorDots)
        binding.directoryLockLayout.pinLockView.setPinLockListener(pinListener)
        // onComplete fires only after the fourth digit.
        binding.directoryLockLayout.pinLockView.pinLength = 4
        binding.directoryLockLayout.pinLockView.setTextColor(ContextCompat.getColor(this, ColorRes.white))
        binding.directoryLockLayout.indicatorDots.setIndicatorType(2)
        binding.directoryLockLayout.tvHint.setText(StringRes.input_pin_code_hint)
        // Only PIN entry is offered here, so the fingerprint icon is hidden.
        binding.directoryLockLayout.ivFingerPrint.visibility = View.GONE
        binding.directoryName.text = directoryName
    }

    override fun recycleData() {
    }

    private val pinListener = object : PinLockListener {
        // Typing again after a wrong PIN stops the shake animation at once.
        override fun onPinChange(length: Int, intermediatePin: String) {
            binding.directoryLockLayout.tvHint.clearAnimation()
        }

        override fun onComplete(pin: String) {
            // Only hashes are compared, never the plain PIN. TextUtils.equals returns false when
            // directoryPassword is null, so without that extra every PIN is refused.
            if (TextUtils.equals(directoryPassword, HashUtil.hashWithSalt(pin))) {
                AppUtils.logTagged(TAG, "album unlocked")
                val data = Intent()
                // The id is sent back so the caller knows which album was unlocked.
                data.putExtra("lock_directory_id", directoryId)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                // The pad is emptied so the next try starts from zero digits.
                binding.directoryLockLayout.pinLockView.resetPinLockView()
                binding.directoryLockLayout.tvHint.setText(StringRes.pin_error_incorrect)
                val animation = AnimationUtils.loadAnimation(mActivity, AnimRes.shake)
                binding.directoryLockLayout.tvHint.startAnimation(animation)
            }
        }

        override fun onEmpty() {
            // Clearing the pad also ends a running shake.
            binding.directoryLockLayout.tvHint.clearAnimation()
        }
    }
}
