/*
 * Reads process and package facts from the running system: a process name by pid, the package
 * name, and the installed versionName. The lookups that can miss return a fallback instead of
 * throwing.
 */
package com.drateno.sdk.kit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class SysUtils {

    /** The name of the process with this pid (the package name for the app's main process). */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or the process list can be null; both cases are treated as an empty
        // list.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) return info.processName;
            }
        }
        // When the pid is not listed, only the calling process can still be named, through
        // Application.getProcessName (API 28 and later). Any other pid yields null.
        return pid == android.os.Process.myPid() ? Application.getProcessName() : null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's versionName, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be unset in the manifest, so null becomes "" like a missing package.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
