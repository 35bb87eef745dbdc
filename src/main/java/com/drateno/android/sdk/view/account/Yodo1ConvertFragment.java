/*
 * Lets a guest account be converted into a phone-number account. The user enters a phone number
 * and password, requests a verification code, then submits all three values. Text watchers give
 * live feedback through icons and the shared error label, and the button handlers check the input
 * again before any network call. A Timer ticks once a second into a main-looper Handler, which
 * counts down the resend button through the shared time field. Registering first runs a device
 * login when no guest uid is known, and then calls convert, whose result updates stored
 * preferences and hands control back to the hosting account activity.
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
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1ConvertFragment extends Yodo1Fragment {
	
	private TextView tv_guestname;
	private EditText et_username;
	private EditText et_password;
	private EditText et_code;
	private Button btn_sendcode;
	private Button btn_regist;
	
	private ImageView iv_check_username;
	private ImageView iv_check_password;
	
	/**
	 * A single error label is shared by both watchers and by the submit checks, so whichever
	 * writes last decides what the user sees.
	 */
	private TextView tv_error_title;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView =  inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_convert"), null);
		initView(rootView);
		// Timer tasks run on the Timer's own thread, so ticks are posted here to the main looper
		// before the button is touched; only messages with what == 1 are handled.
		sendHandler = new Handler(getActivity().getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 1) {
					// With time starting at 60, the ticks show 60s, 59s and so on down to 1s,
					// decrementing after each display; the 61st tick finds 0 and restores the
					// plain label.
					if(time <= 0) {
						btn_sendcode.setText(RR.stringTo(getContext(),"drateno_string_account_sendcode_again_txt"));
						btn_sendcode.setEnabled(true);
						// Cancelling ends this Timer for good; requestCode builds a new one for
						// each request.
						sendTimer.cancel();
					} else {
						btn_sendcode.setText(RR.stringTo(getContext(),"drateno_string_account_sendcode_again_txt") + "(" + time-- + "s)");
					}
				}
				
			};
		};
		return rootView;
	}
	
	
	private void initView(View rootView) {
		tv_guestname = rootView.findViewById(RR.id(getContext(), "drateno_convert_username_txt"));
		et_username = rootView.findViewById(RR.id(getContext(), "drateno_convert_et_username"));
		et_password = rootView.findViewById(RR.id(getContext(), "drateno_convert_et_password"));
		et_code = rootView.findViewById(RR.id(getContext(), "drateno_convert_regist_et_code"));
		btn_sendcode = rootView.findViewById(RR.id(getContext(), "drateno_convert_regist_btn_sendcode"));
		btn_regist = rootView.findViewById(RR.id(getContext(), "drateno_convert_regist_btn_reg"));
		
		iv_check_username = rootView.findViewById(RR.id(getContext(), "drateno_convert_check_username_icon"));
		iv_check_password = rootView.findViewById(RR.id(getContext(), "drateno_convert_check_password_icon"));

		tv_error_title = rootView.findViewById(RR.id(getContext(), "drateno_convert_error_txt"));
		// The guest name shown is derived from the activity's static deviceId, which must already
		// be set when this view is built.
		tv_guestname.setText(Yodo1AccountActivity.getGuestName(Yodo1AccountActivity.deviceId));
		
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
			CharSequence text="";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				text = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The check icon stays hidden until the first edit and is then always shown, in
				// either the error or the success state.
				iv_check_username.setVisibility(View.VISIBLE);
				// Input shorter than 11 characters is rejected before isMobile is consulted at
				// all.
				if(text.length() < 11) {
					iv_check_username.setBackgroundResource(RR.drawable(getContext(),"drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(getContext(),"drateno_string_account_msg_phonenumber"));
				} else if(Yodo1CommonUtils.isMobile(text.toString())){
					iv_check_username.setBackgroundResource(RR.drawable(getContext(),"drateno_account_check_succ"));
					tv_error_title.setText("");
				} else {
					iv_check_username.setBackgroundResource(RR.drawable(getContext(),"drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(getContext(),"drateno_string_account_msg_phonenumber"));
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			CharSequence text="";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				text = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				iv_check_password.setVisibility(View.VISIBLE);
				// Accepted lengths are 6 to 18 inclusive, the same bounds requestRegist enforces
				// before submitting.
				if(text.length() < 6 || text.length() >18) {
					iv_check_password.setBackgroundResource(RR.drawable(getContext(),"drateno_account_check_error"));
					tv_error_title.setText(RR.stringTo(getContext(),"drateno_string_account_msg_password"));
				} else {
					iv_check_password.setBackgroundResource(RR.drawable(getContext(),"drateno_account_check_succ"));
					tv_error_title.setText("");
				}
			}
		});
	}
	
	private void requestCode() {
		String username = null;
		if(et_username != null && et_username.getText() != null) {
			username = et_username.getText().toString();
		}
		// An invalid number stops here, before the button is disabled or the countdown starts.
		if(!Yodo1CommonUtils.isMobile(username)) {
			tv_error_title.setText(RR.stringTo(getContext(),"drateno_string_account_msg_phonenumber"));
			return;
		}
		
		// The button is disabled before the request goes out, so it cannot be tapped again until
		// the countdown ends or the request fails.
		btn_sendcode.setEnabled(false);
		sendTimer = new Timer();
		TimerTask sendTimerTask = new TimerTask() {
			public void run() {
				if (sendHandler != null) {
					Message msg = Message.obtain(sendHandler, 1);
					sendHandler.sendMessage(msg);
				}
			}
		};
		time = 60;
		// A zero delay makes the first tick immediate, so the label switches to the countdown
		// straight away.
		sendTimer.schedule(sendTimerTask, 0, 1000);
		
		Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(username, Yodo1OPSBuilder.getInstance().getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), "3", "+86", new Yodo1OpsCallback() {
			
			@Override
			public void onResult(ResultCode resultCode, String msg) {
				YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
				// On failure, time is forced to 0 so the next tick re-enables the button; on
				// success the full countdown keeps running.
				if (resultCode != ResultCode.Success) time = 0;
			}
		});
	}
	
	private Timer sendTimer;
	private Handler sendHandler;
	/**
	 * Seconds left on the resend countdown; set by requestCode, decremented by the handler and
	 * zeroed by a failed code request.
	 */
	private int time;
		
	
	/**
	 * Checks run in a fixed order (phone number, code, then password), and the first failure
	 * writes its message and stops the submit.
	 */
	private void requestRegist() {
		String username = null;
		String password = null;
		String code = null;
		if(et_username != null && et_username.getText() != null) {
			username = et_username.getText().toString();
		}
		if(et_password != null && et_password.getText() != null) {
			password = et_password.getText().toString();
		}
		if(et_code != null && et_code.getText() != null) {
			code = et_code.getText().toString();
		}
		if(!Yodo1CommonUtils.isMobile(username)) {
			tv_error_title.setText(RR.stringTo(getContext(),"drateno_string_account_msg_phonenumber"));
			return;
		}
		if(TextUtils.isEmpty(code)) {
			tv_error_title.setText(RR.stringTo(getContext(),"drateno_string_account_msg_code"));
			return;
		}
		
		if(password == null || password.length() < 6 || password.length() >18) {
			tv_error_title.setText(RR.stringTo(getContext(),"drateno_string_account_msg_password"));
			return;
		}
		
		// Final copies let the device-login callback below pass the same input on to convert.
		final String user = username; 
		final String pass = password;
		final String phonecode = code;
		// With no guest uid yet, a device login must succeed first so convert has a uid and device
		// id to send.
		if(TextUtils.isEmpty(Yodo1AccountActivity.guestUid)) {
			YLog.i("convert, not login, device login begin ...");
			final String savedDeviceId = Yodo1SharedPreferences.getString(getContext(), "drateno_account_guest_device_id");
			// A saved guest device id is preferred over a fresh one, so repeated guest logins
			// reuse the same id.
			final String deviceId = TextUtils.isEmpty(savedDeviceId) ? Yodo1GameUtils.getDeviceId(getContext()) : savedDeviceId;
			Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(deviceId, Yodo1OPSBuilder.getInstance().getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
				
				@Override
				public void onResult(ResultCode resultCode, String msg) {
					UIUtils.hideLoadingDialog();
					// activity is nulled in Yodo1Fragment.onDestroy, so a reply that arrives after
					// teardown is ignored.
					if (activity == null) return;
					if(resultCode == ResultCode.Success) {
						try {
							JSONObject root = new JSONObject(msg);
							// optInt yields 0 when error_code is absent, so a reply without that
							// key is treated as success.
							if (root.optInt("error_code") == 0) {
								// data is read as a string and parsed again; if it is missing,
								// optString gives an empty string, the parse throws, and the catch
								// shows the failure toast.
								JSONObject jsonData = new JSONObject(root.optString("data"));
								String localYid = jsonData.optString("yid");
								String uid = jsonData.optString("uid");
								Yodo1LoginFragment.LoginYid = localYid;
								Yodo1LoginFragment.LoginMsg = msg;
								Yodo1AccountHelper.getInstance().setYid(localYid);
								Yodo1SharedPreferences.put(getContext(), "drateno_account_guest_device_id", deviceId);
								Yodo1SharedPreferences.put(getContext(), "drateno_account_guest_isconvert", false);
								Yodo1AccountHelper.getInstance().setGuest(true);
								Yodo1AccountActivity.guestUid = uid;
								Yodo1AccountActivity.deviceId = deviceId;
								// The statics set just above are what convert receives, so later
								// screens see the same guest identity.
								convert(Yodo1AccountActivity.guestUid, Yodo1AccountActivity.deviceId, user, pass, phonecode);
							} else {
								showToast(RR.stringTo(getContext(),"drateno_string_account_msg_convert_failed"));
							}
						} catch (JSONException e) {
							YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
							showToast(RR.stringTo(getContext(),"drateno_string_account_msg_convert_failed"));
						}
					} else {
						showToast(RR.stringTo(getContext(),"drateno_string_account_msg_convert_failed"));
					}
				}
			});
		} else {
			convert(Yodo1AccountActivity.guestUid, Yodo1AccountActivity.deviceId, username, password, code);
		}
		
	}
	
	private void convert(String uid, String deviceId, final String username, final String password, String code) {
		// The server reply, not local state, decides success; the preference updates and callbacks
		// below depend on it.
		Yodo1OpsUserCenter.getInstance().userCenterGameUserConvertForPhonenumber(uid,deviceId,username,password,code,Yodo1OPSBuilder.getInstance().getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
			
			@Override
			public void onResult(ResultCode resultCode, String msg) {
				YLog.i("convert, resultCode = " + resultCode + ", msg = " + msg);
				if (activity == null) return;
				if(resultCode == ResultCode.Success) {
					// The stored username is read from the field at reply time, the password is
					// stored empty, and the guest device id is cleared, so a later guest login
					// falls back to a fresh id.
					Yodo1SharedPreferences.put(getContext(), "drateno_account_username", et_username.getText().toString());
					Yodo1SharedPreferences.put(getContext(), "drateno_account_password", "");
					Yodo1SharedPreferences.put(getContext(), "drateno_account_guest_isconvert", true);
					Yodo1SharedPreferences.put(getContext(), "drateno_account_guest_device_id", "");
					Yodo1AccountHelper.getInstance().setGuest(false);
					showToast(RR.stringTo(getContext(),"drateno_string_account_msg_convert_suc"));
					// The real-name view is opened only when the online switch is on;
					// registCallback is reported either way.
					if(YOnlineConfigUtils.isTrunOnNameVerifiedOnline()){
						activity.selectView(Yodo1AccountActivity.VIEW_REALNAME);
					}
					activity.registCallback(1, msg);
				}else {
					try {
						// error_code is read as a string and parsed; a missing key yields an empty
						// string, which fails to parse and falls through to the generic failure
						// toast in the catch.
						int error_code = Integer.parseInt(new JSONObject(msg).optString("error_code"));
						switch (error_code) {
						// 1021 and 1026 get their own messages; every other code shows the generic
						// conversion failure.
						case 1021:
							showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed_repeat"));
							break;
						case 1026:
							showToast(RR.stringTo(getContext(),"drateno_string_account_msg_code"));
							break;	
						default:
							showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(RR.stringTo(getContext(),"drateno_string_account_msg_convert_failed"));
					}
				}
			}
		});
	}
	
	private void deviceLogin(String deviceId) {
		
	}
	
	
	private void showToast(final String msg) {
		// The toast is posted to the UI thread so it can be called from any network callback,
		// whatever thread that callback runs on.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onBack(Activity activity) {
		Yodo1LoginFragment fragment = new Yodo1LoginFragment();
		fragment.setActivity(Yodo1ConvertFragment.this.activity);
		this.activity.changeFragment(fragment,true);
		this.activity.selectView(Yodo1AccountActivity.VIEW_LOGIN);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and clearing queued messages stops ticks from reaching a destroyed
		// view.
		if(sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
		}
		sendHandler.removeCallbacksAndMessages(null);
		sendHandler = null;
	}
}
