/*
 * Keeps the account, password and user info in memory and mirrors them to preferences under three
 * keys. init must run before getSingle, which returns null until then; App calls init at start.
 * login and refreshData both store through setUserInfo. clearAll resets the memory copies and
 * removes all three keys.
 */
package com.jiameng.data.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jiameng.lib.http.HttpCallBackListener;
import com.jiameng.lib.http.HttpRequest;
import com.jiameng.lib.http.HttpResult;
import com.wongxd.common.GsonKt;

import java.util.HashMap;
import java.util.Map;

/** The logged-in user, kept in the default SharedPreferences so that a logged-in start skips login. */
public class UserDataCache {
    private static UserDataCache single;
    private final SharedPreferences pref;
    private String account;
    private String password;
    public UserInfo userInfo;

    private UserDataCache(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys give empty strings, which LoginActivity treats as logged out.
        account = pref.getString("account", "");
        password = pref.getString("password", "");
        // With no stored user, the default {} parses to a UserInfo whose fields, app included, are
        // all null.
        userInfo = GsonKt.getGson().fromJson(pref.getString("userInfo", "{}"), UserInfo.class);
    }

    /** Loads the stored user at the app's start. */
    public static void init(Context context) {
        single = new UserDataCache(context);
    }

    public static UserDataCache getSingle() {
        return single;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void login(String account, String password, UserInfo userInfo) {
        this.account = account;
        this.password = password;
        setUserInfo(userInfo);
    }

    private void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // account and password are saved together with userInfo here, which is how login's earlier
        // field changes reach storage; apply writes asynchronously.
        pref.edit().putString("account", account).putString("password", password)
                .putString("userInfo", GsonKt.getGson().toJson(userInfo)).apply();
    }

    public void refreshData(Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        HttpRequest.getSingle().post("user/info", map, UserInfo.class, new HttpCallBackListener<UserInfo>() {
            @Override
            public void onBack(HttpResult<UserInfo> result) {
                // A failed reply, or one with empty data, leaves the current user and storage as
                // they were.
                if (result.errcode == 0 && result.data != null) setUserInfo(result.data);
            }
        });
    }

    public void clearAll() {
        account = "";
        password = "";
        // A fresh, empty UserInfo keeps userInfo non-null after clearing, although its app field
        // is null.
        userInfo = new UserInfo();
        pref.edit().remove("account").remove("password").remove("userInfo").apply();
    }

    public static class UserInfo {
        public String balance, gold, dial_open, exchange_balance, expdate;
        public App app;

        public static class App {
            public String client_pay_url;
        }
    }
}
