/*
 * Keeps key-value settings in one MMKV store opened under a fixed id and crypt key. The store
 * lives in a nested holder class, so it is created on first use of MmkvHolder.store. The holder's
 * static block calls ensureInitialized first, so MMKV is set up before the store is opened. Every
 * key-taking method goes through isValidKey, which also runs ensureInitialized, and then reads or
 * writes the store, logging instead of throwing on failure.
 */
package app.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.callalin.application.SneakerApplication;
import com.tencent.mmkv.MMKV;

/**
 * MMKV storage helper with static nested class initialization
 * 
 * The nested static class pattern is used for:
 * - Thread-safe lazy initialization: MMKV loads only when first accessed
 * - Initialization control: initMmkv() runs before MMKV.mmkvWithID() call
 */
public abstract class MmkvPrefs {

    
    private abstract static class MmkvHolder {
        public static final MMKV store;

        static {
            ensureInitialized();
            store = MMKV.mmkvWithID("secretgallery", 1, "YOUR_MMKV_CRYPT_KEY");
        }
    }

    /**
     * Set only after AppUtils.initMmkv runs; while the application instance is null it stays false
     * and the next call retries.
     */
    private static Boolean initialized = false;

    private static String tag = "PreferUtil";
    public static String defaultValue = "";



    /**
     * synchronized so two threads cannot both see false and run initMmkv twice.
     */
    public static synchronized void ensureInitialized() {
        if (!initialized) {
            Application application = SneakerApplication.getInstance();

            if (application != null) {
                // Initialize MMKV
                AppUtils.initMmkv(application);
                initialized = true;
            }

        }
    }




    public static boolean containsKey(String key,Context context) {
        boolean val = false;
        if (isValidKey(key)){
            try {
                val = MmkvHolder.store.contains(key);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return val;
    }

    /**
     * Touching MmkvHolder.store here loads the holder, so the store is opened even if no key check
     * ran first.
     */
    public static SharedPreferences.Editor getEditor(){
        return MmkvHolder.store.edit();
    }

    private static boolean isValidKey(String key) {
        ensureInitialized();
        return !TextUtils.isEmpty(key);
    }


    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        // A null or empty key returns false, not the caller's default; only a thrown read falls
        // back to defaultValue.
        if (!isValidKey(key)){
            AppUtils.logTagged(tag, "context is null");
            return false;
        }else {
            try {
                boolean value = MmkvHolder.store.getBoolean(key, defaultValue);
                AppUtils.logTagged(tag, "boolean value =" + value);
                return value;
            } catch (Throwable e) {
                CrashReporter.logException(e);

                return defaultValue;
            }
        }
    }





    public static String getStringDefault(String key) {
        return getStringOrDefault(key, SneakerApplication.getInstance(), MmkvPrefs.defaultValue);
    }

    public static String getStringWithContext(String key, Context context) {
        return getStringOrDefault(key, context, MmkvPrefs.defaultValue);
    }

    /**
     * An invalid key and a failed read both leave value as "", so defaultValue comes back only
     * when the store itself supplies it for a missing key.
     */
    public static String getStringOrDefault(String key, Context context, String defaultValue) {
        String value = "";
        if (isValidKey(key)){
            try {
                value = MmkvHolder.store.getString(key, defaultValue);
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
        }
        return value;
    }


    /**
     * An empty key or a failed write is dropped with nothing more than a crash report, so callers
     * cannot tell whether the value was stored.
     */
    public static void putBoolean3(String key, boolean value, Context context) {
        if (isValidKey(key)){
            try {
                getEditor().putBoolean(key, value).apply();
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
        }
    }

    public static void  putString3(String key, String value) {
        putStringWithContext(key, value, SneakerApplication.getInstance());
    }

    public static void  putStringWithContext(String key, String value, Context context) {
        if (isValidKey(key)){
            try {
                getEditor().putString(key, value).apply();
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
        }
    }


}
