/*
 * Tracks play sessions for the analytics helper and drives its uploads from the activity
 * lifecycle. initSDK starts a session and records a launch. onResume opens a new session when more
 * than 30 minutes have passed since the last heartbeat, then starts two timers, and onPause saves
 * a last heartbeat and cancels them. The timer threads only post messages to a Handler, which runs
 * the 5-minute upload and the 5-second heartbeat on the looper of the thread that built this
 * instance. Session id, duration and last heartbeat time are kept in shared preferences so they
 * carry across restarts, while static fields hold the current values.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Yodo1AnalyticsManage {

    private static final String TAG = "[Yodo1AnalyticsManage] ";
    private static Activity mActivity;
    private String deviceId;

    /**
     * A single helper is shared by every instance and by the Handler.
     */
    private static Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();

    /**
     * Start, in ms, of the interval not yet added to duration. onResume resets it, and each
     * heartbeat moves it forward.
     */
    private static long launchTime;
    private static String sessionId;
    private static long terminalTime;
    /**
     * Seconds played in the current session, mirrored to the "duration" preference.
     */
    private static long duration = 0;

    private final static int WHAT_REFRESH_DATA_IMMEDIATE = 5000;
    private final static int WHAT_REFRESH_DATA_TIMED = 5001;

    private static boolean newSession = false;

    private static Yodo1AnalyticsManage instance;

    public static Yodo1AnalyticsManage getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsManage();
        }
        return instance;
    }

    //初始化SDK
    public void initSDK(Activity activity, String appKey) {
        YLog.d(TAG + "initSDK...");
        // When the online switch is "off", isInitialized stays false and every other public method
        // returns at once.
        if(Yodo1OnlineConfig.getInstance().getConfigParam("Yodo1AnalyticSwitch","on").equals("off")){
        	YLog.d(TAG + "Yodo1数据统计关闭");
        	return;
        }
        mActivity = activity;
        this.deviceId = Yodo1DeviceUtils.getDeviceId(activity);
        launchTime = Yodo1CommonUtils.getUTCTime();
        sessionId = generateSessionId(deviceId, launchTime + "");
        String lastsession = Yodo1SharedPreferences.getString(mActivity, "sessionid");
        // With no saved session, the launch row names the new session as its own previous one.
        String lastsessionid = TextUtils.isEmpty(lastsession) ? sessionId : lastsession;
        // This is read before the reset below, so the launch row carries the last session's final
        // duration.
        String sduration = Yodo1SharedPreferences.getString(mActivity, "duration");
        // The new session is stored as onResume stores one, so the first onResume keeps it.
        Yodo1SharedPreferences.put(mActivity, "sessionid", sessionId);
        Yodo1SharedPreferences.put(mActivity, "duration", "0");
        Yodo1SharedPreferences.put(mActivity, "terminaltime", launchTime + "");
        helper.initSDK(activity, appKey);
        helper.saveLaunchEvent(activity, launchTime+"", sessionId, lastsessionid, sduration);
        
        isInitialized = true;
    }

    public void onResume(Activity activity) {
    	if (!this.isInitialized) {
			return;
		}
        YLog.d(TAG + "onResume...");

        try
        {
            // launchTime restarts at resume, so time spent in the background is never added to
            // duration.
            launchTime = Yodo1CommonUtils.getUTCTime();
            sessionId = Yodo1SharedPreferences.getString(mActivity, "sessionid");
            terminalTime = Yodo1CommonUtils.getLongValues(Yodo1SharedPreferences.getString(mActivity, "terminaltime"));
            duration = Yodo1CommonUtils.getLongValues(Yodo1SharedPreferences.getString(mActivity, "duration"));

            String oldSession = sessionId;
            boolean sessionExpired = !TextUtils.isEmpty(sessionId);
            // A session expires when the last heartbeat is more than 1800000 ms (30 min) old. For
            // example, with the last heartbeat at t=0, a resume at t=1900000 exceeds 1800000 and
            // starts a new session, while a resume at t=1700000 continues the old one.
            sessionExpired = (sessionExpired) && (launchTime - terminalTime > 1800000L);
            YLog.d(TAG + "Need new session id: " + sessionExpired);
            if ((TextUtils.isEmpty(sessionId)) || (sessionExpired)) {
                sessionId = generateSessionId(this.deviceId, Yodo1CommonUtils.getUTCTime() + "");
                Yodo1SharedPreferences.put(mActivity, "sessionid", sessionId);
                String lastduration = Yodo1SharedPreferences.getString(mActivity, "duration");
                Yodo1SharedPreferences.put(mActivity, "duration", "0");
                duration = 0;
                // The next heartbeat will overwrite duration instead of adding to it.
                newSession = true;
                YLog.d(TAG + "launch data duration onResume: " + lastduration);
                YLog.d(TAG + "launch data sessionId onResume: " + sessionId);
                // The launch row for the new session carries the old id and that session's saved
                // duration.
                helper.saveLaunchEvent(activity, launchTime+"", sessionId, oldSession, lastduration);
            }
            // 定时上传
            startUpdate();
            // 定时刷新本地时间戳
            refreshDate();
        }catch (Exception ex){

        }catch (Error error){

        }

    }

    /**
     * Set to true only by initSDK, and only when analytics is switched on.
     */
    private boolean isInitialized = false;
    public void onPause(Activity activity) {
    	if (!this.isInitialized) {
			return;
		}
        YLog.d(TAG + "onPause...");
        // The final heartbeat runs before the timers stop, so the time since the last 5-second
        // tick is saved.
        toBackRefreshDate();
        closeUpdate();
    }

    public void onDestroy(Activity activity){
    	if (!this.isInitialized) {
			return;
		}
        YLog.d(TAG + "onDestroy...");
        if (helper!=null) {
        	helper.onDestroy(activity);
        }
    }

    /**
     * 事件记录
     *
     * @param eventJSONData 事件的描述
     */
    public void onEvent(final String eventId, final HashMap<String, Object> eventJSONData) {
    	if (!this.isInitialized) {
			return;
		}
    	// The helper is called on a new thread with a prepared looper, which is quit before loop
    	// so the thread ends. sessionId is read when the thread runs, not when onEvent is called.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				if (helper!=null) {
					helper.onEvent(sessionId, eventId, eventJSONData);
				}
				Looper.myLooper().quitSafely();
            	Looper.loop();
			}
		}).start();
    }

    /**
     * Plain concatenation: device id "abc" and timestamp "5000" give "abc5000".
     */
    private static String generateSessionId(String deviceId, String timestamp) {
        return deviceId + timestamp;
    }

    /**
     * Adds the whole seconds since launchTime and moves launchTime forward by them, so each interval
     * is counted once. Example: 5400 ms since the last tick adds 5 s, and the 400 ms are counted with
     * the next tick. The saved terminaltime is the last heartbeat, which onResume compares with the
     * 30-minute gap.
     */
    private static void toBackRefreshDate() {
        terminalTime = Yodo1CommonUtils.getUTCTime();
        long currentDuration = (terminalTime - launchTime) / 1000;
        launchTime += currentDuration * 1000;

        if (newSession) {
            duration = currentDuration;
            newSession = false;
        } else {
            duration += currentDuration;
        }

        YLog.d(TAG + "total duration: " + duration + " seconds");
        Yodo1SharedPreferences.put(mActivity, "duration", String.valueOf(duration));
        Yodo1SharedPreferences.put(mActivity, "terminaltime", String.valueOf(terminalTime));
    }

    /**
     * Bound to the looper of the thread that constructs the instance, and both timers post their
     * messages here.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_DATA_IMMEDIATE:
                	// Update applies its own appKey check and 297-second gap, so a tick can end
                	// without a request.
                	helper.Update(helper);
                    break;
                case WHAT_REFRESH_DATA_TIMED:
                    toBackRefreshDate();
                    break;
            }
        }
    };

    private static TimerTask uploadTask;
    private static TimerTask refreshTask;
    private static Timer uploadTimer;
    private static Timer refreshTimer;

    private void startUpdate() {
        uploadTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = WHAT_REFRESH_DATA_IMMEDIATE;
                handler.sendMessage(message);
                YLog.d(TAG + "发送数据");
            }
        };
        // Each call starts a new Timer thread, which closeUpdate cancels.
        uploadTimer = new Timer();
        uploadTimer.schedule(uploadTask, 5000, 300000); // 5s后开始执行，每隔5分钟执行一次
        YLog.d(TAG + "开启定时上传");
    }

    private void refreshDate() {
        refreshTask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT_REFRESH_DATA_TIMED;
                handler.sendMessage(message);
            }
        };

        refreshTimer = new Timer();
        // The heartbeat starts after 1000 ms and repeats every 5000 ms, so between ticks at most
        // about 5 s of play is unsaved.
        refreshTimer.schedule(refreshTask, 1000, 5000);
    }

    /**
     * Cancelling each Timer ends its thread, and the fields are nulled so a second call skips
     * them. Messages already posted to the handler still run.
     */
    private void closeUpdate() {
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }

        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

}
