/*
 * Builds the general settings screen from an XML preference resource and wires each entry to its
 * action. onCreate inflates the preferences and, 50 ms later on a Handler, binds the click and
 * change listeners. Change handling for the bound keys goes through one listener field set in the
 * instance initializer; it updates summaries, resets the lock interval when it is not accepted,
 * confirms turning off the whisper setting and hides the task from recents. Account deletion
 * starts a separate activity whose OK result logs out and restarts at login, while logout goes
 * through a confirmation dialog handled by LogoutListener.
 */
package settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.callalin.activities.login.LoginActivity;
import com.callalin.activities.user.UserDeleteActivity;
import com.callalin.appctrl.AppMonitor;
import com.callalin.application.SneakerApplication;
import com.callalin.util.UserHelper;

import app.helper.ActivityStack;
import app.helper.AppRater;
import app.helper.AppUtils;
import app.helper.CrashReporter;
import app.helper.PreferenceHelper;

import app.resources.StringRes;
import app.resources.XmlRes;

public class GeneralPreferenceFragment extends PreferenceFragment {
  /**
   * The delete flow passes and checks the literal 102, which matches this value, so both must
   * change together.
   */
  private final int deleteRequestCode = 102;
  private final int loginRequestCode = 101;
  private final String logTag = "GeneralPreferenceFragment";
  Preference clearCachePref;
  Preference commentPref;
  Preference deleteAccountPref;
  Preference hideInBackPref;
  Preference sdkListPref;
  /**
   * Package-private so that LogoutListener can retitle it after logging out.
   */
  Preference logoutPref;
  Preference versionPref;
  /**
   * Assigned in the instance initializer at the end of the class, before any bind method uses it.
   */
  private Preference.OnPreferenceChangeListener changeListener;

  private void bindChangeListener(String key) {
    try {
      // A key with no preference gives null here, so the next line throws; the catch logs it and
      // the caller moves on to the next key.
      Preference preference = this.findPreference(key);
      preference.setOnPreferenceChangeListener(this.changeListener);
      // Called once by hand so that the summary shows the stored int (0 if unset) before the user
      // changes anything.
      this.changeListener.onPreferenceChange(preference, PreferenceHelper.getInstance().getInt(key, 0));
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.logException( e);
    }
  }

  private void bindPreferences() {
    try {
      this.logoutPref = this.findPreference("log_out");
      this.clearCachePref = this.findPreference("clear_cache");
      this.commentPref = this.findPreference(this.getString(StringRes.comment_us_key));
      this.versionPref = this.findPreference(this.getString(StringRes.about_version_key));
      this.deleteAccountPref = this.findPreference(this.getString(StringRes.delete_account_key));
      this.sdkListPref = this.findPreference(this.getString(StringRes.sdk_list_key));
      this.hideInBackPref = this.findPreference(this.getString(StringRes.hide_in_back_activity_key));
      // This entry only gets the listener; unlike the two keys bound below, the listener is not
      // invoked for it at bind time.
      this.hideInBackPref.setOnPreferenceChangeListener(this.changeListener);
      this.clearCachePref.setOnPreferenceClickListener((preference) -> {
        return this.onClearCacheClick(preference);
      });
      this.logoutPref.setOnPreferenceClickListener((preference) -> {
        return this.onLogoutClick(preference);
      });
      this.commentPref.setOnPreferenceClickListener((preference) -> {
        return this.onCommentClick(preference);
      });
      this.versionPref.setSummary(this.getString(StringRes.now_version, "2.3.6(001)"));
      this.bindChangeListener(this.getString(StringRes.slide_playing_key));
      this.bindChangeListener(this.getString(StringRes.lock_app_key));
      this.deleteAccountPref.setOnPreferenceClickListener((preference) -> {
        return this.onDeleteAccountClick(preference);
      });
      this.sdkListPref.setOnPreferenceClickListener((preference) -> {
        return this.onSdkListClick(preference);
      });
    } catch (Exception e) {
      // All lookups share one try, so a failure in any of them stops the bindings after it.
      CrashReporter.logException( e);
    }
  }

