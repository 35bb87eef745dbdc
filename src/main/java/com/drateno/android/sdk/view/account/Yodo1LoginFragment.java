/*
 * Presents the account login screen and supports three ways in: username and password, a guest
 * login keyed to a device id, and third-party platforms switched on by basic config. initView
 * wires the widgets, prefills saved credentials and shows or hides guest controls from static
 * state on Yodo1AccountActivity. Each button then starts an asynchronous request whose callback
 * either reports to the host through activity.callback or switches to another view with
 * activity.selectView. The password and guest callbacks also store the yid in Yodo1AccountHelper
 * and in the static LoginYid and LoginMsg. Success paths pass 1 to callback, guest-login failures
 * pass 0, and back navigation passes 2.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1LoginFragment extends Yodo1Fragment {

	/**
	 * These are static, so the yid and raw server response of the latest password or guest login
	 * outlive this fragment and are shared by every instance; the third-party path never sets
	 * them.
	 */
	public static String LoginYid = "";
	public static String LoginMsg = "";

	private EditText et_username, et_password;
	private Button btn_login, btn_getback,btn_guestlogin,btn_guestloginbig,btn_guestconvert;
	private TextView tv_guestname;
	private ImageButton btn_third_qq, btn_third_wechat, btn_third_sina;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout params are not
		// applied; every widget below is then found by resource name through RR.
		View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_login"), null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		et_username = view.findViewById(RR.id(getContext(), "drateno_login_et_username"));
		et_password = view.findViewById(RR.id(getContext(), "drateno_login_et_password"));
		btn_login = view.findViewById(RR.id(getContext(), "drateno_account_login_btn"));
		btn_guestlogin = view.findViewById(RR.id(getContext(), "drateno_account_guestlogin_btn"));
		btn_guestconvert = view.findViewById(RR.id(getContext(), "drateno_account_guestconvert_btn"));
		btn_guestloginbig = view.findViewById(RR.id(getContext(), "drateno_account_guestlogin_big_btn"));
		tv_guestname = view.findViewById(RR.id(getContext(), "drateno_account_guestlogin_txt"));
		btn_getback = view.findViewById(RR.id(getContext(), "drateno_account_getback_btn"));

		btn_third_qq = view.findViewById(RR.id(getContext(), "drateno_account_btn_third_qq"));
		btn_third_wechat = view.findViewById(RR.id(getContext(), "drateno_account_btn_third_wechat"));
		btn_third_sina = view.findViewById(RR.id(getContext(), "drateno_account_btn_third_sina"));

		//检测打开第三方登录的设置
		checkThirdPartyLogin();
		
		// Any edit to the username clears the password field, including the programmatic prefill
		// at the end of initView.
		et_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (et_password != null) {
					et_password.setText("");
				}
			}
		});

		btn_guestlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the device id saved by the last successful guest login, so the same id is
				// sent again; only when none is stored does it fall back to the current device id.
				String device_Id_login = Yodo1SharedPreferences.getString(getContext(), "drateno_account_guest_device_id");
				
				String device_Id = "";
				
				if (TextUtils.isEmpty(device_Id_login)) {
					device_Id = Yodo1GameUtils.getDeviceId(getContext());
				}else {
					device_Id = device_Id_login;
				}
				
				deviceLogin(device_Id,false);
			}
		});

		// The large guest button starts hidden and no branch below shows it; when clicked it
		// always sends the current device id and asks deviceLogin to offer conversion.
		btn_guestloginbig.setVisibility(View.GONE);
		btn_guestloginbig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String device_Id = Yodo1GameUtils.getDeviceId(getContext());
				deviceLogin(device_Id, true);
			}
		});
		
		btn_guestconvert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceConvert();
			}
		});

		btn_third_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginByThirdParty("QQ");
			}
		});

		btn_third_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginByThirdParty("WECHAT");
			}
		});

		btn_third_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginByThirdParty("SINA");
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		btn_getback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectView(Yodo1AccountActivity.VIEW_GETBACK);
			}
		});

		String username = Yodo1SharedPreferences.getString(getContext(), "drateno_account_username");
		String password = Yodo1SharedPreferences.getString(getContext(), "drateno_account_password");
		if (!TextUtils.isEmpty(username)) {
			et_username.setText(username);
		}
		// The saved password must be written after the username, because setting the username text
		// runs the watcher above and would wipe it.
		if (!TextUtils.isEmpty(password)) {
			et_password.setText(password);
		}
		
		// When isGuestConvert is set, every guest control is hidden whether or not a device id
		// exists; with a device id and no conversion, the guest name, small guest button and
		// convert button are shown; with neither, the layout's own visibility stands.
		if (!TextUtils.isEmpty(Yodo1AccountActivity.deviceId)) {
			
			if (Yodo1AccountActivity.isGuestConvert) {
				btn_guestloginbig.setVisibility(View.GONE);
				btn_guestlogin.setVisibility(View.GONE);
				btn_guestconvert.setVisibility(View.GONE);
				tv_guestname.setVisibility(View.GONE);
			}else {
				tv_guestname.setText(Yodo1AccountActivity.getGuestName(Yodo1AccountActivity.deviceId));
				btn_guestloginbig.setVisibility(View.GONE);
				btn_guestlogin.setVisibility(View.VISIBLE);
				btn_guestconvert.setVisibility(View.VISIBLE);
			}
		}else {
			if (Yodo1AccountActivity.isGuestConvert) {
				btn_guestloginbig.setVisibility(View.GONE);
				btn_guestlogin.setVisibility(View.GONE);
				btn_guestconvert.setVisibility(View.GONE);
				tv_guestname.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Signs in as a guest with the given device id. The loading dialog is shown before the request
	 * and hidden first in the callback on every outcome, and nothing is reported when activity is
	 * null. isFirstLogin decides whether a successful login first offers to convert the guest
	 * account.
	 */
	private void deviceLogin(final String device_Id, final boolean isFirstLogin) {

		YLog.i("device login begin ...");

		UIUtils.showLoadingDialog(getActivity());

		Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(
				device_Id,
				Yodo1OPSBuilder.getInstance().getGameAppKey(),
				Yodo1OPSBuilder.getInstance().getGameRegionCode(),
				Yodo1Builder.getInstance().getChannelCode(),
				new Yodo1OpsCallback() {

					@Override
					public void onResult(ResultCode resultCode, String msg) {
						UIUtils.hideLoadingDialog();
						if (activity == null) return;

						if (resultCode == ResultCode.Success) {
							try {
								JSONObject json_object = new JSONObject(msg);
								// optInt gives 0 when error_code is absent, so such a response
								// takes the success branch; a missing or non-object data field
								// makes the parse below throw, and the catch reports failure.
								int error_code = json_object.optInt("error_code");

								if (error_code == 0) {//返回设备ID登录成功信息

									JSONObject jsonObject_data = new JSONObject(json_object.optString("data"));
									String yid = jsonObject_data.optString("yid");
									String uid = jsonObject_data.optString("uid");

									LoginYid = yid;
									LoginMsg = msg;
									Yodo1AccountHelper.getInstance().setYid(LoginYid);

									// Saving the device id lets the small guest button reuse it
									// next time, and the stored convert flag is reset to false for
									// this guest.
									Yodo1SharedPreferences.put(getContext(), "drateno_account_guest_device_id", device_Id);
									Yodo1SharedPreferences.put(getContext(), "drateno_account_guest_isconvert", false);
									
									Yodo1AccountHelper.getInstance().setGuest(true);
									Yodo1AccountActivity.guestUid = uid;
									Yodo1AccountActivity.deviceId = device_Id;

									if (isFirstLogin) {//第一次点大按钮登录
										// After a first guest login, this dialog offers
										// conversion: confirm dismisses it and opens the convert
										// view without calling back, while cancel shows the
										// success toast and reports 1 with the raw response.
										final View view = LayoutInflater.from(getContext()).inflate(
												RR.layout(getContext(), "drateno_games_layout_dialog_guest"),
												null, false);

										final Dialog dialog = new Dialog(getContext(), RR.style(getContext(), "Yodo1Dialog"));
										dialog.setContentView(view);

										Button btn_confirm = view.findViewById(RR.id(getContext(), "drateno_dialog_guest_confirm"));
										Button btn_cancel = view.findViewById(RR.id(getContext(), "drateno_dialog_guest_cancel"));
										btn_confirm.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												deviceConvert();
											}
										});
										btn_cancel.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_suc"));
												dialog.dismiss();
												activity.callback(1, msg);
											}
										});
										// Without this, back or an outside touch could close the
										// dialog without either button running, and no callback
										// would reach the host.
										dialog.setCancelable(false);
										dialog.show();
									}else {//后续点小按钮登录
										
										activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_suc"));
										activity.callback(1, msg);
									}

								}else {//返回设备ID登录失败信息
									activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed"));
									activity.callback(0, msg);
								}

							} catch (JSONException e) {
								// Malformed JSON is handled like a server failure: the failure
								// toast, then callback 0 with the raw message.
								YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
								activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed"));
								activity.callback(0, msg);
							}
						}else {//返回设备ID登录失败信息
							activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed"));
							activity.callback(0, msg);
						}
					}
				});
	}
	
	//点击游客帐号转换为正式账号按钮
	private void deviceConvert() {
		// Conversion happens in another view of the host activity; this only switches to it.
		activity.selectView(Yodo1AccountActivity.VIEW_CONVERT);
	}

	private void checkThirdPartyLogin() {//检测打开第三方登录的设置
		// A platform button is shown only when its config value is exactly the string "true"; any
		// other value, null included, hides it.
		String config_wechat = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_wechat");
		String config_qq = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_qq");
		String config_sina = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_sina");

		if ("true".equals(config_wechat)) {
			btn_third_wechat.setVisibility(View.VISIBLE);
		} else {
			btn_third_wechat.setVisibility(View.GONE);
		}

		if ("true".equals(config_sina)) {
			btn_third_sina.setVisibility(View.VISIBLE);
		} else {
			btn_third_sina.setVisibility(View.GONE);
		}

		if ("true".equals(config_qq)) {
			btn_third_qq.setVisibility(View.VISIBLE);
		} else {
			btn_third_qq.setVisibility(View.GONE);
		}
	}

	/**
	 * Signs in with the entered username and password. A null editor or null text shows the
	 * not-null toast, but empty fields return silently with no request sent. Failures here only
	 * show a toast and never call activity.callback, unlike deviceLogin.
	 */
	private void login() {
		YLog.i("login begin ...");
		String username = null;
		if(et_username != null && et_username.getText() != null) {
			username = et_username.getText().toString();
		}else {
			Toast.makeText(getContext(), RR.stringTo(getActivity(), "drateno_string_account_msg_notnull"), Toast.LENGTH_LONG).show();
			return;
		}

		String password = null;
		if(et_password != null && et_password.getText() != null) {
			password = et_password.getText().toString();
		}else {
			Toast.makeText(getContext(), RR.stringTo(getActivity(), "drateno_string_account_msg_notnull"), Toast.LENGTH_LONG).show();
			return;
		}

		if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}

		UIUtils.showLoadingDialog(getActivity());

		Yodo1OpsUserCenter.getInstance().userCenterGameUserLogin(username, password,
				Yodo1OPSBuilder.getInstance().getGameAppKey(),
				Yodo1OPSBuilder.getInstance().getGameRegionCode(),
				Yodo1Builder.getInstance().getChannelCode(),
				new Yodo1OpsCallback() {

					@Override
					public void onResult(ResultCode resultCode, String msg) {
						UIUtils.hideLoadingDialog();
						YLog.i("login, code = " + resultCode + ", msg = " + msg);
						if (activity == null) return;
						if (resultCode == ResultCode.Success) {
							try {
								JSONObject json_object = new JSONObject(msg);
								int error_code = json_object.optInt("error_code");

								if (error_code == 0) {
									JSONObject jsonObject_data = new JSONObject(json_object.optString("data"));
									String isRealName = jsonObject_data.optString("isRealName");
									String isOLRealName = jsonObject_data.optString("isOLRealName");

									YLog.d("login  是否完成实名制: " + isRealName);
									YLog.d("login  是否完成联网实名制: " + isOLRealName);

									LoginYid = jsonObject_data.optString("yid");
									LoginMsg = msg;
									Yodo1AccountHelper.getInstance().setYid(LoginYid);
									// The username is kept for the next prefill while the stored
									// password is overwritten with an empty string, so the next
									// screen's password field stays blank.
									Yodo1SharedPreferences.put(getContext(), "drateno_account_username", et_username.getText().toString());
									Yodo1SharedPreferences.put(getContext(), "drateno_account_password", "");
									activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_suc"));

									//成功时回调接入方
									if (!YOnlineConfigUtils.isTrunOnNameVerifiedOnline()) {
										//在线参数关闭 直接返回
										activity.callback(1, msg);
									} else {
										// This gate is reached only when
										// YOnlineConfigUtils.isTrunOnNameVerifiedOnline() is true:
										// an isOLRealName of "1" finishes the login; otherwise, if
										// isTrunOnRealNameVerified() is true the real-name view
										// opens, else an isRealName of "1" finishes it and any
										// other value opens the real-name view. Example:
										// isOLRealName "0", real-name verification off, isRealName
										// "1" gives callback(1, msg).
										if (!TextUtils.isEmpty(isOLRealName) && "1".equals(isOLRealName)) {
											activity.callback(1, msg);
										} else {
											if (YOnlineConfigUtils.isTrunOnRealNameVerified()) {
												//开启用户模式的认证
												activity.selectView(Yodo1AccountActivity.VIEW_REALNAME);
											} else {
												if (!TextUtils.isEmpty(isRealName) && "1".equals(isRealName)) {
													activity.callback(1, msg);
												} else {
													activity.selectView(Yodo1AccountActivity.VIEW_REALNAME);
												}
											}
										}
									}
								} else {
									activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed"));
								}
							} catch (JSONException e) {
								YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
								activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed"));
							}

						} else {
							// A non-success result is still parsed for error_code: 1011 picks the
							// account-specific failure text and any other number the generic one.
							// Unparseable JSON, or a missing or non-numeric code making parseInt
							// throw, lands in the catch, which shows the generic text.
							try {
								JSONObject jsonObject = new JSONObject(msg);
								String error_code = jsonObject.optString("error_code");
								if (Integer.parseInt(error_code) != 1011) {
									activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed"));
								} else {
									activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed_account"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_failed"));
							}
						}
					}
				});
	}

	/**
	 * Hands the whole third-party flow to Yodo1AccountHelper with the platform name, and shows no
	 * loading dialog. Only a success result is acted on, calling back 1 before the toast; any
	 * other result does nothing here.
	 */
	private void loginByThirdParty(final String platform) {
		Yodo1AccountHelper.getInstance().loginByThirdparty(activity, platform, new Yodo1OpsCallback() {
			@Override
			public void onResult(ResultCode resultCode, String msg) {
				YLog.i("login, code = " + resultCode + ", msg = " + msg);
				if (activity == null) return;
				if (resultCode == ResultCode.Success) {
					activity.callback(1, msg);
					activity.showToast(RR.stringTo(getContext(), "drateno_string_account_msg_login_suc"));
				}
			}
		});
	}

	@Override
	public void onBack(Activity activity) {
		// The parameter is ignored; the fragment's own activity field receives code 2 with an
		// empty message.
		this.activity.callback(2, "");
	}
}
