/*
 * Shows a phone-number registration form that validates input, requests an SMS verification code
 * and submits the registration to the user-center service. Two text watchers check the phone and
 * password fields as the user types and share one error label. Tapping the send-code button starts
 * a one-second Timer that posts ticks to a main-looper Handler, which counts the button down and
 * re-enables it. Tapping register validates all three fields, locks the button with the
 * isRegisting flag, and handles the asynchronous result by saving the username, recording the
 * returned yid and telling the host activity, or by toasting a failure message chosen from the
 * server's error code.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs inside the account activity held in the inherited activity field, which onBack and the
 * register callback use to switch views and report results.
 */
public class Yodo1RegistFragment extends Yodo1Fragment {

    private EditText et_username;
    private EditText et_password;
    private EditText et_code;
    private Button btn_sendcode;
    private Button btn_regist;
    private ImageView iv_check_username;
    private ImageView iv_check_password;
    private TextView tv_error_title;
    /**
     * Created anew by each successful requestCode call; cancelled when the countdown ends or the
     * fragment is destroyed.
     */
    private Timer sendTimer;
    /**
     * Seconds left in the resend countdown; the network callback sets it to 0 on failure so the
     * next tick ends the countdown early.
     */
    private int time;
    /**
     * Set just before the register request is sent and cleared in its callback, so repeated taps
     * cannot send a second request meanwhile.
     */
    private boolean isRegisting = false;
    /**
     * Bound to the main looper so timer ticks, which fire on the Timer's own thread, update the
     * button on the UI thread.
     */
    private Handler sendHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root element are not applied from
        // a container.
        View v = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_regist"), null);
        initView(v);
        sendHandler = new Handler(getActivity().getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // With time starting at 60, ticks show 60 down to 1 over about a minute; the
                    // tick after 1 finds time at 0, restores the plain label, re-enables the
                    // button and stops the timer.
                    if (time <= 0) {
                        btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt"));
                        btn_sendcode.setEnabled(true);
                        sendTimer.cancel();
                    } else {
                        // Post-decrement shows the current value before lowering it, so the first
                        // tick, which fires at once, reads 60s.
                        btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt") + "(" + time-- + "s)");
                    }
                }
            }

        };
        return v;
    }

    private void initView(View v) {
        et_username = v.findViewById(RR.id(getContext(), "drateno_regist_et_username"));
        et_password = v.findViewById(RR.id(getContext(), "drateno_regist_et_password"));
        et_code = v.findViewById(RR.id(getContext(), "drateno_account_regist_et_code"));
        btn_sendcode = v.findViewById(RR.id(getContext(), "drateno_account_regist_btn_sendcode"));
        btn_regist = v.findViewById(RR.id(getContext(), "drateno_account_regist_btn_reg"));
        iv_check_username = v.findViewById(RR.id(getContext(), "drateno_regist_check_username_icon"));
        iv_check_password = v.findViewById(RR.id(getContext(), "drateno_regist_check_password_icon"));
        tv_error_title = v.findViewById(RR.id(getContext(), "drateno_regist_error_txt"));
        btn_sendcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        btn_regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestRegist();
            }
        });
        et_username.addTextChangedListener(new TextWatcher() {

            // Holds the CharSequence passed to beforeTextChanged; afterTextChanged checks this
            // rather than its own argument.
            private CharSequence text = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                this.text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_check_username.setVisibility(View.VISIBLE);
                // Anything shorter than 11 characters is rejected without calling isMobile; longer
                // text is judged by isMobile alone.
                if (text.length() < 11) {
                    iv_check_username.setBackgroundResource(RR
                            .drawable(getContext(),
                                    "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(getContext(),
                            "drateno_string_account_msg_phonenumber"));
                } else {
                    if (Yodo1CommonUtils.isMobile(text.toString())) {
                        iv_check_username.setBackgroundResource(RR
                                .drawable(getContext(),
                                        "drateno_account_check_succ"));
                        // Clearing the shared label here also erases a password error that may
                        // still apply.
                        tv_error_title.setText("");
                    } else {
                        iv_check_username.setBackgroundResource(RR
                                .drawable(getContext(),
                                        "drateno_account_check_error"));
                        tv_error_title.setText(RR.stringTo(getContext(),
                                "drateno_string_account_msg_phonenumber"));
                    }
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {

            private CharSequence text = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                this.text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_check_password.setVisibility(View.VISIBLE);
                // Valid length is 6 to 18 inclusive, the same bounds requestRegist enforces before
                // submitting.
                if (text.length() < 6 || text.length() > 18) {
                    iv_check_password.setBackgroundResource(RR.drawable(
                            getContext(), "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(getContext(),
                            "drateno_string_account_msg_password"));
                } else {
                    iv_check_password.setBackgroundResource(RR.drawable(
                            getContext(), "drateno_account_check_succ"));
                    tv_error_title.setText("");
                }
            }
        });
    }

    /**
     * Validates the phone number, starts the 60-second resend countdown, then asks the user center
     * to send the code; the countdown starts before the request result is known.
     */
    private void requestCode() {
        // Stays null if the field is missing, so isMobile below receives null in that case.
        String username = null;
        if (et_username != null && et_username.getText() != null) {
            username = et_username.getText().toString();
        }
        if (!Yodo1CommonUtils.isMobile(username)) {
            tv_error_title.setText(RR.stringTo(getContext(),
                    "drateno_string_account_msg_phonenumber"));
            return;
        }
        // Disabled until the countdown handler re-enables it, which blocks duplicate code requests
        // during the countdown.
        btn_sendcode.setEnabled(false);
        sendTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                if (sendHandler != null) {
                    Message msg = Message.obtain(sendHandler, 1);
                    sendHandler.sendMessage(msg);
                }
            }
        };
        // Set before scheduling because the first tick runs with zero delay and reads time
        // immediately.
        time = 60;
        sendTimer.schedule(timerTask, 0, 1000);
        // The literal "1" and the "+86" dialling prefix are passed as fixed values; only the phone
        // number varies per call.
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(
                username, Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(), "1", "+86",
                new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.i("regist, resultCode = " + resultCode + ", msg = "
                                + msg);
                        // Zeroing time makes the next tick re-enable the button instead of waiting
                        // out the full minute.
                        if (resultCode != ResultCode.Success) time = 0;
                    }
                });
    }

    /**
     * Checks fields in a fixed order, phone, then code, then password, showing only the first
     * failure in the error label, then sends the registration request.
     */
    private void requestRegist() {
        if (isRegisting) {
            return;
        }
        String username = null;
        if (et_username != null && et_username.getText() != null) {
            username = et_username.getText().toString();
        }
        String password = null;
        if (et_password != null && et_password.getText() != null) {
            password = et_password.getText().toString();
        }
        String code = null;
        if (et_code != null && et_code.getText() != null) {
            code = et_code.getText().toString();
        }
        if (!Yodo1CommonUtils.isMobile(username)) {
            tv_error_title.setText(RR.stringTo(getContext(),
                    "drateno_string_account_msg_phonenumber"));
            return;
        }
        // TextUtils.isEmpty treats both null and "" as missing, so an absent code field and an
        // empty one get the same message.
        if (TextUtils.isEmpty(code)) {
            tv_error_title.setText(RR.stringTo(getContext(),
                    "drateno_string_account_msg_code"));
            return;
        }
        if (password == null || password.length() < 6
                || password.length() > 18) {
            tv_error_title.setText(RR.stringTo(getContext(),
                    "drateno_string_account_msg_password"));
            return;
        }
        // The flag and the disabled button are both restored at the top of the callback, before
        // the result is inspected, so success and failure alike unlock the form.
        isRegisting = true;
        if (btn_regist != null) {
            btn_regist.setEnabled(false);
            btn_regist.setText(RR.stringTo(getContext(),
                    "drateno_string_account_regist_loading_txt"));
        }
        Yodo1OpsUserCenter.getInstance()
                .userCenterGameUserRegisterForPhonenumber(
                        username,
                        password,
                        code,
                        Yodo1OPSBuilder.getInstance().getGameAppKey(),
                        Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                        Yodo1Builder.getInstance().getChannelCode(),
                        new Yodo1OpsCallback() {
                            @Override
                            public void onResult(ResultCode resultCode,
                                                 String msg) {
                                YLog.i("regist, resultCode = " + resultCode
                                        + ", msg = " + msg);
                                // If the fragment no longer has its host activity the callback
                                // stops here, leaving isRegisting and the button as they were.
                                if (activity == null) return;
                                isRegisting = false;
                                if (btn_regist != null) {
                                    btn_regist.setEnabled(true);
                                    btn_regist
                                            .setText(RR
                                                    .stringTo(
                                                            getContext(),
                                                            "drateno_string_account_regist_txt"));
                                }
                                if (resultCode == ResultCode.Success) {
                                    // Reads the field again rather than using the validated local,
                                    // so edits made while the request was pending are what get
                                    // saved.
                                    Yodo1SharedPreferences.put(getContext(),
                                            "drateno_account_username",
                                            et_username.getText().toString());
                                    // Stores an empty password so no password from this form is
                                    // kept in preferences.
                                    Yodo1SharedPreferences.put(getContext(),
                                            "drateno_account_password", "");
                                    showToast(RR
                                            .stringTo(
                                                    getContext(),
                                                    "drateno_string_account_msg_reg_suc"));
                                    // A Success result can still carry a non-zero error_code;
                                    // optInt yields 0 when the key is missing, so a body without
                                    // error_code is treated as success.
                                    try {
                                        JSONObject json = new JSONObject(msg);
                                        int error_code = json
                                                .optInt("error_code");
                                        switch (error_code) {
                                            case 0:
                                                // The data field is itself a JSON string; if it is
                                                // missing optString gives "" and the constructor
                                                // throws, which lands in the catch below.
                                                JSONObject dataJson = new JSONObject(
                                                        json.optString("data"));
                                                // Published through static fields on the login
                                                // fragment, so later screens can read the new yid
                                                // and raw response after this fragment is gone.
                                                Yodo1LoginFragment.LoginYid = dataJson
                                                        .optString("yid");
                                                Yodo1LoginFragment.LoginMsg = msg;
                                                Yodo1AccountHelper.getInstance()
                                                        .setYid(Yodo1LoginFragment.LoginYid);
                                                // When the online flag is on, the real-name tab is
                                                // selected before the result is reported, so the
                                                // activity is already on that view when
                                                // registCallback runs.
                                                if (YOnlineConfigUtils
                                                        .isTrunOnNameVerifiedOnline()) {
                                                    activity.selectView(Yodo1AccountActivity.VIEW_REALNAME); // 选择实名认证标签
                                                }
                                                activity.registCallback(1, msg);
                                                break;
                                            default:
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        showToast(RR.stringTo(getContext(),
                                                "数据解析异常，请重试"));
                                        YLog.d("json解析异常 " + e.getMessage() + "   "
                                                + e.getCause());
                                    }
                                } else {
                                    try {
                                        // optString gives "" for a missing key, and parseInt("")
                                        // throws NumberFormatException, which the generic catch
                                        // turns into the default failure toast.
                                        int error_code = Integer
                                                .parseInt(new JSONObject(
                                                        msg).optString("error_code"));
                                        // 1021 maps to the repeated-registration message and 1026
                                        // to the verification-code message; every other code gets
                                        // the general failure message.
                                        switch (error_code) {
                                            case 1021:
                                                showToast(RR
                                                        .stringTo(
                                                                getContext(),
                                                                "drateno_string_account_msg_reg_failed_repeat"));
                                                break;
                                            case 1026:
                                                showToast(RR
                                                        .stringTo(
                                                                getContext(),
                                                                "drateno_string_account_msg_code"));
                                                break;
                                            default:
                                                showToast(RR
                                                        .stringTo(
                                                                getContext(),
                                                                "drateno_string_account_msg_reg_failed"));
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showToast(RR
                                                .stringTo(
                                                        getContext(),
                                                        "drateno_string_account_msg_reg_failed"));
                                    }
                                }
                            }
                        });
    }

    /**
     * runOnUiThread runs the Runnable at once when already on the UI thread and posts it
     * otherwise, so the network callbacks can call this whatever thread they run on.
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Ignores the passed activity and uses the stored one, replacing this form with a fresh login
     * fragment and selecting the login tab.
     */
    @Override
    public void onBack(Activity activity) {
        Yodo1LoginFragment loginFragment = new Yodo1LoginFragment();
        loginFragment.setActivity(this.activity);
        this.activity.changeFragment(loginFragment, true);
        this.activity.selectView(Yodo1AccountActivity.VIEW_LOGIN);
    }

    /**
     * Stops the countdown and drops pending ticks so no queued message reaches the views after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        // Nulling the handler afterwards makes a timer task still in flight skip sending, through
        // its null check.
        sendHandler.removeCallbacksAndMessages(null);
        sendHandler = null;
    }

}
