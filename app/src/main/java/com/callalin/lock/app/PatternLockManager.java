/*
 * Saves and checks a main lock pattern and an optional decoy pattern as strings under two static
 * keys through MmkvPrefs. Checks hash the entered cells with SHA-1 over the
 * row-times-three-plus-column bytes, Base64 the digest without line breaks, and compare strings,
 * so stored values must have been written in that same encoded form; the change and store methods
 * save whatever string they receive. A successful verifyPassword also stamps lastUnlockTime.
 */
package com.callalin.lock.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import app.helper.MmkvPrefs;

public class PatternLockManager extends AbstractLockManager
{
  public static String passwordKey = "passcode_lock_prefs_password_key";
  public static String decoyPatternKey = "decoy_pattern_key";

  /**
   * Null until verifyPassword first succeeds; each later success replaces it.
   */
  public Date lastUnlockTime;

  /**
   * Passed to every MmkvPrefs key lookup here; writes go through MmkvPrefs.getEditor without it.
   */
  private Application application;

  public PatternLockManager(Application paramApplication)
  {
    this.application = paramApplication;
  }

  private static String toBase64(byte[] paramArrayOfByte)
  {
    return Base64.encodeToString(paramArrayOfByte, 2);
  }

  public static byte[] toPatternBytes(List paramList)
  {
    int i = paramList.size();
    byte[] arrayOfByte = new byte[i];
    for (int j = 0; j < i; ++j)
    {
      LockPatternView.Cell localPatternCell = (LockPatternView.Cell)paramList.get(j);
      arrayOfByte[j] = (byte)(localPatternCell.getRow() * 3 + localPatternCell.getColumn());
    }
    return arrayOfByte;
  }

  public static byte[] hashPattern(List paramList) {
    return sha1(toPatternBytes(paramList));
  }

  private static byte[] sha1(byte[] paramArrayOfByte)
    {
      try
      {
        MessageDigest localMessageDigest = MessageDigest.getInstance("SHA-1");
        return localMessageDigest.digest(paramArrayOfByte);
      }
      catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
      {
        throw new RuntimeException(localNoSuchAlgorithmException);
      }
    }

  /**
   * Compares against the caller-supplied encoded hash instead of the stored value, so nothing is
   * read from storage.
   */
  @Override
  public boolean checkPattern(Context paramContext, String paramString, List paramList)
  {
    return toBase64(hashPattern(paramList)).equals(paramString);
  }

  @Override
  public boolean matchesPattern(Context paramContext, String paramString, List paramList) {
    if (toBase64(hashPattern(paramList)).equals(paramString)) {
      return true;
    }
    return false;
  }

  @Override
  public void clearPassword() {
    // Removing the main pattern also removes the decoy, so a decoy does not outlive the password
    // through this path.
    storePassword(null);
    clearDecoy();
  }
  @Override
  public void clearDecoy() {
    storeDecoy(null);
  }

  @Override
  public void changePassword(String paramString) {
    storePassword(paramString);
  }
  @Override
  public boolean changeDecoy(String paramString) {
    return storeDecoy(paramString);
  }

  @Override
  public boolean hasDecoy() {
    // Only key presence is checked; a stored value of any content counts.
    return MmkvPrefs.containsKey(decoyPatternKey, this.application);
  }

  @Override
  public boolean hasPassword() {
    if (MmkvPrefs.containsKey(passwordKey, this.application))
      return true;
    return false;
  }

  @Override
  public boolean matchesDecoy(List paramList)
  {
    // If the stored value is null the comparison is false, since String.equals(null) returns
    // false.
    return toBase64(hashPattern(paramList)).equals(MmkvPrefs.getStringWithContext(decoyPatternKey, this.application));
  }

  @Override
  public boolean verifyPassword(List paramList) {
    if (toBase64(hashPattern(paramList)).equals(MmkvPrefs.getStringWithContext(passwordKey, this.application)))
    {
      this.lastUnlockTime = new Date();
      return true;
    }
    return false;
  }

  public boolean storeDecoy(String paramString)
  {
    // A null argument removes the key instead of storing it; the result is true in both cases.
    SharedPreferences.Editor localEditor = MmkvPrefs.getEditor();
    if (paramString == null)
      localEditor.remove(decoyPatternKey);
    else {
      localEditor.putString(decoyPatternKey, paramString);
    }
    localEditor.apply();

    return true;
  }

  public boolean storePassword(String paramString) {
    SharedPreferences.Editor localEditor = MmkvPrefs.getEditor();
    if (paramString == null) {
      localEditor.remove(passwordKey);
      localEditor.apply();
    } else {
      localEditor.putString(passwordKey, paramString);
      localEditor.apply();
    }

    return true;
  }
}
