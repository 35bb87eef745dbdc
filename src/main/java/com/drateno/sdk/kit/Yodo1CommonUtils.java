package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class Yodo1CommonUtils {
    /** 11 digits, mainland mobile numbers start with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** The application's meta-data value under this key as text, "" when absent. */
    public static String getMetedataStr(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isMobile(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    /** Current time in milliseconds since the epoch (UTC). */
    public static long getUTCTime() {
        return System.currentTimeMillis();
    }

    /** The number in the text, 0 when it is empty or not a number. */
    public static long getLongValues(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static byte[] gzipCompress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(text.getBytes(StandardCharsets.UTF_8));
        gzip.close();
        return out.toByteArray();
    }
}
