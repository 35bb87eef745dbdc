/*
 * A channel adapter receives each Application and Activity lifecycle step here, one abstract
 * method per step. A subclass must implement every method, even with an empty body.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * 渠道基础接口: Application 与 Activity 生命周期
 */
public abstract class BasicAdapterBase {
    public abstract void onCreateApplication(Application application);

    public abstract void attachBaseContextApplication(Application application, Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * Both result hooks pass the platform's arguments through unchanged, with the activity first.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
