/*
 * Test double for an analytics plug-in: each lifecycle override appends the call name and the
 * activity's simple class name to calls, such as "onPause Activity" for a plain Activity, so tests
 * can check which callbacks arrived and in what order.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;

import com.drateno.android.dmp.AdapterAnalyzeBase;

import java.util.ArrayList;
import java.util.List;

/** An analytics plug-in handed in the way an integrating module would: records what it is told. */
public class Yodo1AnalyticsForUmeng extends AdapterAnalyzeBase {
    public final List<String> calls = new ArrayList<>();

    /**
     * A null activity throws NullPointerException at getClass.
     */
    private void record(String call, Activity activity) {
        calls.add(call + " " + activity.getClass().getSimpleName());
    }

    @Override
    public void onStart(Activity activity) {
        record("onStart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        record("onResume", activity);
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        record("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        record("onDestroy", activity);
    }
}
