/*
 * Stores analytics rows in a local table through the dao and sends them to a server as one
 * gzip-compressed, MD5-signed JSON POST. initSDK must run first, because it sets the app key,
 * device id, channel and dao that the other methods read. Launch records come in through
 * saveLaunchEvent, which looks up the ad id on a new thread, stores the row and then tries an
 * upload. Event records come in through onEvent and wait for a later upload. Update builds the
 * batch and hands the server's reply to a listener, and onYodo1RequestComplete deletes the sent
 * rows when the reply reports success.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;
import com.drateno.plugin.dmp.drateno.db.Yodo1UtilDao;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1OperatorUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buffers launch and event records in a local table and uploads them in one batch. The rows of a
 * batch are removed only after a response with error_code 0, so they are kept across failed
 * uploads, and rows stored while the batch is on its way stay for the next one.
 */
public class Yodo1AnalyticsForDrateno implements Yodo1RequestListener {
	private static final String TAG = "[Yodo1AnalyticsForDrateno] ";
    private String deviceId;
    private Activity activity;
    private Yodo1UtilDao dao;
    /**
     * Set by saveLaunchEvent's thread before each launch row is built, and empty until a lookup
     * succeeds.
     */
    private String gaid = "";
    
    private String appKey = "";

    // 数据统计
    private static final String URL_LOG_EVENT = "https://da.analytics.example/log/event";

    private static Yodo1AnalyticsForDrateno instance;
    private String channelCode = "";
    /**
     * Time of the last upload attempt, in the same millisecond clock as getUTCTime. Because it is
     * static, all instances share one gap, and its starting value of 0 lets the first attempt
     * through.
     */
    private static long uptime = 0;
    /** Rows in the batch last sent: the oldest rows of the table when it was read. */
    private int sentRows;

    //初始化SDK
    public void initSDK(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
        this.deviceId = Yodo1DeviceUtils.getDeviceId(activity);
        // A channel code saved in preferences takes precedence, and the online config's code is
        // used only when none is saved.
        this.channelCode = Yodo1SharedPreferences.getString(activity, "ChannelCode");
        if (TextUtils.isEmpty(channelCode)) {
			channelCode = Yodo1OnlineConfig.ChannelCode;
		}
        // The dao is kept across repeated initSDK calls.
        if (dao==null) {
        	dao = new Yodo1UtilDao(activity);
		}
        long lines = dao.getLines();
        // When the table holds more than 10000 rows, every row is dropped rather than uploaded,
        // which keeps the table's size bounded.
        if (lines>10000) {
        	dao.deleteALL();
		}
    }

    public void onDestroy(Activity activity){
    	// Any exception from closing is swallowed, including the NullPointerException raised when
    	// initSDK never ran and dao is still null.
    	try {
			dao.getClose();
		} catch (Exception e) {
		}
    }
    
