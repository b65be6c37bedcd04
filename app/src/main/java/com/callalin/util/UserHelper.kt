/*
 * Holds the logged-in user's profile in a memory cache backed by a JSON string and an is_login
 * flag in MmkvPrefs. getUserInfo fills the cache from storage only when the flag is set.
 * saveUserInfo writes both entries and notifies listeners, while logout clears them. isLoggedIn,
 * getUserId and getAccount2 all derive their results from getUserInfo.
 */
package com.callalin.util

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.callalin.application.SneakerApplication
import com.callalin.entity.response.UserInfo
import app.helper.MmkvPrefs

object UserHelper {
    private const val LOGIN_INFO_KEY = "login_info"
    private var cachedUser: UserInfo? = null
    private val listeners = ArrayList<UserInfoListener>()

    fun getAccount2(context: Context?): String {
        return if (getUserInfo(context) != null) getUserInfo(context)!!.account else ""
    }

    @JvmStatic
    fun getUserId(context: Context?): String {
        // The uid becomes text, so 42 gives "42"; with no user the result is an empty string.
        return if (getUserInfo(context) != null) (getUserInfo(context)!!.uid).toString() + "" else ""
    }

    @JvmStatic
    fun getUserInfo(context: Context?): UserInfo? {
        // Once the cache is filled, the flag is not read again; logout resets the cache so the
        // next call rereads storage.
        if (cachedUser == null) {
            @SuppressLint("DEPRECATION")
            val isLogin = MmkvPrefs.getBoolean(keyIsLogin, false, context)
            if (!isLogin) return null

            @SuppressLint("DEPRECATION")
            val json = MmkvPrefs.getStringWithContext(LOGIN_INFO_KEY, context)
            if (TextUtils.isEmpty(json)) {
                return null
            }
            val gson = Gson()
            cachedUser = gson.fromJson(json, UserInfo::class.java)
        }
        return cachedUser
    }

    @JvmStatic
    fun isLoggedIn(context: Context? = SneakerApplication.instance): Boolean {
        val userInfo = getUserInfo(context)
        // A stored profile with uid 0 counts as logged out.
        return (userInfo != null) && userInfo.uid != 0L
    }

    @JvmStatic
    @SuppressLint("DEPRECATION")
    fun logout(context: Context?): Boolean {
        cachedUser = null
        MmkvPrefs.putBoolean3(keyIsLogin, false, context)
        MmkvPrefs.putStringWithContext(LOGIN_INFO_KEY, "", context)
        notifyInfoChanged(cachedUser)
        return true
    }

    private fun notifyInfoChanged(info: UserInfo?) {
        for (listener in listeners) {
            listener.onInfoChanged(info)
        }
    }

    fun addListener(userInfoListener: UserInfoListener) {
        // Duplicate registrations are skipped, so each listener is called once per change.
        if (!listeners.contains(userInfoListener)) {
            listeners.add(userInfoListener)
        }
    }

    fun saveUserInfo(context: Context?, userInfo: UserInfo?) {
        cachedUser = userInfo
        val gson = Gson()
        MmkvPrefs.putStringWithContext(LOGIN_INFO_KEY, gson.toJson(userInfo), context)
        MmkvPrefs.putBoolean3(keyIsLogin, true, context)
        notifyInfoChanged(userInfo)
    }

    fun updateAccount(context: Context?, account: String?) {
        if (getUserInfo(context) != null) {
            (getUserInfo(context)!!).account = account
            saveUserInfo(context, getUserInfo(context))
        }
    }

    fun removeListener(userInfoListener: UserInfoListener) {
        listeners.remove(userInfoListener)
    }

    /**
     * Unlike saveUserInfo, this leaves the login flag untouched and notifies no listener; any
     * exception is printed and reported as false.
     */
    fun trySaveUserInfo(context: Context?, userInfo: UserInfo?): Boolean {
        try {
            cachedUser = userInfo
            val gson = Gson()
            MmkvPrefs.putStringWithContext(LOGIN_INFO_KEY, gson.toJson(userInfo), context)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun interface UserInfoListener {
        fun onInfoChanged(userInfo: UserInfo?)
    }

    fun getCachedAccount(context: Context? = SneakerApplication.instance): String? {
        // Reads the stored JSON without checking the login flag, so an account saved by
        // trySaveUserInfo is returned even when the flag is unset.
        if (cachedUser == null) {
            val json = MmkvPrefs.getStringWithContext(LOGIN_INFO_KEY, context)

            if (TextUtils.isEmpty(json)) {
                return null
            }
            val gson = Gson()
            cachedUser = gson.fromJson(json, UserInfo::class.java)
        }
        return cachedUser?.account
    }

    /**
     * Shared by getUserInfo, saveUserInfo and logout.
     */
    private const val keyIsLogin = "is_login"
}
