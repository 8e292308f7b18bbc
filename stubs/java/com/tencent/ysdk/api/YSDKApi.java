/*
 * Stand-in for Tencent YSDK (not served by any registry): a plain sign-in, anti-addiction and
 * billing service with only what YYBDefaultSDK uses. Login answers at once with flag 0; recharge
 * and buyGoods answer unpaid (cancelled) unless a test's own call has set nextPayRet. The
 * listeners it was given stay reachable, and every call is recorded in calls.
 */
package com.tencent.ysdk.api;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    /** The answer to the next recharge or buyGoods, set only by a test's own call. */
    public static PayRet nextPayRet;
    public static final List<String> calls = new ArrayList<>();
    private static UserLoginRet user;

    public static void init(boolean debug) {
        calls.add("init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static String getPf() {
        return user == null ? "" : user.pf;
    }

    public static String getPfKey() {
        return user == null ? "" : user.pf_key;
    }

    public static void login(ePlatform platform) {
        calls.add("login " + platform);
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val;
        ret.open_id = platform + "-" + UUID.randomUUID();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = "stub-" + platform;
        ret.pf_key = UUID.randomUUID().toString();
        user = ret;
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        calls.add("logout");
        user = null;
    }

    public static void setAntiAddictGameStart() {
        calls.add("gameStart");
    }

    public static void setAntiAddictGameEnd() {
        calls.add("gameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        calls.add("execute " + ret.type);
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, PayListener listener) {
        calls.add("recharge " + zoneId + " " + saveValue);
        listener.OnPayNotify(takePayRet());
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, byte[] resData,
                                String midasExt, String ysdkExt, PayListener listener) {
        calls.add("buyGoods " + item.id + " " + resData.length);
        listener.OnPayNotify(takePayRet());
    }

    private static PayRet takePayRet() {
        PayRet ret = nextPayRet;
        nextPayRet = null;
        if (ret == null) {
            ret = new PayRet();
            ret.payState = 1;
        }
        return ret;
    }
}
