// Part of the stand-in for the native mail core (libcore_business), which can't be had: its accounts.
package stub.core;

import com.renlefen.bean.DeviceInfo;
import com.renlefen.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Accounts kept in memory. settingInfo needs "mailAddress" and "password"; every other key
 * (e.g. "nickname", "mailSign", "pushEnabled") is kept and shown by getAccount.
 */
public class AccountServices {

    /** Id of the account the last login added, which cancelLogin takes back. */
    static String sLastAdded;

    public static void registerNotification(String accountid, Callback callback) {
        Core.sNotify = callback;
    }

    public static void login(HashMap<String, Object> settingInfo, Callback callback) {
        keep(settingInfo, callback, false);
    }

    public static void autoLogin(Callback callback) {
        ArrayList<String> all = getAllAccount();
        Core.answer(callback, "autoLogin", all.isEmpty() ? "-1" : "0", all);
    }

    /** Answers as "login": ServiceThread files updateAccount's operation id under that name. */
    public static void updateAccount(HashMap<String, Object> settingInfo, Callback callback) {
        keep(settingInfo, callback, true);
    }

    private static void keep(HashMap<String, Object> s, Callback cb, boolean update) {
        String address = Core.str(s.get("mailAddress")).trim().toLowerCase(Locale.ROOT);
        String password = Core.str(s.get("password"));
        Core.Account a = Core.account(address);
        if (!address.matches("[^@\\s]+@[^@\\s]+") || password.isEmpty()
                || (!update && a != null && !password.equals(a.info.get("password")))) {
            Core.answer(cb, "login", "-1", "wrong mail address or password");
            return;
        }
        if (a == null) {
            a = new Core.Account(address);
            Core.ACCOUNTS.put(address, a);
            sLastAdded = address;
        }
        a.info.putAll(s);
        a.info.put("accountId", address);
        a.info.put("mailAddress", address);
        a.info.putIfAbsent("pushEnabled", true);
        DeviceInfo d = Core.sDevice;
        if (d != null) {
            a.info.put("deviceId", d.getDeviceId());
            a.info.put("deviceType", d.getDeviceType());
            a.info.put("userAgent", d.getDeviceUserAgent());
        }
        Core.answer(cb, "login", "0", a.json());
    }

    /** Takes back the account the last login added (answers "-1" when there is none). */
    static void cancelLogin() {
        String id = sLastAdded;
        sLastAdded = null;
        Core.answer(null, "cancelLogin", id != null && Core.ACCOUNTS.remove(id) != null ? "0" : "-1", id);
    }

    private static int set(String accountId, String key, Object value) {
        Core.Account a = Core.account(accountId);
        if (a == null) return -1;
        a.info.put(key, value);
        return 0;
    }

    public static int updateSyncTime(String accountId, String syncTime) {
        return set(accountId, "syncTime", syncTime);
    }

    public static int updateMailSign(String accountId, String mailSign) {
        return set(accountId, "mailSign", mailSign);
    }

    public static int updateNickname(String accountId, String nickname) {
        return set(accountId, "nickname", nickname);
    }

    public static int deleteAccount(String accountId) {
        return accountId != null && Core.ACCOUNTS.remove(accountId.toLowerCase(Locale.ROOT)) != null ? 0 : -1;
    }

    /** The account as JSON, or "{}" when unknown. */
    public static String getAccount(String accountId) {
        Core.Account a = Core.account(accountId);
        return a == null ? "{}" : a.json();
    }

    public static ArrayList<String> getAllAccount() {
        ArrayList<String> l = new ArrayList<>();
        synchronized (Core.ACCOUNTS) {
            for (Core.Account a : Core.ACCOUNTS.values()) l.add(a.json());
        }
        return l;
    }

    public static boolean checkAvailableAccount() {
        return !Core.ACCOUNTS.isEmpty();
    }

    public static boolean isPushServerEnabled(String accountId) {
        Core.Account a = Core.account(accountId);
        return a != null && !"false".equals(Core.str(a.info.get("pushEnabled")));
    }

    public static void setDeviceInfo(DeviceInfo deviceInfo) {
        Core.sDevice = deviceInfo;
    }

    /**
     * Keeps the token or error and answers as "handlePushInfo", the JS request that led here
     * (Callback sends that action straight to JS).
     */
    public static void registerPushServer(String accountId, String pushToken, String registerErrorMsg) {
        Core.Account a = Core.account(accountId);
        boolean ok = a != null && !Core.str(pushToken).isEmpty();
        if (a != null) {
            a.info.put("pushToken", Core.str(pushToken));
            a.info.put("pushError", Core.str(registerErrorMsg));
            a.info.put("pushRegistered", ok);
        }
        HashMap<String, Object> r = new HashMap<>(Core.map("action", "handlePushInfo", "code", ok ? "0" : "-1",
                "accountId", Core.str(accountId), "data", ok ? pushToken : Core.str(registerErrorMsg)));
        Core.answer(null, r);
    }
}
