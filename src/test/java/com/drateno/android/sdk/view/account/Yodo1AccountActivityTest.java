/*
 * Drives the account activity through its fragments as a player would, by typing into fields by
 * resource name, clicking buttons and idling the main looper, all against the user-centre
 * endpoints of the local test server. The result callback stores the latest code and body, and
 * open resets the code, so a null code proves that no result was reported. Waits poll for toasts,
 * dialogs and server state, because the network answers arrive asynchronously. The tests cover
 * password, guest, QQ and real-name login, registration, password reset, guest conversion, the
 * back key, and answers that arrive after their view has been left.
 */
package com.drateno.android.sdk.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.standin.OnlineConfigEndpoints;
import com.drateno.standin.StandInServer;
import com.drateno.standin.UserCenterEndpoints;
import com.drateno.testutil.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen driven as a player drives it, against the user-centre stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AccountActivityTest {
    private StandInServer server;
    private Yodo1AccountActivity activity;
    /**
     * These fields hold whatever the account helper's result callback delivered last.
     */
    private ResultCode code;
    private String body;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.clearReceived();
        Yodo1HttpManage.getInstance().initHttp(RuntimeEnvironment.getApplication());
        Yodo1OPSBuilder.getInstance().setGameAppKey("test-appkey");
        Yodo1OPSBuilder.getInstance().setGameRegionCode("CN");
        Yodo1AccountHelper.getInstance().setResultCallback((c, m) -> {
            code = c;
            body = m;
        });
        // guestUid is static, so it is cleared here to stop a guest login in one test from
        // changing the screens of the next.
        Yodo1AccountActivity.guestUid = "";
    }

    @After
    public void tearDown() {
        OnlineConfigEndpoints.clear();
        // Both the server's config entries and the in-memory config are cleared, so the real-name
        // switch turned on in one test does not reach the others.
        Yodo1OnlineConfig.getInstance().onDestroy();
    }

    private void open() {
        // Resetting the code lets each test tell whether this particular opening reported a
        // result.
        code = null;
        activity = Robolectric.buildActivity(Yodo1AccountActivity.class).setup().get();
        // Idling runs the fragment transactions and other work the activity posted while starting
        // up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        // RR.id looks up a view id from its resource name at run time.
        return (T) activity.findViewById(RR.id(activity, id));
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
        // Clicks often post fragment changes, so the main looper is idled after every click.
        idle();
    }

    private String str(String name) {
        return RR.stringTo(activity, name);
    }

    private void awaitToast(String name) {
        // Polls until the most recent toast has the text of the named string resource.
        TestSupport.await(() -> str(name).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitResult() {
        TestSupport.await(() -> code != null);
    }

    private Object shown() {
        // The container holds the fragment that is currently shown.
        return activity.getFragmentManager().findFragmentById(RR.id(activity, "drateno_account_container"));
    }

    private String saved(String key) {
        return Yodo1SharedPreferences.getString(activity, key);
    }

    @Test
    public void loginChecksPasswordAndReportsTheAnswer() throws Exception {
        UserCenterEndpoints.addUser("13800000001", "secret1");
        open();
        click("drateno_account_login_btn");
        // With empty fields the login is refused before any request is sent.
        assertTrue(server.received("/uc/login").isEmpty());

        type("drateno_login_et_username", "13800000001");
        type("drateno_login_et_password", "wrong00");
        click("drateno_account_login_btn");
        awaitToast("drateno_string_account_msg_login_failed_account");
        // A wrong password shows a toast and reports no result to the game.
        assertNull(code);

        type("drateno_login_et_password", "secret1");
        click("drateno_account_login_btn");
        awaitResult();
        assertEquals(ResultCode.Success, code);
        assertEquals(0, new JSONObject(body).getInt("error_code"));
        assertEquals(str("drateno_string_account_msg_login_suc"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("13800000001", saved("drateno_account_username"));
        // After a successful login the username is saved and the saved password is empty.
        assertEquals("", saved("drateno_account_password"));
    }

    @Test
    public void guestLoginByDeviceIdAndFirstTimeDialog() throws Exception {
        open();
        click("drateno_account_guestlogin_btn");
        awaitResult();
        assertEquals(ResultCode.Success, code);
        String deviceId = Yodo1GameUtils.getDeviceId(activity);
        assertEquals(deviceId, saved("drateno_account_guest_device_id"));
        // Guest login saves the device id and sets the static guestUid from the uid in the
        // server's answer.
        assertEquals(new JSONObject(body).getJSONObject("data").getString("uid"), Yodo1AccountActivity.guestUid);

        open();
        // guestUid is already set at this point, so the big guest button opens a dialog instead of
        // logging in straight away.
        click("drateno_account_guestlogin_big_btn");
        Dialog dialog = awaitGuestDialog();
        dialog.findViewById(RR.id(activity, "drateno_dialog_guest_cancel")).performClick();
        // Cancelling the dialog still reports Success and closes it.
        assertEquals(ResultCode.Success, code);
        assertFalse(dialog.isShowing());

        open();
        click("drateno_account_guestlogin_big_btn");
        awaitGuestDialog().findViewById(RR.id(activity, "drateno_dialog_guest_confirm")).performClick();
        idle();
        assertTrue(shown() instanceof Yodo1ConvertFragment);
        // Confirming opens the convert fragment instead of reporting a result.
        assertNull(code);
    }

    private Dialog awaitGuestDialog() {
        // The wait checks for the guest confirm button, because any dialog shown earlier would
        // satisfy a plain non-null check.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(RR.id(activity, "drateno_dialog_guest_confirm")) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        open();
        click("drateno_account_tab_regist");
        type("drateno_regist_et_username", "1380000");
        click("drateno_account_regist_btn_sendcode");
        // A number that is too short shows the phone-number error in the form and sends no code
        // request.
        assertEquals(str("drateno_string_account_msg_phonenumber"), ((TextView) view("drateno_regist_error_txt")).getText().toString());
        assertTrue(server.received("/uc/send_code").isEmpty());

        String phone = "13900000003";
        type("drateno_regist_et_username", phone);
        click("drateno_account_regist_btn_sendcode");
        TestSupport.await(() -> UserCenterEndpoints.verificationCode(phone) != null);
        Button send = view("drateno_account_regist_btn_sendcode");
        // While the code countdown runs, the button is disabled and its text ends in "s)".
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("s)"));

        type("drateno_account_regist_et_code", "bad");
        type("drateno_regist_et_password", "secret3");
        click("drateno_account_regist_btn_reg");
        awaitToast("drateno_string_account_msg_code");
        // A wrong code shows a toast and reports no result.
        assertNull(code);

        type("drateno_account_regist_et_code", UserCenterEndpoints.verificationCode(phone));
        click("drateno_account_regist_btn_reg");
        awaitResult();
        assertEquals(ResultCode.Success, code);
        assertEquals(str("drateno_string_account_msg_reg_suc"), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, saved("drateno_account_username"));
        // As with login, registration saves the username and leaves the saved password empty.
        assertEquals("", saved("drateno_account_password"));

        open();
        click("drateno_account_tab_regist");
        type("drateno_regist_et_username", phone);
        type("drateno_account_regist_et_code", "123456");
        type("drateno_regist_et_password", "secret3");
        click("drateno_account_regist_btn_reg");
        awaitToast("drateno_string_account_msg_reg_failed_repeat");
        // Registering the same number a second time shows the repeat-registration toast and
        // reports nothing.
        assertNull(code);
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        String phone = "13700000004";
        UserCenterEndpoints.addUser(phone, "oldpass");
        open();
        click("drateno_account_getback_btn");
        assertTrue(shown() instanceof Yodo1GetBackFragment);
        type("drateno_getback_et_username", phone);
        click("drateno_account_getback_btn_sendcode");
        TestSupport.await(() -> UserCenterEndpoints.verificationCode(phone) != null);
        type("drateno_account_getback_et_code", "bad");
        type("drateno_getback_et_password", "newpass");
        click("drateno_account_getback_btn_modify");
        awaitToast("drateno_string_account_msg_code");

        type("drateno_account_getback_et_code", UserCenterEndpoints.verificationCode(phone));
        click("drateno_account_getback_btn_modify");
        awaitToast("drateno_string_account_msg_modify_suc");
        idle();
        // A successful reset goes back to the login fragment.
        assertTrue(shown() instanceof Yodo1LoginFragment);
        assertEquals("", saved("drateno_account_password"));

        // Only the password is typed here, so the test relies on the login form already holding
        // the reset number.
        type("drateno_login_et_password", "newpass");
        click("drateno_account_login_btn");
        awaitResult();
        assertEquals(ResultCode.Success, code);
    }

    @Test
    public void guestConvertsToPhoneAccount() throws Exception {
        UserCenterEndpoints.addUser("13600000005", "taken5");
        open();
        click("drateno_account_guestlogin_btn");
        awaitResult();

        open();
        assertEquals(View.VISIBLE, view("drateno_account_guestconvert_btn").getVisibility());
        click("drateno_account_guestconvert_btn");
        type("drateno_convert_et_username", "13600000005");
        type("drateno_convert_regist_et_code", "123456");
        type("drateno_convert_et_password", "secret5");
        click("drateno_convert_regist_btn_reg");
        // Converting to a number that already has an account shows the repeat-conversion toast.
        awaitToast("drateno_string_account_msg_convert_failed_repeat");

        String phone = "13600000015";
        type("drateno_convert_et_username", phone);
        click("drateno_convert_regist_btn_sendcode");
        TestSupport.await(() -> UserCenterEndpoints.verificationCode(phone) != null);
        type("drateno_convert_regist_et_code", UserCenterEndpoints.verificationCode(phone));
        type("drateno_convert_et_password", "secret5");
        click("drateno_convert_regist_btn_reg");
        awaitResult();
        assertEquals(ResultCode.Success, code);
        assertTrue(Yodo1SharedPreferences.getBoolean(activity, "drateno_account_guest_isconvert"));
        assertEquals("", saved("drateno_account_guest_device_id"));
        // After conversion the guest is marked as converted and the saved guest device id is
        // cleared.
        assertEquals("", saved("drateno_account_password"));

        open();
        // Once the guest has been converted, the guest login button is hidden.
        assertEquals(View.GONE, view("drateno_account_guestlogin_btn").getVisibility());
        type("drateno_login_et_username", phone);
        type("drateno_login_et_password", "secret5");
        click("drateno_account_login_btn");
        awaitResult();
        assertEquals(ResultCode.Success, code);
    }

    @Test
    public void unverifiedLoginGoesThroughRealNameStep() throws Exception {
        OnlineConfigEndpoints.put(YOnlineConfigUtils.KEY_NAME_VERIFIED_ONLINE, "on");
        boolean[] fetched = {false};
        Yodo1OnlineConfig.getInstance().getOnlineConfig((c, m) -> fetched[0] = true);
        // The config is fetched before the activity opens, so the real-name switch is already on
        // when the login answer arrives.
        TestSupport.await(() -> fetched[0]);
        String yid = UserCenterEndpoints.addUser("13500000006", "secret6");

        open();
        type("drateno_login_et_username", "13500000006");
        type("drateno_login_et_password", "secret6");
        click("drateno_account_login_btn");
        TestSupport.await(() -> shown() instanceof Yodo1RealNameFragment);
        // An unverified login stops at the real-name step and reports nothing yet.
        assertNull(code);
        String loginBody = Yodo1LoginFragment.LoginMsg;

        type("drateno_realname_et_name", "Zhang San");
        type("drateno_realname_et_idcard", "110101199003070011");
        click("drateno_realname_btn_submit");
        awaitResult();
        assertEquals(ResultCode.Success, code);
        // After the real-name submit, the result body is the login answer saved in LoginMsg, not
        // the answer to the real-name request.
        assertEquals(loginBody, body);
        assertEquals(yid, new JSONObject(body).getJSONObject("data").getString("yid"));
        // The real-name request carries the yid returned by addUser.
        assertEquals(yid, server.received("/uc/realname").get(0).params.get("yid"));
    }

    @Test
    public void qqButtonFollowsSettingAndLogsIn() throws Exception {
        open();
        assertEquals(View.GONE, view("drateno_account_btn_third_wechat").getVisibility());
        // By default the WeChat button is hidden and the QQ button is shown.
        assertEquals(View.VISIBLE, view("drateno_account_btn_third_qq").getVisibility());
        click("drateno_account_btn_third_qq");
        awaitResult();
        assertEquals(ResultCode.Success, code);
        StandInServer.Received sent = server.received("/uc/thirdparty_login").get(0);
        assertEquals("QQ", sent.params.get("platform"));
        // A QQ login sends platform "QQ" with a non-empty open_id.
        assertFalse(sent.params.get("open_id").isEmpty());
    }

    /** Leaves the view while its request is out; a later request's answer shows the first one was handled. */
    private void leaveBeforeTheAnswer(String button, Runnable leave) {
        // performClick is called without idling, so the view is left before its answer can be
        // processed.
        view(button).performClick();
        leave.run();
        boolean[] later = {false};
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode("13300000000", "k", "CN", "", "1", "+86",
                (c, m) -> later[0] = true);
        TestSupport.await(() -> later[0]);
    }

    @Test
    public void answersAfterTheViewWasLeftAreDropped() throws Exception {
        open();
        click("drateno_account_tab_regist");
        type("drateno_regist_et_username", "13900000009");
        type("drateno_account_regist_et_code", "bad");
        type("drateno_regist_et_password", "secret9");
        // A registration is sent with a bad code, and the back key is pressed before the answer
        // arrives.
        leaveBeforeTheAnswer("drateno_account_regist_btn_reg", activity::onBackPressed);

        String phone = "13700000009";
        UserCenterEndpoints.addUser(phone, "oldpass");
        click("drateno_account_getback_btn");
        type("drateno_getback_et_username", phone);
        click("drateno_account_getback_btn_sendcode");
        TestSupport.await(() -> UserCenterEndpoints.verificationCode(phone) != null);
        type("drateno_account_getback_et_code", UserCenterEndpoints.verificationCode(phone));
        type("drateno_getback_et_password", "newpass");
        // A password reset is sent, and selectView(0) switches away before the answer arrives.
        leaveBeforeTheAnswer("drateno_account_getback_btn_modify", () -> activity.selectView(0));

        click("drateno_account_guestconvert_btn");
        type("drateno_convert_et_username", "13600000009");
        type("drateno_convert_regist_et_code", "123456");
        type("drateno_convert_et_password", "secret9");
        // After the three abandoned requests, the login fragment is still shown and no result has
        // been reported.
        leaveBeforeTheAnswer("drateno_convert_regist_btn_reg", activity::onBackPressed);
        assertTrue(shown() instanceof Yodo1LoginFragment);
        assertNull(code);
    }

    @Test
    public void backReturnsToLoginThenCancels() {
        open();
        click("drateno_account_tab_regist");
        assertTrue(shown() instanceof Yodo1RegistFragment);
        // The back key on a secondary fragment returns to the login fragment without reporting
        // anything.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof Yodo1LoginFragment);
        click("drateno_account_guestconvert_btn");
        assertTrue(shown() instanceof Yodo1ConvertFragment);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof Yodo1LoginFragment);
        assertNull(code);
        activity.onBackPressed();
        // The back key on the login fragment reports Cancel and finishes the activity.
        assertEquals(ResultCode.Cancel, code);
        assertTrue(activity.isFinishing());
    }
}
