/*
 * Caches process facts in static fields. Method a returns the process name, from Application on
 * API 28 and above, else from the first line of /proc/<pid>/cmdline with the pid kept in field b;
 * method b works out once whether the process is isolated and keeps the answer in c.
 */
package com.google.android.gms.common.util;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class t_2 {
    private static String a;
    private static int b;
    private static Boolean c;

    public static String a() {
        // A failed lookup stores null, so the next call tries again.
        if (a == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                a = Application.getProcessName();
            } else {
                int pid = b;
                if (pid == 0) {
                    pid = android.os.Process.myPid();
                    b = pid;
                }
                String name = null;
                if (pid > 0) {
                    BufferedReader reader = null;
                    try {
                        int digits = String.valueOf(pid).length();
                        StringBuilder sb = new StringBuilder(digits + 14);
                        sb.append("/proc/").append(pid).append("/cmdline");
                        String path = sb.toString();
                        // Disk reads are permitted only while the file is opened; finally restores
                        // the old policy even if opening throws.
                        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader(path));
                        } finally {
                            StrictMode.setThreadPolicy(threadPolicy);
                        }
                        String line = reader.readLine();
                        p5.i_2.m(line);
                        // trim also removes the NUL bytes that can end the line, since it strips
                        // every character up to the space code.
                        name = line.trim();
                    } catch (IOException ignored) {
                        // A failed read leaves the name unset.
                    } finally {
                        l_2.a(reader);
                    }
                }
                a = name;
            }
        }
        return a;
    }

    public static boolean b() {
        Boolean isolated = t_2.c;
        if (isolated == null) {
            // If p_2.h() is false the call goes through i6.t_2 by name, and a
            // ReflectiveOperationException is taken as not isolated; a null result throws i6.b_2
            // instead.
            if (p_2.h()) {
                isolated = android.os.Process.isIsolated();
            } else {
                try {
                    Object result = i6.t_2.a(android.os.Process.class, "isIsolated");
                    Object[] args = new Object[0];
                    if (result == null) {
                        throw new i6.b_2(i6.x_2.a("expected a non-null reference", args));
                    }
                    isolated = (Boolean) result;
                } catch (ReflectiveOperationException e) {
                    isolated = Boolean.FALSE;
                }
            }
            t_2.c = isolated;
        }
        return isolated;
    }
}
