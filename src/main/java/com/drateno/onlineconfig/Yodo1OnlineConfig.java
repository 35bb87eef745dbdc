/*
 * Keeps one process-wide map of server parameters. init fills the map from the copy saved in
 * shared preferences, getOnlineConfig replaces it with the server's data and saves that copy, and
 * getConfigParam reads it. If init has not set the context, fetched data is used in memory but not
 * saved. A failed fetch keeps the old map. onDestroy empties the map until the next init.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The online config: key/value parameters fetched from the "drateno_onlineconfig_url" setting.
 * The server answers {"error_code":0,"data":{key:value,...}}. The last data fetched is saved in
 * the shared preferences, so it is there again after a restart once init has run.
 */
public class Yodo1OnlineConfig {

    private static final String TAG = "[Yodo1OnlineConfig] ";
    private static final String KEY_SAVED_CONFIG = "drateno_online_config";
    private static final int WHAT_ONLINE_CONFIG = 1001;

    /** The game's publishing channel, set by the SDK's start. */
    public static String ChannelCode = "";

    private static Yodo1OnlineConfig instance;

    private Context mContext;
    private final Map<String, String> params = new HashMap<>();

    public static synchronized Yodo1OnlineConfig getInstance() {
        if (instance == null) {
            instance = new Yodo1OnlineConfig();
        }
        return instance;
    }

    /**
     * Keeps the application context and loads the data saved by the last fetch.
     */
    public void init(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
        // Cleared first, so a second init does not mix old keys with saved ones; unreadable saved
        // JSON leaves the map empty.
        params.clear();
        String saved = Yodo1SharedPreferences.getString(mContext, KEY_SAVED_CONFIG);
        if (!TextUtils.isEmpty(saved)) {
            try {
                readData(new JSONObject(saved));
            } catch (JSONException e) {
                YLog.e(TAG + "saved config unreadable: " + e.getMessage());
            }
        }
    }

    /**
     * True once init loaded saved data, or a fetch brought at least one key.
     */
    public boolean hasData() {
        return !params.isEmpty();
    }

    public String getConfigParam(String key, String defaultValue) {
        String value = params.get(key);
        // Stored values are never null because readData uses optString, so null here means the key
        // is absent: getConfigParam("x", "off") gives "off".
        return value == null ? defaultValue : value;
    }

    /**
     * Fetches the config; on success it replaces the data and is saved.
     */
    public void getOnlineConfig(final Yodo1OnlineConfigListener listener) {
        String url = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_onlineconfig_url");
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Sent as a query parameter; it is empty until the SDK sets ChannelCode.
        request.add("channel_code", ChannelCode);
        Yodo1HttpManage.getInstance().connect(WHAT_ONLINE_CONFIG, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                JSONObject body;
                try {
                    body = new JSONObject(response.get());
                } catch (JSONException e) {
                    finish(listener, 1, "unreadable answer: " + e.getMessage());
                    return;
                }
                // A missing error_code reads as -1 and counts as failure, so {"data":{}} alone
                // keeps the old parameters.
                if (body.optInt("error_code", -1) != 0) {
                    finish(listener, 1, body.optString("error_msg"));
                    return;
                }
                JSONObject data = body.optJSONObject("data");
                // A success with no data object clears every parameter and saves "{}".
                if (data == null) {
                    data = new JSONObject();
                }
                // Cleared before reading, so keys the server dropped disappear too.
                params.clear();
                readData(data);
                if (mContext != null) {
                    Yodo1SharedPreferences.put(mContext, KEY_SAVED_CONFIG, data.toString());
                }
                finish(listener, 0, "");
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                finish(listener, 1, "request failed");
            }
        }, true);
    }

    private void readData(JSONObject data) {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString stores every value as a string: a number 5 becomes "5".
            params.put(key, data.optString(key));
        }
    }

    private void finish(Yodo1OnlineConfigListener listener, int code, String error) {
        YLog.d(TAG + "getDataFinish code: " + code + ", " + error);
        // Each outcome of a fetch reaches the listener here exactly once; the listener must not be
        // null.
        listener.getDataFinish(code, error);
    }

    /**
     * Drops the data in memory and the context; init loads the saved data again.
     */
    public void onDestroy() {
        params.clear();
        mContext = null;
    }
}
