package com.aldano.sdk.p.util;

import com.aldano.sdk.AldaNoGameSDK;
import com.aldano.sdk.p.CallBackToUI;
import com.aldano.sdk.widget.LocalUserBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK server's channel requests: login check, pay and order query at {channel}/login,
 * {channel}/pay and {channel}/query.
 */
public class APINetUtils {

    /**
     * A verified login stores uid and token in LocalUserBuffer, sets its login status and tells
     * the game 100004 with the user data before the callback.
     */
    public static void channelSDkLogin(String channel, Map<String, String> params, final CallBackToUI callBack) {
        HttpsUtil.post(channel + "/login", new JSONObject(params).toString(), new PayResultCallback() {
            @Override
            public void success(String dataJson) {
                JSONObject data;
                try {
                    data = new JSONObject(dataJson);
                } catch (JSONException e) {
                    callBack.fail(-1, dataJson);
                    return;
                }
                LocalUserBuffer.setBuffer("uid", data.optString("uid"));
                LocalUserBuffer.setBuffer("token", data.optString("token"));
                LocalUserBuffer.getInstance().setLoginStatus(true);
                AldaNoGameSDK.getInstance().onResult(100004, dataJson);
                callBack.success(200, dataJson);
            }

            @Override
            public void fail(int code, String dataJson) {
                callBack.fail(code, dataJson);
            }
        });
    }

    public static void postPay(String channel, Map<String, Object> params, PayResultCallback callback) {
        HttpsUtil.post(channel + "/pay", new JSONObject(params).toString(), callback);
    }

    public static void queryPay(String channel, Map<String, Object> params, PayResultCallback callback) {
        HttpsUtil.post(channel + "/query", new JSONObject(params).toString(), callback);
    }
}
