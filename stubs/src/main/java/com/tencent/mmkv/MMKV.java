/*
 * Stand-in for MMKV (com.tencent:mmkv), whose store is a native library that cannot load on the
 * JVM. Only the members the app calls. Each MMKV id hands on to the SharedPreferences file
 * "mmkv_<id>" of the running application; the crypt key is not used (SharedPreferences is the
 * app's private storage).
 */
package com.tencent.mmkv;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Unlike MMKV, the mode argument is ignored, and rootDir is only checked for null and never used
 * as the folder the data is kept in.
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Remembers the root folder and returns it, as MMKV does. */
    public static String initialize(String root) {
        rootDir = root;
        return root;
    }

    public static String initialize(Context context) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv");
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        Application app = ActivityThread.currentApplication();
        return new MMKV(app.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE, null);
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    // SharedPreferences

    @Override
    public Map<String, ?> getAll() { return prefs.getAll(); }

    @Override
    public String getString(String key, String defValue) { return prefs.getString(key, defValue); }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) { return prefs.getStringSet(key, defValues); }

    @Override
    public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }

    @Override
    public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }

    @Override
    public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }

    @Override
    public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }

    @Override
    public boolean contains(String key) { return prefs.contains(key); }

    public boolean containsKey(String key) { return prefs.contains(key); }

    @Override
    public Editor edit() { return this; }

    /**
     * MMKV throws UnsupportedOperationException here, whereas this class hands the listener to
     * SharedPreferences, which calls it on changes.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // Editor: like MMKV, every write is stored at once.

    @Override
    public Editor putString(String key, String value) { prefs.edit().putString(key, value).apply(); return this; }

    @Override
    public Editor putStringSet(String key, Set<String> values) { prefs.edit().putStringSet(key, values).apply(); return this; }

    @Override
    public Editor putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); return this; }

    @Override
    public Editor putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); return this; }

    @Override
    public Editor putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); return this; }

    @Override
    public Editor putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); return this; }

    @Override
    public Editor remove(String key) { prefs.edit().remove(key).apply(); return this; }

    @Override
    public Editor clear() { prefs.edit().clear().apply(); return this; }

    /**
     * Returns true at once, while MMKV's commit syncs to disk first; the puts above only queued
     * their writes with SharedPreferences.apply.
     */
    @Override
    public boolean commit() { return true; }

    @Override
    public void apply() {}
}
