/*
 * Robolectric tests of the analytics manager and its uploader against a test HTTP server. They
 * cover signed gzip launch uploads, rows kept when the collector refuses or fails, events stored
 * without null values, sessions kept across a resume within 30 minutes, an off switch from online
 * config, and a row stored during an upload. setUp clears the server log and CollectorEndpoints,
 * then uses reflection to drop the manager singleton, install a fresh uploader and zero its
 * last-upload time. Yodo1UtilDao reads back the stored rows, and shared preferences hold the
 * session id, duration and last pause time.
 */
package com.drateno.plugin.dmp.drateno.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;
import com.drateno.plugin.dmp.drateno.db.Yodo1UtilDao;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.standin.CollectorEndpoints;
import com.drateno.standin.OnlineConfigEndpoints;
import com.drateno.standin.StandInServer;
import com.drateno.testutil.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsManageTest {
    /**
     * Milliseconds per minute, used to date the last pause 29 or 31 minutes back, on either side
     * of the 30 minute session gap.
     */
    private static final long MINUTE = 60000L;

    private StandInServer server;
    private Activity activity;
    /**
     * Reads the table the SDK stores records in; getLines is the count of rows still waiting for
     * upload.
     */
    private Yodo1UtilDao table;
    /**
     * Installed into the manager's static helper field, so tests can also call its onEvent and
     * Update directly.
     */
    private Yodo1AnalyticsForDrateno helper;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The server from TestSupport outlives one test, so its request log and the collector's
        // accepted list, refusal and failing flag are cleared first.
        server.clearReceived();
        CollectorEndpoints.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1HttpManage.getInstance().initHttp(activity);
        // A new process: a new manager and uploader, and no upload within the last 297 s.
        setStatic(Yodo1AnalyticsManage.class, "instance", null);
        helper = new Yodo1AnalyticsForDrateno();
        setStatic(Yodo1AnalyticsManage.class, "helper", helper);
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", 0L);
        table = new Yodo1UtilDao(activity);
    }

    @After
    public void tearDown() throws Exception {
        Yodo1Analytics.onPause(activity);
        Yodo1HttpManage.getInstance().onDestroy();
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", 0L); // later test classes upload at once
    }

    /**
     * Writes a private static field; the null target works only because the field is static, and a
     * renamed field makes getDeclaredField throw and fails setUp.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The HTTP queue answers in order: once a later request is answered, earlier answers were handled. */
    private static void awaitEarlierAnswers() {
        final boolean[] answered = {false};
        // Either callback sets the flag, so this marker request needs only some answer; its URL is
        // the online-config address from the basic properties.
        Request<String> request = NoHttp.createStringRequest(
                Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_onlineconfig_url"), RequestMethod.GET);
        Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                answered[0] = true;
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                answered[0] = true;
            }
        }, false);
        TestSupport.await(() -> answered[0]);
    }

    /**
     * The switch-off test expects an empty string for a key never written.
     */
    private String pref(String key) {
        return Yodo1SharedPreferences.getString(activity, key);
    }

    /** Starts the SDK's analytics and waits until its launch record is uploaded and accepted. */
    private Yodo1AnalyticsManage startAndUploadLaunch() {
        Yodo1AnalyticsManage manage = Yodo1AnalyticsManage.getInstance();
        manage.initSDK(activity, "appkey-1");
        // Both parts are needed: the server accepts the batch before the SDK gets the reply and
        // deletes the rows, so waiting on acceptance alone could still see a row.
        TestSupport.await(() -> CollectorEndpoints.accepted.size() == 1 && table.getLines() == 0);
        return manage;
    }

    @Test
    public void initSdkUploadsSignedGzipLaunchAndEmptiesTheTable() throws Exception {
        startAndUploadLaunch();

        StandInServer.Received request = server.received("/collect").get(0);
        assertEquals("gzip", request.headers.get("content-encoding"));
        JSONObject body = CollectorEndpoints.accepted.get(0);
        assertEquals("appkey-1", body.getString("game_appkey"));
        // The sign is the MD5 of the app key, the body's own timestamp and the fixed text
        // logupload; for timestamp T it is md5("appkey-1" + T + "logupload").
        assertEquals(StandInServer.md5("appkey-1" + body.getString("timestamp") + "logupload"), body.getString("sign"));
        JSONArray data = body.getJSONArray("data");
        assertEquals(1, data.length());
        JSONObject launch = data.getJSONObject(0).getJSONObject("launch");
        String deviceId = Yodo1DeviceUtils.getDeviceId(activity);
        assertEquals(deviceId, launch.getString("device_id"));
        assertTrue(launch.getString("sessionid").startsWith(deviceId));
        // No session stored before: the launch names itself as the previous session, duration 0.
        JSONObject terminal = launch.getJSONObject("terminal");
        assertEquals(launch.getString("sessionid"), terminal.getString("sessionid"));
        assertEquals("0", terminal.getString("duration"));
    }

    @Test
    public void rowsStayWhenTheUploadIsRefusedOrFails() throws Exception {
        // Makes the collector reply with StandInServer.error(1, "busy") rather than accept the
        // batch.
        CollectorEndpoints.refusal = StandInServer.error(1, "busy");
        Yodo1AnalyticsManage.getInstance().initSDK(activity, "appkey-1");
        TestSupport.await(() -> server.received("/collect").size() == 1);
        // Waits until the refusal reply has been handled, so the row count is read after the SDK's
        // reaction to it, not before.
        awaitEarlierAnswers();
        assertEquals(1, table.getLines());

        CollectorEndpoints.refusal = null;
        CollectorEndpoints.failing = true;
        // uptime 0 lets the next upload run at once, and a last pause at time 0 is far more than
        // 30 minutes ago, so onResume starts a new session.
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", 0L);
        Yodo1SharedPreferences.put(activity, "terminaltime", "0");
        Yodo1Analytics.onResume(activity); // over 30 minutes later: a new session and its launch record
        TestSupport.await(() -> server.received("/collect").size() == 2);
        awaitEarlierAnswers();
        // Both launch records remain, the refused one and the one whose request failed, and none
        // was accepted.
        assertEquals(2, table.getLines());
        assertTrue(CollectorEndpoints.accepted.isEmpty());
    }

    @Test
    public void eventIsStoredWithoutNullValuesAndSentByTheNextUpload() throws Exception {
        Yodo1AnalyticsManage manage = startAndUploadLaunch();
        String sessionId = CollectorEndpoints.accepted.get(0).getJSONArray("data").getJSONObject(0)
                .getJSONObject("launch").getString("sessionid");

        HashMap<String, Object> values = new HashMap<>();
        values.put("level", 3);
        values.put("skip", null);
        manage.onEvent("level_up", values);
        TestSupport.await(() -> table.getLines() == 1);

        // Next upload: the 297 s wait has passed, and a resume over 30 minutes later starts a
        // session whose launch record is uploaded together with the stored event.
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", 0L);
        Yodo1SharedPreferences.put(activity, "terminaltime", "0");
        Yodo1Analytics.onResume(activity);
        TestSupport.await(() -> CollectorEndpoints.accepted.size() == 2 && table.getLines() == 0);

        JSONArray data = CollectorEndpoints.accepted.get(1).getJSONArray("data");
        JSONObject event = null;
        // Records in data have no fixed order, so the event entry is searched for.
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).has("event")) event = data.getJSONObject(i).getJSONObject("event");
        }
        assertEquals(2, data.length());
        assertEquals("level_up", event.getString("eventid"));
        // The event keeps the session that was current when onEvent ran, not the later session
        // whose batch carried it.
        assertEquals(sessionId, event.getString("sessionid"));
        assertEquals(3, event.getJSONObject("event_data").getInt("level"));
        assertFalse(event.getJSONObject("event_data").has("skip"));
    }

    @Test
    public void resumeKeepsTheSessionWithin30MinutesAndStartsANewOneAfter() throws Exception {
        // Later uploads fall within 297 s of this one and are held back: new rows stay in the table.
        startAndUploadLaunch();
        long now = System.currentTimeMillis();
        Yodo1SharedPreferences.put(activity, "sessionid", "old-session");
        Yodo1SharedPreferences.put(activity, "duration", "100");
        // 29 minutes back is inside the 30 minute gap, so the next resume keeps old-session.
        Yodo1SharedPreferences.put(activity, "terminaltime", String.valueOf(now - 29 * MINUTE));

        long resumedAt = System.currentTimeMillis();
        Yodo1Analytics.onResume(activity);
        // Sleeping over a second lets at least one whole second pass before the pause adds elapsed
        // time to duration.
        Thread.sleep(1100);
        Yodo1Analytics.onPause(activity);
        long seconds = (System.currentTimeMillis() - resumedAt) / 1000;
        assertEquals("old-session", pref("sessionid"));
        long duration = Long.parseLong(pref("duration"));
        // Duration grows from 100 by the seconds between resume and pause; with 1.1 s elapsed,
        // seconds is 1 and duration must be exactly 101.
        assertTrue("duration " + duration, duration >= 101 && duration <= 100 + seconds);
        assertTrue(Long.parseLong(pref("terminaltime")) >= resumedAt);

        // 31 minutes back exceeds the gap, so this resume makes a new session and resets duration
        // to 0.
        Yodo1SharedPreferences.put(activity, "terminaltime", String.valueOf(now - 31 * MINUTE));
        Yodo1Analytics.onResume(activity);
        String newSession = pref("sessionid");
        assertNotEquals("old-session", newSession);
        assertTrue(newSession.startsWith(Yodo1DeviceUtils.getDeviceId(activity)));
        assertEquals("0", pref("duration"));

        // Only the new session wrote a launch record: it carries the old session and its duration.
        TestSupport.await(() -> table.getLines() == 1);
        AnalyticsInfo launch = table.queryAllAnalyticsInfo().get(0);
        assertEquals("launch", launch.getEventType());
        assertEquals(newSession, launch.getSessionId());
        JSONObject terminal = new JSONObject(launch.getTerminal());
        assertEquals("old-session", terminal.getString("sessionid"));
        // The old session's duration is the value the pause above stored.
        assertEquals(String.valueOf(duration), terminal.getString("duration"));
    }

    @Test
    public void switchOffLeavesEveryCallIdle() throws Exception {
        OnlineConfigEndpoints.put("Yodo1AnalyticSwitch", "off");
        try {
            Yodo1OnlineConfig config = Yodo1OnlineConfig.getInstance();
            // Destroying and re-initializing the config makes it fetch again and see the switch
            // just set to off.
            config.onDestroy();
            config.init(activity);
            final int[] code = {-1};
            config.getOnlineConfig((c, error) -> code[0] = c);
            // Analytics calls start only once the fetch callback has reported code 0.
            TestSupport.await(() -> code[0] == 0);

            Yodo1AnalyticsManage manage = Yodo1AnalyticsManage.getInstance();
            manage.initSDK(activity, "appkey-1");
            Yodo1Analytics.onResume(activity);
            manage.onEvent("level_up", new HashMap<String, Object>());
            Yodo1Analytics.onPause(activity);
            // The sleep lets any background thread run and idle drains posted main-thread work, so
            // nothing these calls might have queued is missed.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(0, table.getLines());
            assertEquals("", pref("sessionid"));
            assertEquals("", pref("terminaltime"));
            assertTrue(server.received("/collect").isEmpty());
        } finally {
            // Restores the switch and drops the loaded config, so later tests read it as on.
            OnlineConfigEndpoints.put("Yodo1AnalyticSwitch", "on");
            Yodo1OnlineConfig.getInstance().onDestroy();
        }
    }

    @Test
    public void rowStoredWhileAnUploadIsOnItsWayStays() throws Exception {
        startAndUploadLaunch();
        // Zeroing uptime again lets Update upload at once despite the launch upload just made.
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", 0L);
        helper.onEvent("s", "sent", new HashMap<String, Object>());
        helper.Update(helper);
        helper.onEvent("s", "later", new HashMap<String, Object>());
        TestSupport.await(() -> CollectorEndpoints.accepted.size() == 2);
        awaitEarlierAnswers();
        // Two batches were accepted, the launch and this one; only the row stored before Update is
        // removed, while later, stored after the upload left, stays.
        assertEquals(1, table.getLines());
        assertEquals("later", table.queryAllAnalyticsInfo().get(0).getEventId());
    }

    @Test
    public void firstResumeKeepsTheSessionOfTheLaunch() throws Exception {
        startAndUploadLaunch();
        String sessionId = CollectorEndpoints.accepted.get(0).getJSONArray("data").getJSONObject(0)
                .getJSONObject("launch").getString("sessionid");
        Yodo1Analytics.onResume(activity);
        assertEquals(sessionId, pref("sessionid"));
        // The pause gives a stray launch record time to appear before the table is checked empty.
        Thread.sleep(300);
        assertEquals(0, table.getLines());
    }

    @Test
    public void eventThreadEnds() throws Exception {
        Yodo1AnalyticsManage manage = startAndUploadLaunch();
        manage.onEvent("level_up", new HashMap<String, Object>());
        // Passes only when the row is stored and no live thread has a frame from a nested or
        // anonymous class of the manager, whose names contain $, so the thread that stored the
        // event has ended.
        TestSupport.await(() -> table.getLines() == 1 && Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains(Yodo1AnalyticsManage.class.getName() + "$")));
    }
}
