/*
 * Checks that the name and ID number are filled in, then sends them to Yodo1OpsUserCenter for the
 * account id in Yodo1LoginFragment.LoginYid. The game, app key, region and channel codes come from
 * the builders. A loading dialog covers the request. Success ends the account screen through the
 * host activity's callback. Failure only shows a toast, so the page stays open for another try.
 */
package com.drateno.android.sdk.view.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

/**
 * 实名认证：以姓名和身份证号为刚登录（或注册、转正）的帐号 Yodo1LoginFragment.LoginYid 认证，
 * 成功后把登录结果 Yodo1LoginFragment.LoginMsg 交给游戏。
 */
public class Yodo1RealNameFragment extends Yodo1Fragment {

    private EditText et_name;
    private EditText et_idcard;
    private TextView tv_error_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_realname"), null);
        et_name = view.findViewById(RR.id(getContext(), "drateno_realname_et_name"));
        et_idcard = view.findViewById(RR.id(getContext(), "drateno_realname_et_idcard"));
        tv_error_title = view.findViewById(RR.id(getContext(), "drateno_realname_error_txt"));
        Button btn_submit = view.findViewById(RR.id(getContext(), "drateno_realname_btn_submit"));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        return view;
    }

    private void verify() {
        String name = et_name.getText().toString().trim();
        String idNumber = et_idcard.getText().toString().trim();
        // Both inputs are trimmed first, so whitespace-only input counts as empty and shows the
        // error without a request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_realname_notnull"));
            return;
        }
        // Clears an error left from an earlier try before the request starts.
        tv_error_title.setText("");
        UIUtils.showLoadingDialog(getActivity());
        Yodo1OpsUserCenter.getInstance().userCenterRealNameVerify(Yodo1LoginFragment.LoginYid, name, idNumber,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        // Hidden before the null check, so the dialog goes away even when the
                        // fragment has lost its activity.
                        UIUtils.hideLoadingDialog();
                        YLog.i("realname, resultCode = " + resultCode + ", msg = " + msg);
                        // With no activity the result is dropped: no toast and no report to the
                        // game.
                        if (activity == null) return;
                        if (resultCode == ResultCode.Success) {
                            activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_realname_suc"));
                            // Code 1 goes to Yodo1AccountHelper and finishes the activity;
                            // registCallback held results back while this page was current, so
                            // success reaches the game here.
                            activity.callback(1, Yodo1LoginFragment.LoginMsg);
                        } else {
                            activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_realname_failed"));
                        }
                    }
                });
    }
}
