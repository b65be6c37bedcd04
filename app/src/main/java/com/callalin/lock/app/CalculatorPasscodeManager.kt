/*
 * Exposes passcode checks and clears for the calculator as blocking calls by running each
 * SecurityRepository suspend call inside runBlocking on the caller's thread. Every method catches
 * any Exception, prints its stack trace and returns false. A false result therefore does not tell
 * a failed call apart from a negative answer.
 */
package com.callalin.lock.app

import android.app.Application

import com.callalin.data.repository.lock.SecurityRepository

import kotlinx.coroutines.runBlocking

class CalculatorPasscodeManager(application: Application): LockController() {

    private val repository = SecurityRepository(application)

    /**
     * Clears the main passcode first, then the decoy. If the first call throws, the decoy clear is
     * skipped and false is returned.
     */
    override fun clearPasscodes(): Boolean {
        return try {
            runBlocking {
                repository.clearCalculatorPasscode()
                repository.clearDecoyCalculatorPasscode()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun clearDecoyPasscode(): Boolean {
        return try {
            runBlocking {
                repository.clearDecoyCalculatorPasscode()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Presence is judged only by the repository returning a non-null decoy value.
     */
    override fun hasDecoyPasscode(): Boolean {
        return try {
            runBlocking {
                repository.getDecoyCalculatorPasscode() != null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun hasCalculatorPasscode(): Boolean {
        return try {
            runBlocking {
                repository.getCalculatorPasscode() != null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * A missing decoy passcode exits early with false through the labelled return, so a null
     * stored value never matches any input, including an empty one.
     */
    override fun matchesDecoyPasscode(passcode: String): Boolean {
        return try {
            runBlocking {
                (repository.getDecoyCalculatorPasscode() ?: return@runBlocking false) == passcode
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Compares the stored value directly with the input, so any repository error is reported the
     * same way as a mismatch.
     */
    override fun matchesCalculatorPasscode(passcode: String): Boolean {
        return try {
            runBlocking {
                repository.getCalculatorPasscode() == passcode
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