    /**
     * Builds a launch row for the new session sessionid, packs the previous session id and its
     * duration into the terminal JSON string, stores the row and then tries an upload at once.
     */
    private void saveLaunchData(Context context, String launchtime, String sessionid, String lastsessionid, String duration) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionid", lastsessionid);
            // A null or empty duration is sent as "0".
            if (TextUtils.isEmpty(duration)) {
                duration = "0";
            }
            jsonObject.put("duration", duration);
            
            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
            analyticsInfo.setChannel(channelCode);
            analyticsInfo.setSessionId(sessionid);
            analyticsInfo.setTimestamp(launchtime);
            analyticsInfo.setOs("android");
            analyticsInfo.setNetwork(Yodo1OperatorUtils.getNetWorkType(context));
            analyticsInfo.setDeviceId(deviceId);
            analyticsInfo.setOsVersion(Yodo1DeviceUtils.getOsVersion());
            analyticsInfo.setPhoneVersion(Yodo1DeviceUtils.getPhoneVersion());
            analyticsInfo.setDeviceName(Yodo1DeviceUtils.getPhoneBrand());
            analyticsInfo.setBundleId(SysUtils.getPackageName(context));
            analyticsInfo.setClientVersion(SysUtils.getVersionName(context));
            analyticsInfo.setGaid(gaid);
            analyticsInfo.setAndroidId(Yodo1DeviceUtils.getAndroidID(context));
            analyticsInfo.setImei(Yodo1DeviceUtils.getIMEI(context));
            analyticsInfo.setTerminal(jsonObject.toString());
            analyticsInfo.setEventType("launch");
            YLog.d(TAG + "launch: " + analyticsInfo.toString());
            dao.add(analyticsInfo);
            // Update still applies its appKey check and its 297-second gap, so this upload goes
            // out only when both pass, and otherwise the row waits for the timer.
            Update(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends every stored row in one request and passes the reply, whether the request succeeded or
     * failed, to listener. With this class as the listener, the batch rows are deleted on success.
     */
    public void Update(final Yodo1RequestListener listener) {
    	if (TextUtils.isEmpty(appKey)) {
    		YLog.d(TAG + "appKey为空, 中止上报");
    		return;
    	}
    	YLog.d(TAG + "当前时间: "+Yodo1CommonUtils.getUTCTime());
    	YLog.d(TAG + "上一次上传时间: "+uptime);
    	// The 297-second gap is 3 s shorter than the 300-second upload timer in
    	// Yodo1AnalyticsManage, so a tick that fires up to 3 s early still passes, while a launch
    	// upload inside the gap makes the next tick skip.
    	if ((Yodo1CommonUtils.getUTCTime()-uptime)<(297*1000)) {
    		YLog.d(TAG + "5min上报一次数据, 未满足上报时间, 中止上报");
    		return;
    	}
    	// uptime moves forward before the table is read, so an empty table or a failed send still
    	// holds off the next attempt for 297 s.
    	uptime = Yodo1CommonUtils.getUTCTime();
        final String timestamp = Yodo1CommonUtils.getUTCTime() + "";
        final String signForm = appKey + timestamp + "logupload";
        // The signature is the MD5 of appKey, the timestamp string and the literal "logupload",
        // and the same timestamp string is sent in the body field "timestamp".
        final String signTo = MD5EncodeUtil.MD5Encode(signForm);
        List<AnalyticsInfo> infos = dao.queryAllAnalyticsInfo();
        if (infos==null || infos.size()==0) {
        	YLog.d(TAG + "上报数据为空, 中止上报");
        	return;
		}
        sentRows = infos.size();
        JSONObject jsonBody = new JSONObject();
        try {
            JSONArray dataBody = new JSONArray();
            for (int i = 0; i < infos.size(); i++) {
                JSONObject recordBody = new JSONObject();
                JSONObject dataItem = new JSONObject();
                AnalyticsInfo info = infos.get(i);
                // Each row becomes an object with a single key: "event" for rows of type "event",
                // and "launch" for every other type. Event data and terminal are stored as JSON
                // text and parsed back here, so they nest as objects rather than as quoted
                // strings.
                if (info.getEventType().equals("event")) {
                	dataItem.put("sessionid", info.getSessionId());
                    dataItem.put("timestamp", info.getTimestamp());
                    dataItem.put("device_id", info.getDeviceId());
                    dataItem.put("eventid", info.getEventId());
                    dataItem.put("event_data", new JSONObject(info
                                    .getEventData()));
                    dataItem.put("channel", info.getChannel());
                    dataItem.put("client_version", info.getClientVersion());
                    recordBody.put("event", dataItem);
				}else {
					dataItem.put("sessionid", info.getSessionId());
					dataItem.put("timestamp", info.getTimestamp());
                    dataItem.put("device_id", info.getDeviceId());
                    dataItem.put("os", info.getOs());
                    dataItem.put("os_version", info.getOsVersion());
                    dataItem.put("phone_version", info.getPhoneVersion());
                    dataItem.put("device_name", info.getDeviceName());
                    dataItem.put("client_version", info.getClientVersion());
                    dataItem.put("bundle_id", info.getBundleId());
                    dataItem.put("channel", info.getChannel());
                    dataItem.put("android_gaid", info.getGaid());
                    dataItem.put("android_imei", info.getImei());
                    dataItem.put("android_id", info.getAndroidId());
                    dataItem.put("terminal", new JSONObject(info.getTerminal()));
                    recordBody.put("launch", dataItem);
				}
                dataBody.put(recordBody);
            }
            jsonBody.put("game_appkey", appKey);
            jsonBody.put("timestamp", timestamp);
            jsonBody.put("data", dataBody);
            jsonBody.put("sdk_version", Yodo1SdkUtils.getSdkVersion(activity));
            jsonBody.put("sdk_type", Yodo1SdkUtils.getSdkType(activity));
            jsonBody.put("sign", signTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestBody = jsonBody.toString();
        YLog.d(TAG + "Request body: " + requestBody);

        // A non-empty drateno_analytics_url in the basic config replaces the built-in URL.
        Request<String> httpRequest = NoHttp.createStringRequest(TextUtils.isEmpty(Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_analytics_url")) ? URL_LOG_EVENT : Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_analytics_url"), RequestMethod.POST);
        byte[] data = null;
		try {
			// The JSON text is gzip-compressed, and the body is sent with Content-Encoding gzip
			// and the exact compressed byte length.
			data = Yodo1CommonUtils.gzipCompress(requestBody);
			httpRequest.addHeader("Content-Length", String.valueOf(data.length));
			httpRequest.addHeader("Content-Encoding", "gzip");
		} catch (IOException e) {
			e.printStackTrace();
		}
        httpRequest.setDefineRequestBody(new ByteArrayInputStream(data), "application/json");
        
        YLog.d(TAG + "Sending POST request to " + httpRequest.url());

        // Success and failure both pass the wrapped response to the listener, so a failed request
        // also ends in onYodo1RequestComplete, which deletes rows only on an error_code of 0.
        Yodo1HttpManage.getInstance().connect(101, httpRequest, new HttpListener<String>() {

            @Override
            public void onSucceed(int requestCode, Response<String> result) {
                YLog.d(TAG + "Connect onSucceed, what: " + requestCode + ", the response: " + (result == null ? "null" : result.get()));
                Yodo1SDKResponse responseObject = Yodo1HttpManage.getInstance().getResponseObject(1, result);
                listener.onYodo1RequestComplete(responseObject);
            }

            @Override
            public void onFailed(int requestCode, Response<String> result) {
                YLog.d(TAG + "Connect onFailed, what: " + requestCode + ", the response: " + (result == null ? "null" : result.get()));
                Yodo1SDKResponse responseObject = Yodo1HttpManage.getInstance().getResponseObject(1, result);
                listener.onYodo1RequestComplete(responseObject);
            }
        }, false);
    }

    /**
     * 事件记录
     *
     * @param eventJSONData 事件的描述
     */
    public void onEvent(String sessionId, String eventId, HashMap<String, Object> eventJSONData) {
    	
        // Entries with null values are dropped, and the rest go into a JSON object that is stored
        // as text and parsed again at upload.
        JSONObject eventJO = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : eventJSONData.entrySet()) {
                if (entry.getValue() != null) {
                    eventJO.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsInfo info = new AnalyticsInfo();
        info.setChannel(channelCode);
        info.setSessionId(sessionId);
        info.setTimestamp(Yodo1CommonUtils.getUTCTime()+"");
        info.setDeviceId(deviceId);
        info.setEventId(eventId);
        info.setEventData(eventJO.toString());
        info.setClientVersion(SysUtils.getVersionName(this.activity));
        info.setEventType("event");
        YLog.d(TAG + "event: " + info.toString());
        // The row is only stored here, and it is sent by the next Update, which comes from the
        // timer or from a launch.
        dao.add(info);
        
    }

	@Override
	public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
		String responseString = responseObject.getResponseString();
		YLog.d(TAG + "yodo1游戏事件 上报结果： " + responseString);
		if (!TextUtils.isEmpty(responseString)) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// optInt yields 0 when error_code is absent or not a number, so such a reply also
				// counts as success and deletes the oldest sentRows rows.
				int error_code = jsonObject.optInt("error_code");
				if (error_code==0) {
					YLog.d(TAG + "yodo1游戏事件 上报成功 ");
					dao.deleteFirst(sentRows);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			YLog.d(TAG + "yodo1游戏事件 上报失败  返回数据为空 ");
		}
	}

	/**
	 * Runs on its own thread with a Looper, so code on it that needs a looper can run. The looper
	 * quits once the work is done, and the thread ends. If the ad id lookup throws, gaid
	 * keeps its previous value.
	 */
	public void saveLaunchEvent(final Context context, final String launchtime,
			final String sessionid, final String lastsessionid,
			final String duration) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				try {
            		// gaid is written here and read by saveLaunchData on this same thread
            		// immediately afterwards.
            		gaid = Yodo1DeviceUtils.getGoogleAdId(context);
                } catch (Exception e) {
					e.printStackTrace();
				}
            	saveLaunchData(context, launchtime, sessionid, lastsessionid, duration);
				// Quitting before loop makes loop handle any messages already queued and then
				// return at once instead of blocking.
				Looper.myLooper().quitSafely();
            	Looper.loop();
			}
		}).start();
	}

}