  private void clearGlideCache() {
    Glide.get(this.getActivity()).clearDiskCache();
  }

  private void hideWhisperSetting() {
    PreferenceHelper.getInstance().putBoolean2(this.getString(StringRes.show_whisper_key), false);
  }

  private void initPreferencesSafely() {
    try {
      this.bindPreferences();
    } catch (Exception e) {
      CrashReporter.logException( e);
    }
  }

  private void onClearCacheConfirmed(MaterialDialog dialog, DialogAction which) {
    // The disk cache is cleared off the main thread, and the toast below appears at once, before
    // clearing finishes.
    AsyncTask.execute(() -> {
      clearGlideCache();
    });
    AppUtils.showToastMessage(this.getActivity(), this.getString(StringRes.cache_cleared));
  }

  private boolean onClearCacheClick(Preference preference) {
    this.showClearCacheDialog();
    // Returning true marks the click as handled.
    return true;
  }

  private boolean onCommentClick(Preference preference) {
    AppRater.INSTANCE.requestReview((FragmentActivity) this.getActivity());
    // Returning false leaves the click unhandled, so the preference's default click behavior still
    // runs.
    return false;
  }

  private void onCleanup() {
  }

  private boolean onDeleteAccountClick(Preference preference) {
    if (!UserHelper.isLoggedIn(this.getActivity())) {
      AppUtils.showToastMessage(this.getActivity(), this.getString(StringRes.you_are_not_loggined));
    } else {
      AppUtils.showDialogWithMessage(this.getActivity(), this.getString(StringRes.hint), this.getString(StringRes.delete_warning_info), (dialog, which) -> {
        onDeleteAccountConfirmed(dialog, which);
      });
    }
    return true;
  }

  private void onDeleteAccountConfirmed(MaterialDialog dialog, DialogAction which) {
    // A result of -1 for this request code triggers the logout in onActivityResult.
    this.startActivityForResult(new Intent(this.getActivity(), UserDeleteActivity.class), 102);
  }

  private boolean onLogoutClick(Preference preference) {
    if (UserHelper.isLoggedIn(this.getActivity())) {
      AppUtils.showDialogWithMessage(this.getActivity(), this.getString(StringRes.hint), this.getString(StringRes.sure_logout), new LogoutListener(this));
    } else {
      AppUtils.showToastMessage(this.getActivity(), this.getString(StringRes.you_are_not_loggined));
    }
    return true;
  }

