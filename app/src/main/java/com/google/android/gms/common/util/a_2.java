/*
 * Computes the SHA1 digest of a package's signing certificate: a fetches the package info, and b
 * supplies the MessageDigest, returning null instead of throwing when the algorithm cannot be
 * found.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class a_2 {

    public static final int b;
    private static final Object a;

    static {
        b = 0;
        a = new Object();
    }

    public static byte[] a(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = y5.e_2.a(context).f(packageName, 64);
        // Only a package with exactly one signature is hashed; a null array or several signatures
        // give null rather than a digest of one of them.
        if (packageInfo.signatures != null && packageInfo.signatures.length == 1) {
            MessageDigest messageDigest = b("SHA1");
            return messageDigest != null ? messageDigest.digest(packageInfo.signatures[0].toByteArray()) : null;
        } else {
            return null;
        }
    }

    /**
     * Callers get null, not an exception, on failure, so a passes that null through to its own
     * caller.
     */
    public static MessageDigest b(String algorithm) {
        // Tries the lookup twice before giving up.
        for (int i = 0; i < 2; ++i) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                if (messageDigest != null) {
                    return messageDigest;
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }

        return null;
    }
}
