/*
 * Gathers device identifiers and build facts: a random per-install id kept in the SDK preferences,
 * build strings, the Android ID, the IMEI when permitted, and the advertising id fetched through a
 * raw Binder call to the Google Play services ad-id service. Lookups return empty text instead of
 * failing, except getGoogleAdId, which blocks and throws.
 */
package com.drateno.sdk.kit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Yodo1DeviceUtils {
    private static final String KEY_DEVICE_ID = "drateno_device_id";

    /** An id made once per install and kept in the SDK's preferences. */
    public static synchronized String getDeviceId(Context context) {
        // synchronized keeps two first calls from both seeing no id and storing two different
        // ones. This holds only within one process and only for callers of this method.
        String id = Yodo1SharedPreferences.getString(context, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its four dashes removed gives 32 hex characters. Since getString
            // returns "" for a missing key, an empty stored value is also replaced.
            id = UUID.randomUUID().toString().replace("-", "");
            Yodo1SharedPreferences.put(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI, "" without READ_PHONE_STATE or when the system refuses it. */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        // The permission is checked first, so getImei is reached only when it is granted.
        // checkSelfPermission on Context needs API 23.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The advertising id from Google Play services' ad-id service. Blocks, so never on the main
     * thread; throws when no such service is present or it does not answer.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        // Capacity one: the connection callback hands over the binder, and the calling thread
        // takes it from the queue.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // resolveService is checked first, so a device without the service fails fast. A false
        // result from bindService is handled the same way.
        if (context.getPackageManager().resolveService(intent, 0) == null
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("no advertising id service");
        }
        try {
            // Waits at most 10 seconds for onServiceConnected, which Android delivers on the main
            // thread. A caller on the main thread would therefore always time out.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) throw new IllegalStateException("advertising id service did not connect");
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The request starts with the service's interface token and uses transaction code
                // 1. The reply holds an exception header, which readException rethrows if the
                // service reported an error, followed by the id as a string.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                // Parcels come from a shared pool and are returned to it whether or not the call
                // succeeds.
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Unbinding in finally releases the service on every path after a successful bind,
            // including a timeout.
            context.unbindService(connection);
        }
    }
}