  private boolean onPreferenceChange(Preference preference, Object newValue) {
    try {
      // A detached fragment accepts the change without side effects, because getString needs an
      // attached activity.
      if (!this.isAdded()) {
        return true;
      }
      String value = newValue.toString();
      if (preference instanceof ListPreference) {
        ListPreference listPreference = (ListPreference)preference;
        // findIndexOfValue returns -1 for an unknown value, which clears the summary instead of
        // indexing out of bounds.
        int index = listPreference.findIndexOfValue(value);
        CharSequence summary;
        if (index >= 0) {
          summary = listPreference.getEntries()[index];
        } else {
          summary = null;
        }
        preference.setSummary(summary);
      } else {
        // Other preferences are matched by key, case-insensitively, against keys taken from string
        // resources.
        String key = preference.getKey();
        StringBuilder message = new StringBuilder();
        message.append("key=");
        message.append(key);
        AppUtils.logTagged(this.logTag, message.toString());
        if (this.getString(StringRes.lock_app_key).equalsIgnoreCase(key)) {
          // The interval is read from the stored preferences, defaulting to 60, not from newValue.
          int interval = PreferenceHelper.getInstance().getInt(key, 60);
          // If AppMonitor accepts the interval, its timer is cancelled and the summary shows the
          // seconds. Otherwise the stored value and the monitor's interval are reset to 60.
          if (AppMonitor.Companion.obtain(SneakerApplication.getInstance()).setIntervalIfValid(AppUtils.secondsToMillis(interval))) {
            AppMonitor.Companion.obtain(SneakerApplication.getInstance()).cancelTimer();
            preference.setSummary(this.getString(StringRes.lock_app_gap, new Object[]{String.valueOf(interval)}));
          } else {
            // The warning toast appears only when the stored number is below 30000; the reset to
            // 60 happens either way.
            if (interval < 30000) {
              AppUtils.showToastRes(this.getActivity(), StringRes.the_vaule_must_be_greater);
            }
            PreferenceHelper.getInstance().putInt2(key, 60);
            AppMonitor.Companion.obtain(SneakerApplication.getInstance()).setIntervalIfValid(AppUtils.secondsToMillis(60));
          }
        } else if (this.getString(StringRes.slide_playing_key).equalsIgnoreCase(key)) {
          int gap = PreferenceHelper.getInstance().getInt(key, 2);
          preference.setSummary(this.getString(StringRes.slide_playing_gap, new Object[]{String.valueOf(gap)}));
        } else if (this.getString(StringRes.show_whisper_key).equalsIgnoreCase(key)) {
          // newValue must be a Boolean here; any other type throws, and the catch below handles
          // it.
          if (!(boolean) newValue) {
            AppUtils.showDialogWithButtons(this.getActivity(), this.getString(StringRes.hello), this.getString(StringRes.close_whisper_hint), this.getString(StringRes.confirm), this.getString(StringRes.cancel), (dialog, which) -> {
              onWhisperDisableConfirmed(dialog, which);
            }, (dialog, which) -> {
              // Cancelling writes true back, undoing the switch the user turned off.
              onWhisperCancelled(dialog, which);
            });
          }
        } else if (this.getString(StringRes.hide_in_back_activity_key).equalsIgnoreCase(key)) {
          if ((boolean) newValue) {
            // Only turning the option on does anything; turning it off leaves the task as it is.
            AppUtils.excludeFromRecents(this.getActivity());
          }
        }
      }
    } catch (Exception e) {
      CrashReporter.logException( e);
    }
    // Every path, including the catch, returns true, so the new value is accepted.
    return true;
  }

  private void onWhisperCancelled(MaterialDialog dialog, DialogAction which) {
    PreferenceHelper.getInstance().putBoolean2(this.getString(StringRes.show_whisper_key), true);
  }

  private void onWhisperDisableConfirmed(MaterialDialog dialog, DialogAction which) {
    // The false value is written on a background thread.
    AsyncTask.execute(() -> hideWhisperSetting());
  }

  private boolean onSdkListClick(Preference preference) {
    AppUtils.openWebPage(this.getActivity(), "https://www.app-site.example/sdk_list.html");
    return true;
  }

  private void showClearCacheDialog() {
    try {
      // The dialog message includes the current size of Glide's photo cache directory.
      String msg = this.getString(StringRes.clear_cache_msg, new Object[]{AppUtils.getFormattedFileSize(Glide.getPhotoCacheDir(this.getActivity()))});
      AppUtils.showDialogWithMessage(this.getActivity(), this.getString(StringRes.hint), msg, (dialog, which) -> {
        onClearCacheConfirmed(dialog, which);
      });
    } catch (Exception e) {
      CrashReporter.logException( e);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK, and 102 is the delete request, so a successful deletion logs out,
    // opens login and finishes all tracked activities.
    if (resultCode == -1 && requestCode == 102) {
      UserHelper.logout(this.getActivity());
      this.startActivity(new Intent(this.getActivity(), LoginActivity.class));
      ActivityStack.finishAll();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.addPreferencesFromResource(XmlRes.pref_general);
    // Preferences are bound shortly after creation
    (new Handler()).postDelayed(() -> {
      // initPreferencesSafely wraps bindPreferences, which already catches its own exceptions, in
      // a second catch.
      initPreferencesSafely();
    }, 50L);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.onCleanup();
  }

  {
    // Instance initializers run before the constructor body, so the listener exists before
    // onCreate schedules binding.
    this.changeListener = (preference, newValue) -> onPreferenceChange(preference, newValue);
  }
}
