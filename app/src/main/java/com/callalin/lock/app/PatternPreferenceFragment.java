package com.callalin.lock.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import app.resources.XmlRes;

/**
 * The pattern lock's preferences (passlock_preferences): whether the drawn path shows (a switch
 * stored under whether_show_paths), change the pattern, turn it off. The two actions open
 * ManagerPatternActivity in the matching mode.
 */
public class PatternPreferenceFragment extends PreferenceFragment {

    /** Extra naming ManagerPatternActivity's mode: 0 set a new pattern, 1 turn off, 2 change. */
    public static final String MODE_KEY = "type";

    public static final String KEY_CHANGE_PATTERN = "change_pattern";
    public static final String KEY_TURN_OFF_PATTERN = "pattern_turn_off";

    private static final int MODE_SET_RAW = 1;
    private static final int MODE_OLD_PASSWORD = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlRes.passlock_preferences);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (KEY_CHANGE_PATTERN.equals(key)) {
            startManager(MODE_OLD_PASSWORD);
            return true;
        }
        if (KEY_TURN_OFF_PATTERN.equals(key)) {
            startManager(MODE_SET_RAW);
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void startManager(int mode) {
        Intent intent = new Intent(getActivity(), ManagerPatternActivity.class);
        intent.putExtra(MODE_KEY, mode);
        startActivity(intent);
    }
}
