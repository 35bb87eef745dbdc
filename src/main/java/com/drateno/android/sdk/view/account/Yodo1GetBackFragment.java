/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code, then submits that code with a new password. requestCode checks the number, disables the
 * send button and starts a one-second Timer whose task posts message 1 to a main-looper Handler.
 * That Handler counts the shared time field down from 60 and re-enables the button at zero; a
 * failed code request sets time to 0 so the next tick ends the countdown. requestModify checks
 * number, code and a 6–18 character password before calling the user center, and on success saves
 * the number, blanks the saved password and asks activity to show the login view. onDestroy
 * cancels the timer and drops queued ticks.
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
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Yodo1GetBackFragment extends Yodo1Fragment {

	private EditText et_username;
	private EditText et_password;
	private EditText et_code;
	private Button btn_sendcode;
	private Button btn_modify;
	/**
	 * Created anew by each accepted requestCode and cancelled either when the countdown ends or in
	 * onDestroy.
	 */
	private Timer sendTimer;
	private Handler sendHandler;
	/**
	 * Seconds left on the resend countdown. requestCode sets it to 60, the handler decrements it
	 * once per tick, and a failed code request forces it to 0.
	 */
	private int time;

	private ImageView iv_check_username;
	private ImageView iv_check_password;
	private TextView tv_error_title;
	
	public Yodo1GetBackFragment(){}
	
	@Override
	public void onBack(Activity activity) {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_getback"), null);
		initView(view);

		// Counts down the resend button once per second
		sendHandler = new Handler(getActivity().getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				// The handler runs on the main looper, so Timer-thread ticks update the button on
				// the UI thread. Post-decrement means the label shows the value before
				// decrementing: with time 60 the first tick shows "(60s)", later ticks show 59
				// down to 1, and the 61st tick sees 0, restores the button and stops the timer.
				if (msg.what == 1) {
					if (time <= 0) {
						btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt"));
						btn_sendcode.setEnabled(true);
						sendTimer.cancel();
					} else {
						btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt") + "(" + (time--) + "s)");
					}
				}
			}
		};
		return view;
	}

	private void initView(View v) {
		et_username = v.findViewById(RR.id(getContext(), "drateno_getback_et_username"));
		et_password = v.findViewById(RR.id(getContext(), "drateno_getback_et_password"));
		et_code = v.findViewById(RR.id(getContext(), "drateno_account_getback_et_code"));
		btn_sendcode = v.findViewById(RR.id(getContext(), "drateno_account_getback_btn_sendcode"));
		btn_modify = v.findViewById(RR.id(getContext(), "drateno_account_getback_btn_modify"));
		
		iv_check_username = v.findViewById(RR.id(getContext(), "drateno_getback_check_username_icon"));
		iv_check_password = v.findViewById(RR.id(getContext(), "drateno_getback_check_password_icon"));
		tv_error_title = v.findViewById(RR.id(getContext(), "drateno_getback_error_txt"));
		
		btn_sendcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				requestCode();
			}
		});

		btn_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				requestModify();
			}
		});
		
		// Each watcher keeps the latest text from onTextChanged and validates it in
		// afterTextChanged. Both watchers write the same error line, so the field edited last
		// decides what it shows.
		et_username.addTextChangedListener(new TextWatcher() {
			private CharSequence text = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				iv_check_username.setVisibility(View.VISIBLE);
				// Input shorter than 11 characters is rejected without calling isMobile; for
				// example, a 7-character "1380013" shows the error icon and the phone-number
				// message.
				if (text.length() < 11) {
					iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
				} else {
					if (Yodo1CommonUtils.isMobile(text.toString())) {
						iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_succ"));
						tv_error_title.setText("");
					} else {
						iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
						tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
					}
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			
			private CharSequence text = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				iv_check_password.setVisibility(View.VISIBLE);
				// Accepted lengths are 6 to 18 inclusive: 5 characters fail, while 6 or 18 pass
				// and clear the error line.
				if (text.length() < 6 || text.length() > 18) {
					iv_check_password.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_password"));
				} else {
					iv_check_password.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_succ"));
					tv_error_title.setText("");
				}
			}
		});
	}

	private void requestModify() {

		String username = null;
		String password = null;		
		String code = null;

		if (et_username != null && et_username.getText() != null) {
			username = et_username.getText().toString();
		}
		if (et_password != null && et_password.getText() != null) {
			password = et_password.getText().toString();
		}
		
		if (et_code != null && et_code.getText() != null) {
			code = et_code.getText().toString();
		}
		
		// Checks run in order (number, code, password), and only the first failure is shown before
		// returning, so no request is sent.
		if (!Yodo1CommonUtils.isMobile(username)) {
			tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
			return;
		}

		if (password == null || password.length() < 6 || password.length() > 18) {
			tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_password") );
			return;
		}

		// The request also carries the app key, region code and channel code from the builders.
		Yodo1OpsUserCenter.getInstance().userCenterUpdatePwd(username, password, code, 
				Yodo1OPSBuilder.getInstance().getGameAppKey(), 
				Yodo1OPSBuilder.getInstance().getGameRegionCode(), 
				Yodo1Builder.getInstance().getChannelCode(), 
				new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.i("drateno, getBack, updatePwd, resultCode = " + resultCode + ", msg = " + msg);
				// All UI work is skipped when activity is null, so a late result does nothing.
				if (activity == null) return;
					
				if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
					// The number is saved for the login view, and the saved password is
					// overwritten with an empty string.
					Yodo1SharedPreferences.put(getContext(), "drateno_account_username", et_username.getText().toString());
					Yodo1SharedPreferences.put(getContext(), "drateno_account_password", "");
					showToast(RR.stringTo(getContext(), "drateno_string_account_msg_modify_suc"));
					activity.selectView(Yodo1AccountActivity.VIEW_LOGIN);
				} else {
					try {
						// msg is read as JSON. An error_code of 1026 shows the verification-code
						// message, and any other code shows the generic failure. A non-JSON msg,
						// or a missing error_code (optString returns "" and parseInt throws),
						// falls into the catch and also shows the generic failure.
						JSONObject result = new JSONObject(msg);
						// 1026: wrong verification code
						if (Integer.parseInt(result.optString("error_code")) != 1026) {
							showToast(RR.stringTo(getContext(), "drateno_string_account_msg_modify_failed"));
						} else {
							showToast(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
						}

					} catch (Exception e) {
						e.printStackTrace();
						showToast(RR.stringTo(getContext(), "drateno_string_account_msg_modify_failed"));
					}
				}	
			}
		});
	}

	/**
	 * Posts to the UI thread so it can be called from the result callbacks whatever thread they
	 * run on.
	 */
	private void showToast(final String text) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void requestCode() {
		
		String username = null;

		if (et_username != null && et_username.getText() != null) {
			username = et_username.getText().toString();
		}
		// A rejected number also clears the field, which fires the username watcher and marks it
		// as an error.
		if (!Yodo1CommonUtils.isMobile(username)) {
			Toast.makeText(getContext(), RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"), Toast.LENGTH_LONG).show();
			et_username.setText("");
			return;
		}
		
		// The button is disabled before the timer starts, so repeated taps cannot start
		// overlapping countdowns.
		btn_sendcode.setEnabled(false);
		sendTimer = new Timer();
		TimerTask sendTask = new TimerTask() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				sendHandler.sendMessage(msg);
			}
		};
		time = 60;
		// Zero delay makes the first tick immediate; later ticks follow every 1000 ms.
		sendTimer.schedule(sendTask, 0, 1000);
		
		// The countdown is already running before this request is sent, so it starts whatever the
		// result.
		Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(username, 
				Yodo1OPSBuilder.getInstance().getGameAppKey(), 
				Yodo1OPSBuilder.getInstance().getGameRegionCode(), 
				Yodo1Builder.getInstance().getChannelCode(), 
				"2", 
				"+86", 
				new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.i("drateno getback, verificationCode, msg = "+msg);
				// Setting time to 0 lets the next tick re-enable the button at once instead of
				// waiting the full minute.
				if (resultCode != Yodo1OpsCallback.ResultCode.Success) time = 0;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer and removing queued messages keeps ticks from reaching the button
		// after the fragment is destroyed.
		if (sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
		}
		
		if (sendHandler != null) {
			sendHandler.removeCallbacksAndMessages(null);
			sendHandler = null;
		}
	}


}
