/*
 * Builds the JSON text for pay results; e.g. ("P1", "ok") gives an object with order_no P1 and msg
 * ok.
 */
package com.aldano.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * @return {"order_no": orderNo, "msg": msg} as text
     */
    public static String payResultJson(String orderNo, String msg) {
        JSONObject json = new JSONObject();
        try {
            // A null value removes the key, so a null orderNo gives JSON without order_no.
            json.put("order_no", orderNo);
            json.put("msg", msg);
        } catch (JSONException e) {
            LogUtil.e("payResultJson " + e);
        }
        return json.toString();
    }
}
