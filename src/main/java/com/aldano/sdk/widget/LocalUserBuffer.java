/*
 * Stores SDK state as key/value pairs in the private preferences file aldano_sdk. The file is
 * reopened through the Activity given to AldaNoGameSDK.init on every access, so init must run
 * first. The static getBuffer and setBuffer handle strings such as uid, token and PayOrder. The
 * singleton adds the login status and an AuthUser view.
 */
package com.aldano.sdk.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldano.sdk.AldaNoGameSDK;
import com.aldano.sdk.common.AuthUser;

/**
 * Values kept in SharedPreferences: the verified user, the login status and pending orders.
 */
public class LocalUserBuffer {

    private static LocalUserBuffer instance = null;

    public static LocalUserBuffer getInstance() {
        if (instance == null) {
            instance = new LocalUserBuffer();
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return AldaNoGameSDK.getInstance().getContext().getSharedPreferences("aldano_sdk", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, "" when unset
     */
    public static String getBuffer(String key) {
        return getPreferences().getString(key, "");
    }

    public static void setBuffer(String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following getBuffer sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public AuthUser getUserInfo() {
        return new AuthUser(getBuffer("uid"), getBuffer("token"));
    }

    public boolean getLoginStatus() {
        return getPreferences().getBoolean("loginStatus", false);
    }

    public void setLoginStatus(boolean loginStatus) {
        getPreferences().edit().putBoolean("loginStatus", loginStatus).apply();
    }
}
