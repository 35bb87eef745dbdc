/*
 * Shows how a game activity wires the SDK in: onCreate initializes Yodo1Builder with the app key,
 * and onStart, onResume, onPause and onActivityResult each call the superclass first and then pass
 * the same event to the basic adapter of every channel held by ChannelAdapterFactory.
 */
package com.drateno.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

/** Example: a game's main activity. It starts the SDK and forwards its lifecycle to the channel. */
public class GameActivity extends Activity {
    public static String appKey = "appkey-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Yodo1Builder.getInstance().init(this, appKey);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map is read again on every callback, so each channel present when the event happens
        // is reached; an empty map forwards nothing.
        for (ChannelAdapterBase channel : ChannelAdapterFactory.getInstance().getAllChannelAdapter().values()) {
            channel.getBasicAdapter().onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ChannelAdapterBase channel : ChannelAdapterFactory.getInstance().getAllChannelAdapter().values()) {
            channel.getBasicAdapter().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ChannelAdapterBase channel : ChannelAdapterFactory.getInstance().getAllChannelAdapter().values()) {
            channel.getBasicAdapter().onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are not filtered: every channel sees every result and must skip codes it
        // did not start.
        for (ChannelAdapterBase channel : ChannelAdapterFactory.getInstance().getAllChannelAdapter().values()) {
            channel.getBasicAdapter().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
