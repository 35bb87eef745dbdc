/*
 * Stand-in for the maker's user-centre server: NOT the real server. In-memory phone accounts, guest
 * (device) accounts and third-party accounts; answers in the JSON the account fragments parse:
 * {"error_code":0,"error_msg":"","data":{"yid","uid","isRealName","isOLRealName"}} or an error
 * (1010 no such account, 1011 wrong password, 1021 phone already registered, 1026 wrong
 * verification code, 1030 real-name data missing). The verification code is not sent anywhere:
 * it is kept here and a test reads it with verificationCode(phone).
 */
package com.drateno.standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class UserCenterEndpoints {
    private static final int ERROR_NO_ACCOUNT = 1010;
    private static final int ERROR_PASSWORD = 1011;
    private static final int ERROR_PHONE_REPEAT = 1021;
    private static final int ERROR_CODE = 1026;
    private static final int ERROR_REAL_NAME = 1030;

    /** Accounts by yid: yid, uid, password, isRealName, isOLRealName. */
    private static final Map<String, JSONObject> accounts = new HashMap<>();
    /** yid by phone, by device id, by platform + open id. */
    private static final Map<String, String> phones = new HashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Map<String, String> thirdParty = new HashMap<>();
    /** Verification codes by phone. */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    private static int nextId = 1;

    private UserCenterEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/uc/login", r -> {
            synchronized (accounts) {
                JSONObject account = accounts.get(phones.get(r.params.get("username")));
                if (account == null) return StandInServer.error(ERROR_NO_ACCOUNT, "no such account");
                if (!account.getString("password").equals(r.params.get("password"))) {
                    return StandInServer.error(ERROR_PASSWORD, "wrong password");
                }
                return ok(account);
            }
        });
        server.route("/uc/device_login", r -> {
            synchronized (accounts) {
                String deviceId = r.params.get("device_id");
                String yid = devices.get(deviceId);
                if (yid == null) {
                    yid = newAccount("").getString("yid");
                    devices.put(deviceId, yid);
                }
                return ok(accounts.get(yid));
            }
        });
        server.route("/uc/send_code", r -> {
            synchronized (accounts) {
                codes.put(r.params.get("phone"), String.valueOf(100000 + random.nextInt(900000)));
                return ok(new JSONObject());
            }
        });
        server.route("/uc/register", r -> {
            synchronized (accounts) {
                String phone = r.params.get("phone");
                if (phones.containsKey(phone)) return StandInServer.error(ERROR_PHONE_REPEAT, "phone already registered");
                if (!takeCode(phone, r.params.get("code"))) return StandInServer.error(ERROR_CODE, "wrong code");
                JSONObject account = newAccount(r.params.get("password"));
                phones.put(phone, account.getString("yid"));
                return ok(account);
            }
        });
        server.route("/uc/reset_password", r -> {
            synchronized (accounts) {
                String phone = r.params.get("phone");
                if (!takeCode(phone, r.params.get("code"))) return StandInServer.error(ERROR_CODE, "wrong code");
                JSONObject account = accounts.get(phones.get(phone));
                if (account == null) return StandInServer.error(ERROR_NO_ACCOUNT, "no such account");
                account.put("password", r.params.get("password"));
                return ok(account);
            }
        });
        server.route("/uc/convert", r -> {
            synchronized (accounts) {
                String phone = r.params.get("phone");
                if (phones.containsKey(phone)) return StandInServer.error(ERROR_PHONE_REPEAT, "phone already registered");
                if (!takeCode(phone, r.params.get("code"))) return StandInServer.error(ERROR_CODE, "wrong code");
                JSONObject account = accounts.get(devices.get(r.params.get("device_id")));
                if (account == null || !account.getString("uid").equals(r.params.get("uid"))) {
                    return StandInServer.error(ERROR_NO_ACCOUNT, "no such guest");
                }
                account.put("password", r.params.get("password"));
                phones.put(phone, account.getString("yid"));
                devices.remove(r.params.get("device_id"));
                return ok(account);
            }
        });
        server.route("/uc/thirdparty_login", r -> {
            synchronized (accounts) {
                String key = r.params.get("platform") + ":" + r.params.get("open_id");
                String yid = thirdParty.get(key);
                if (yid == null) {
                    yid = newAccount("").getString("yid");
                    thirdParty.put(key, yid);
                }
                return ok(accounts.get(yid));
            }
        });
        server.route("/uc/realname", r -> {
            synchronized (accounts) {
                JSONObject account = accounts.get(r.params.get("yid"));
                if (account == null) return StandInServer.error(ERROR_NO_ACCOUNT, "no such account");
                if (isEmpty(r.params.get("name")) || isEmpty(r.params.get("id_number"))) {
                    return StandInServer.error(ERROR_REAL_NAME, "name and id number required");
                }
                account.put("isRealName", "1").put("isOLRealName", "1");
                return ok(account);
            }
        });
    }

    /** Adds a phone account (not verified by real name); answers its yid. */
    public static String addUser(String phone, String password) throws Exception {
        synchronized (accounts) {
            JSONObject account = newAccount(password);
            phones.put(phone, account.getString("yid"));
            return account.getString("yid");
        }
    }

    /** The last verification code sent to this phone (instead of an SMS), null when none. */
    public static String verificationCode(String phone) {
        synchronized (accounts) {
            return codes.get(phone);
        }
    }

    private static JSONObject newAccount(String password) throws Exception {
        int id = nextId++;
        JSONObject account = new JSONObject().put("yid", "y" + id).put("uid", "u" + id)
                .put("password", password == null ? "" : password).put("isRealName", "0").put("isOLRealName", "0");
        accounts.put(account.getString("yid"), account);
        return account;
    }

    private static boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String ok(JSONObject account) throws Exception {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"yid", "uid", "isRealName", "isOLRealName"}) {
            if (account.has(key)) data.put(key, account.get(key));
        }
        return new JSONObject().put("error_code", 0).put("error_msg", "").put("data", data).toString();
    }
}
