/*
 * Does its work in onCreate alone and serves no data: query, insert, delete, update and getType
 * return null or 0. Startup turns on debug logging when either switch is set, registers
 * Yodo1AdvertActivityObserver on the Application and initialises online config. Then, in the
 * process named after the package, and only if config data is already present, it builds the ad
 * adapters and calls onCreateApplication on each one and on Yodo1AdvertHelper.
 */
package com.drateno.advert.factory;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YFileUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;

import java.util.Map;

public class Yodo1AdvertProvider extends ContentProvider {
    /**
     * Holds the observer that is currently registered, so that a repeated registerLifecycle can
     * unregister it before adding a new one instead of stacking duplicates.
     */
    private Yodo1AdvertActivityObserver lifecycle;
    private static final String TAG = "[Yodo1AdvertProvider] ";

    @Override
    public boolean onCreate() {
        Log.d("drateno-games-sdk", TAG + "onCreate");
        // Logging is enabled if the external-storage file contains "openYodo1Log" or the metadata
        // below equals "true". Neither source ever turns logging off.
        String config = YFileUtils.readFilesFromSDCard(".yodo1ads");
        if (!TextUtils.isEmpty(config)) {
            if (config.contains("openYodo1Log")) {
                YLog.setDebugMode(true);
                YLog.setOnLog(true);
                YLog.v(TAG + "开启Yodo1Log，打开测试模式");
            }
        }
        //从meteData 中读取测试模式开关
        String openLog = Yodo1CommonUtils.getMetedataStr(getContext(), "Y_SDK_LOG");
        if (openLog.equals("true")) {
            YLog.setDebugMode(true);
            YLog.setOnLog(true);
            YLog.v(TAG + "开启Yodo1Log，打开测试模式");
        }

        // The context is cast to Application. Registration happens before the process check, so
        // the observer is active in every process of the app.
        registerLifecycle((Application) this.getContext());
        Yodo1OnlineConfig.getInstance().init(getContext());
        // Compares the package name with the name of the current process. Only the process named
        // after the package initialises adapters; any secondary process of the app skips this
        // block.
        if (this.getContext().getPackageName().equals(SysUtils.getProcessName(getContext(), android.os.Process.myPid()))) {
            // If no config data is held at this point, no adapters are initialised here. The
            // observers then iterate whatever the factory already holds.
            if (Yodo1OnlineConfig.getInstance().hasData()) {
                Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(getContext());
                for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
                    if (entry.getValue() != null) {
                        entry.getValue().onCreateApplication((Application) getContext());
                    }
                }
                Yodo1AdvertHelper.getInstance().onCreateApplication(getContext());
            }
        }
        // Returning true reports that the provider loaded successfully.
        return true;
    }

    private void registerLifecycle(Application application) {
        if (lifecycle != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycle);
        }
        lifecycle = new Yodo1AdvertActivityObserver();
        application.registerActivityLifecycleCallbacks(lifecycle);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
