package com.drateno.android.dmp;

import android.app.Activity;

/**
 * Base of an analytics plug-in. Yodo1AnalyticsAdapterFactory creates each plug-in by its public
 * no-argument constructor; Yodo1AnalyticsActivityObserver hands it the main activity's lifecycle.
 */
public abstract class AdapterAnalyzeBase {

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
