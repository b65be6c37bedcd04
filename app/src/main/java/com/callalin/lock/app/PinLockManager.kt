/*
 * Keeps hashes of a main PIN and an optional decoy PIN, plus an enabled flag, in a private
 * SharedPreferences file opened once on first use. PINs are hashed through HashUtil.hashWithSalt
 * before being stored or compared. If hashing throws NoSuchAlgorithmException, the setters write
 * nothing and the verifiers return false. The lock counts as enabled only when the flag is set and
 * a main hash exists. The decoy counts as enabled only when the main lock is.
 */
package com.callalin.lock.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import java.security.NoSuchAlgorithmException

import app.helper.HashUtil

class PinLockManager(private val application: Application): AbstractPinLock {

    companion object {
        private const val PREFS_FILE = "pin_lock_prefs"

        private const val PREF_PIN_HASH         = "pref_pin_hash"
        private const val PREF_DECOY_PIN_HASH   = "pref_decoy_pin_hash"

        private const val PREF_PIN_ENABLED      = "pref_pin_enabled"

        const val PIN_LENGTH = 8
    }

    /**
     * Lazily-initialised, cached SharedPreferences instance.
     */
    private val prefs      : Lazy<SharedPreferences> = lazy { openPrefs()   }

    private fun getPrefs(): SharedPreferences = prefs.value

    private fun hashPin(pin: String): String? {
        return try {
            HashUtil.hashWithSalt(pin)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Turning the lock off also deletes the decoy hash but keeps the main hash, so enable() can
     * switch it back on without a new PIN.
     */
    override fun disable() {
        val editor = getPrefs().edit()
        editor.putBoolean(PREF_PIN_ENABLED, false)
        editor.apply()

        disableDecoy()
    }

    override fun disableDecoy() {
        val editor = getPrefs().edit()
        editor.remove(PREF_DECOY_PIN_HASH)
        editor.apply()
    }

    /**
     * Does nothing when no main hash is stored, since isEnabled() would report false without one
     * anyway.
     */
    override fun enable() {
        if (isPinSet()) {
            val editor = getPrefs().edit()
            editor.putBoolean(PREF_PIN_ENABLED, true)
            editor.apply()
        }
    }

    override fun enableDecoy() {

    }

    override fun isDecoyEnabled(): Boolean {
        return isEnabled() && isDecoyPinSet()
    }

    override fun isDecoyPinSet(): Boolean {
        return getPrefs().contains(PREF_DECOY_PIN_HASH)
    }

    /**
     * A stored true flag with no main hash still reads as disabled.
     */
    override fun isEnabled(): Boolean {
        return getPrefs().getBoolean(PREF_PIN_ENABLED, false) && isPinSet()
    }

    override fun isPinSet(): Boolean {
        return getPrefs().contains(PREF_PIN_HASH)
    }

    override fun setDecoyPin(pin: String) {
        val hash = hashPin(pin)
        if (hash != null) {
            val editor = getPrefs().edit()
            editor.putString(PREF_DECOY_PIN_HASH, hash)
            editor.apply()
        }
    }

    /**
     * Saving a PIN also sets the enabled flag in the same edit. apply() writes to disk
     * asynchronously, but later reads through this preferences instance see the new values at
     * once.
     */
    override fun setPin(pin: String) {
        val hash = hashPin(pin)
        if (hash != null) {
            val editor = getPrefs().edit()
            editor.putString(PREF_PIN_HASH, hash)
            editor.putBoolean(PREF_PIN_ENABLED, true)
            editor.apply()
        }
    }

    override fun verifyDecoyPin(pin: String): Boolean {
        val storedDecoyHash = getPrefs().getString(PREF_DECOY_PIN_HASH, null)
        val enteredHash = hashPin(pin)

        return storedDecoyHash != null && enteredHash != null
                && storedDecoyHash == enteredHash
    }

    /**
     * Returns false when no hash is stored or hashing fails, so an unset PIN never verifies.
     */
    override fun verifyPin(pin: String): Boolean {
        val storedHash = getPrefs().getString(PREF_PIN_HASH, null)
        val enteredHash = hashPin(pin)
        return storedHash != null && enteredHash != null
                && storedHash == enteredHash
    }

    private fun openPrefs(): SharedPreferences {
        return application.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
    }
}
