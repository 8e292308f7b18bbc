/*
 * Sends JSON bodies to the SDK server and turns each answer into a main-thread callback. post
 * builds the URL from SERVER_URL and runs the blocking exchange on a new thread. It reduces the
 * reply to a status and a text, then hands both to the main looper. submitRoleData reuses post
 * with a callback that only logs. AldaNoGameSDK.init must have run first, because the URL comes
 * from its params.
 */
package com.aldano.sdk.p.util;

import android.os.Handler;
import android.os.Looper;

import com.aldano.sdk.AldaNoGameSDK;
import com.aldano.sdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the SDK server, whose base URL is the SDK param SERVER_URL. The server answers
 * {"status":200,"data":{...}} or {"status":N,"msg":"..."}.
 */
public class HttpsUtil {

    /**
     * Posts on a background thread. Status 200 gives success with the data's JSON text, any
     * other status fail(status, msg), an I/O error fail(-1, error); both on the main thread.
     */
    public static void post(final String path, final String json, final PayResultCallback callback) {
        final String url = AldaNoGameSDK.getInstance().getSdkParams().getString("SERVER_URL") + "/" + path;
        // Created here so that results always reach the main looper, whatever thread called post.
        final Handler mainLoop = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    // For codes of 400 and above the body is read from the error stream, so the
                    // server's own status and msg are still parsed.
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // A body that is not JSON, a timeout or any I/O failure goes to the catch,
                    // which gives status -1 and the exception text.
                    JSONObject answer = new JSONObject(body.toString("UTF-8"));
                    // A reply without a status gives 0, which is then treated as a failure
                    // carrying the msg text.
                    status = answer.optInt("status");
                    JSONObject data = answer.optJSONObject("data");
                    // Status 200 with no data object still passes "{}", so callers can parse it;
                    // any other status passes msg, or "" when msg is absent.
                    text = status == 200 ? (data == null ? "{}" : data.toString()) : answer.optString("msg");
                } catch (Exception e) {
                    status = -1;
                    text = e.toString();
                }
                LogUtil.i("请求 " + url + " status=" + status + " : " + text);
                // Copied to finals because the inner Runnable can capture only effectively final
                // locals, and status and text are assigned on two paths.
                final int code = status;
                final String result = text;
                mainLoop.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success; e.g. 201 or -1 goes to fail with
                        // that code.
                        if (code == 200) {
                            callback.success(result);
                        } else {
                            callback.fail(code, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the role JSON to the server's role endpoint; the outcome is only logged.
     */
    public static void submitRoleData(String json) {
        // The path "role" has no channel prefix, unlike the login, pay and query paths.
        post("role", json, new PayResultCallback() {
            @Override
            public void success(String dataJson) {
                LogUtil.i("角色数据上报成功");
            }

            @Override
            public void fail(int code, String dataJson) {
                LogUtil.e("角色数据上报失败 code=" + code + " : " + dataJson);
            }
        });
    }
}
