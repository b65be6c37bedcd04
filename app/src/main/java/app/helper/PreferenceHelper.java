/*
 * Wraps the application's default SharedPreferences in a lazily created singleton. The private
 * constructor fills the static prefs and context fields, so every getter and putter depends on
 * getInstance having run. The ResId variants turn a string resource id into the key through that
 * context before reading.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callalin.application.SneakerApplication;

public class PreferenceHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * threads that skip the synchronized block.
     */
    private static volatile PreferenceHelper instance;
    private static SharedPreferences prefs;
    private static Context context;

    private PreferenceHelper() {
        // SneakerApplication.getInstance() must already be set before the first getInstance
        // call.
        prefs = PreferenceManager.getDefaultSharedPreferences(SneakerApplication.getInstance());
        context = SneakerApplication.getInstance();
    }

  
    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }



    /**
     * defaultKey is a string resource id, not a value; context.getString turns it into the
     * preference key.
     */
    public boolean getBooleanByResId(int defaultKey, boolean def) {
        return prefs.getBoolean(context.getString(defaultKey), def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getIntByResId(int key, int def) {
        return prefs.getInt(context.getString(key), def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }



    public String getStringOrEmpty(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * apply updates the in-memory map at once and writes to disk asynchronously, so the constant
     * true says nothing about the disk write.
     */
    public boolean putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

}
