/*
 * Converts pattern cells to bytes, one byte per cell as row times three plus column, and back
 * again, and wraps those bytes as Base64 text either directly or after a SHA-1 digest.
 * decodePattern reverses encodePattern, while encodeHash yields a one-way value that cannot be
 * decoded back into cells.
 */
package com.callalin.lock.app;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public abstract class PatternCodec
{
  private static byte[] decodeBase64(String paramString)
  {
    return Base64.decode(paramString, 0);
  }

  private static String toBase64(byte[] paramArrayOfByte) {
    // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; decoding with flag 0, DEFAULT,
    // still accepts it.
    return Base64.encodeToString(paramArrayOfByte, 2);
  }

  public static List toPatternList(byte[] paramArrayOfByte)
  {
    ArrayList localArrayList = new ArrayList();
    for (byte b : paramArrayOfByte)
      localArrayList.add(LockPatternView.Cell.of(b / 3, b % 3));
    return localArrayList;
  }

  public static byte[] toPatternBytes(List paramList)
  {
    int i = paramList.size();
    byte[] arrayOfByte = new byte[i];
    for (int j = 0; j < i; ++j)
    {
      LockPatternView.Cell localPatternCell = (LockPatternView.Cell)paramList.get(j);
      // Row 1, column 2 becomes byte 5.
      arrayOfByte[j] = (byte)(localPatternCell.getRow() * 3 + localPatternCell.getColumn());
    }
    return arrayOfByte;
  }

  public static byte[] hashPattern(List paramList) {
    return sha1(toPatternBytes(paramList));
  }

  public static String encodeHash(List paramList) {
    return toBase64(hashPattern(paramList));
  }

  public static String encodePattern(List paramList) {
    return toBase64(toPatternBytes(paramList));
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
      // SHA-1 is a required MessageDigest algorithm on Java platforms, so this branch is not
      // expected; it is rethrown unchecked.
      throw new RuntimeException(localNoSuchAlgorithmException);
    }
  }

  public static List decodePattern(String paramString)
  {
    return toPatternList(decodeBase64(paramString));
  }
}
