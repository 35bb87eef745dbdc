/*
 * Hosts every account page in one container and swaps fragments through selectView and
 * changeFragment. The two tabs open login and register, and the intent extra picks the first page.
 * On each create the guest state is reloaded from shared preferences into public static fields. A
 * page ends the flow through callback, which passes the code to Yodo1AccountHelper and finishes.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

/**
 * 帐号界面：登录、注册、找回密码、实名认证、游客转正各为一个 Fragment。
 */
public class Yodo1AccountActivity extends Activity {

    /** Intent 参数：打开时显示的页面序号 */
    public static final String EXTRA_VIEW = "drateno_account_view";

    /**
     * Page numbers read from EXTRA_VIEW and passed to selectView; any other number opens the login
     * page.
     */
    public static final int VIEW_LOGIN = 0;
    public static final int VIEW_REGIST = 1;
    public static final int VIEW_GETBACK = 2;
    public static final int VIEW_REALNAME = 3;
    public static final int VIEW_CONVERT = 4;

    /** 游客登录用的设备ID，转正后为空 */
    public static String deviceId = "";
    /** 游客登录得到的 uid */
    public static String guestUid = "";
    /** 本机的游客帐号是否已转为正式帐号 */
    public static boolean isGuestConvert = false;

    private Yodo1Fragment currentFragment;
    /**
     * Stays -1 until the first selectView; registCallback compares it with VIEW_REALNAME.
     */
    private int currentView = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = Yodo1SharedPreferences.getString(this, "drateno_account_guest_device_id");
        isGuestConvert = Yodo1SharedPreferences.getBoolean(this, "drateno_account_guest_isconvert");
        setContentView(RR.layout(this, "drateno_games_layout_account"));
        findViewById(RR.id(this, "drateno_account_tab_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(VIEW_LOGIN);
            }
        });
        findViewById(RR.id(this, "drateno_account_tab_regist")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(VIEW_REGIST);
            }
        });
        selectView(getIntent().getIntExtra(EXTRA_VIEW, VIEW_LOGIN));
    }

    public static String getGuestName(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        // Keeps at most the last six characters: "abcdef123456" gives "Guest 123456", while "abc"
        // starts at Math.max(0, -3) = 0 and gives "Guest abc".
        return "Guest " + deviceId.substring(Math.max(0, deviceId.length() - 6));
    }

    /**
     * 显示第 index 个页面：0 登录，1 注册，2 找回密码，3 实名认证，4 游客转正。
     * 该页面已在显示时不再重建。
     */
    public void selectView(int index) {
        // Set before any fragment is built, so the page number changes even when the same page is
        // kept; selectView(9) ends with currentView = VIEW_LOGIN.
        currentView = index;
        Yodo1Fragment fragment;
        switch (index) {
            case VIEW_REGIST:
                // A null fragment means a page of that type is already shown, so no transaction
                // runs and its fields keep what was typed.
                fragment = currentFragment instanceof Yodo1RegistFragment ? null : new Yodo1RegistFragment();
                break;
            case VIEW_GETBACK:
                fragment = currentFragment instanceof Yodo1GetBackFragment ? null : new Yodo1GetBackFragment();
                break;
            case VIEW_REALNAME:
                fragment = currentFragment instanceof Yodo1RealNameFragment ? null : new Yodo1RealNameFragment();
                break;
            case VIEW_CONVERT:
                fragment = currentFragment instanceof Yodo1ConvertFragment ? null : new Yodo1ConvertFragment();
                break;
            default:
                currentView = VIEW_LOGIN;
                fragment = currentFragment instanceof Yodo1LoginFragment ? null : new Yodo1LoginFragment();
                break;
        }
        if (fragment != null) {
            changeFragment(fragment, false);
        }
    }

    /**
     * @param isBack 返回上一页（关闭动画）还是进入新页（打开动画）
     */
    public void changeFragment(Yodo1Fragment fragment, boolean isBack) {
        // The fragment gets this activity before the transaction; Yodo1RealNameFragment's result
        // handler reaches the activity through it.
        fragment.setActivity(this);
        // Also updated for fragments passed in directly, so back presses and selectView's
        // same-type check follow the newest page.
        currentFragment = fragment;
        // commitAllowingStateLoss lets the swap run after the activity has saved its state, for
        // example from a request result; the change may then not be restored.
        getFragmentManager().beginTransaction()
                .setTransition(isBack ? FragmentTransaction.TRANSIT_FRAGMENT_CLOSE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(RR.id(this, "drateno_account_container"), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity here: the current page decides, and with no page, back
        // does nothing.
        if (currentFragment != null) {
            currentFragment.onBack(this);
        }
    }

    /**
     * 结束帐号界面并把结果交给游戏：1 成功，0 失败，2 取消。
     */
    public void callback(int code, String msg) {
        YLog.i("account view result, code = " + code);
        Yodo1AccountHelper.getInstance().onLoginResult(code, msg);
        finish();
    }

    /**
     * 注册或游客转正的结果；刚进入实名认证时由实名认证页面在认证后上报。
     */
    public void registCallback(int code, String msg) {
        // While the real-name page is current, the result is held back; that page reports success
        // itself with callback(1, ...).
        if (currentView == VIEW_REALNAME) {
            return;
        }
        callback(code, msg);
    }

    public void showToast(final String msg) {
        // Posted to the UI thread so that callers on other threads, such as request callbacks, can
        // show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Yodo1AccountActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
