/*
 * Bridges YSDK login, anti-addiction and recharge to the game: initSDK registers this object's
 * user and anti-addiction listeners, login shows a full-screen dialog whose QQ and WX buttons
 * start YSDK login, and OnLoginNotify sends the returned credentials to the server through
 * APINetUtils.channelSDkLogin. The loginStatus flag links a login() request to that server check.
 * pay first asks the server to settle the order through postPay, and when the server answers with
 * a code other than 200 it starts a YSDK recharge sized from the returned balance. Orders whose
 * recharge succeeds or is cancelled are stored as "orderNo:plat;" in the "PayOrder" buffer and in
 * checkOrderList, and are removed once queryPay succeeds. checkOrderStatus reloads that buffer and
 * starts a handler loop that retries queryPay for the head entry.
 */
package com.aldano.sdk.p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldano.sdk.AldaNoGameSDK;
import com.aldano.sdk.common.AuthUser;
import com.aldano.sdk.model.NJShareInfo;
import com.aldano.sdk.model.PayParams;
import com.aldano.sdk.model.UserExtraData;
import com.aldano.sdk.p.util.APINetUtils;
import com.aldano.sdk.p.util.HttpsUtil;
import com.aldano.sdk.p.util.PayResultCallback;
import com.aldano.sdk.utils.CommonUtils;
import com.aldano.sdk.utils.LogUtil;
import com.aldano.sdk.utils.AldaNoResourceUtil;
import com.aldano.sdk.widget.LocalUserBuffer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridging YSDK login, anti-addiction and recharge to AldaNoGameSDK results. It also
 * keeps a persisted queue of paid orders that the server has not yet confirmed.
 */
public class YYBDefaultSDK {

    /**
     * Created lazily by the first getInstance call and kept for the rest of the process.
     */
    private static YYBDefaultSDK instance = null;
    /**
     * Set from a successful login notify and cleared to an empty string by logout; submitRoleData
     * sends openid as the role report's user id.
     */
    private String accessToken;
    private String openid;
    /**
     * YSDK platform from the last successful login. The login request maps 1 to QQ, 2 to WX and 3
     * to Guest, while pay and the order queue send "QQ" only for 1 and "WX" for every other value.
     * logout does not reset it.
     */
    private int platform;

    /**
     * Read through getMainActivityVisible; nothing in this class assigns it, so it stays false
     * unless outside code writes it.
     */
    public boolean mainActivityVisliable = false;

    /**
     * 支付成功后，未及时通知服务器的订单
     */
    private List<String> checkOrderList = new ArrayList<>();
    /**
     * Drains checkOrderList one entry per message. Each message with what 200 handles only the
     * head entry, and every branch except an empty list posts the next message 3 s later. A
     * queryPay failure leaves the head in place, so the same order is retried every 3 s until it
     * succeeds or exit() removes the pending messages.
     */
    private Handler checkOrderHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored and post nothing further.
            if (msg.what == 200) {
                if (checkOrderList.size() > 0) {
                    String orderId = checkOrderList.get(0);
                    // Entries have the form "orderNo:plat". For example "A123:1" splits into
                    // ["A123", "1"]. An entry without exactly one colon goes to the removal branch
                    // below and is never sent.
                    final String[] ids = orderId.split(":");
                    if (ids == null || ids.length != 2) {
                        LogUtil.i("待通知订单数据异常：" + orderId);
                        // A malformed entry is removed from the persisted string as "entry;". For
                        // example buffer "A1:1;bad;" with entry "bad" becomes "A1:1;". It is then
                        // dropped from the list without a network call.
                        String orderStr = LocalUserBuffer.getBuffer("PayOrder");

                        if (orderStr.contains(orderId)) {
                            orderStr = orderStr.replace(orderId + ";", "");
                            LocalUserBuffer.setBuffer("PayOrder", orderStr);
                            LogUtil.i("删除后待通知订单的集合：" + orderStr);
                        }
                        checkOrderList.remove(orderId);
                        checkOrderHander.sendEmptyMessageDelayed(200, 3000);
                    } else {
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("order_no", ids[0]);
                        paramMap.put("pf", YSDKApi.getPf());
                        paramMap.put("pfkey", YSDKApi.getPfKey());
                        // Plat "1" is sent as QQ and any other plat as WX, so an entry recorded
                        // with platform 3 is sent as WX.
                        paramMap.put("type", TextUtils.equals(ids[1], "1") ? "QQ" : "WX");
                        // The zone is fixed at 1, the same zone that yybPay recharges in.
                        paramMap.put("zoneid", 1);
                        // Token and uid are read from the locally stored user at send time, not at
                        // the moment the order was queued.
                        paramMap.put("token", LocalUserBuffer.getInstance().getUserInfo().getToken());
                        paramMap.put("uid", LocalUserBuffer.getInstance().getUserInfo().getUid());
                        APINetUtils.queryPay("yyb", paramMap, new PayResultCallback() {
                            @Override
                            public void success(String dataJson) {

                                LogUtil.i("充值成功后，通知服务器成功的订单：" + ids[0] + ":" + ids[1]);
                                // Removing the confirmed entry from both the buffer and the list
                                // makes the next message pick up the following order.
                                updataOrderData(false, ids[0], ids[1]);
                                checkOrderHander.sendEmptyMessageDelayed(200, 3000);
                            }

                            @Override
                            public void fail(int code, String dataJson) {
                                // The entry stays at the head of the list, so the same order is
                                // queried again in 3 s.
                                checkOrderHander.sendEmptyMessageDelayed(200, 3000);
                            }
                        });
                    }
                } else {
                    // No message is posted here, so polling stops until checkOrderStatus is called
                    // again.
                    LogUtil.i("无待通知订单");
                }
            }
        }
    };

    public static YYBDefaultSDK getInstance() {
        if (instance == null) {
            LogUtil.i("YYBDefaultSDK   初始化");
            instance = new YYBDefaultSDK();
        }
        return instance;
    }

    /**
     * Private so that the single instance is only ever created by getInstance.
     */
    private YYBDefaultSDK() {
    }

    /**
     * 初始化
     */
    public void initSDK() {
        // runOnUiThread is called on the object returned by getContext, so all of init runs as one
        // UI-thread task. YSDKApi.init runs first, then the listeners are registered, and only
        // after both does the game receive 100001.
        AldaNoGameSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            LogUtil.e("YYBDefaultSDK  init !! ");
                YSDKApi.init(false);
                //设置监听
                setUserListener();
                AldaNoGameSDK.getInstance().onResult(100001, "init success!");

            }
        });
    }


    /**
     * 登陆状态
     */
    private boolean loginStatus = false;

    // 登录回调监听器，通过此接口获取登录之后的状态信息
    private UserListener userListener = new UserListener() {
        // Dismisses the login dialog first for every flag. On flag 0 the credential fields are
        // always updated, but the server check runs only while loginStatus is true. Recognised
        // error flags show a toast. Unlisted flags show nothing.
        @Override
        public void OnLoginNotify(final UserLoginRet userLoginRet) {
            LogUtil.i("UserListener " + userLoginRet.toString());
            loginDialogDismiss();
            switch (userLoginRet.flag) {
                case 0:
                    accessToken = userLoginRet.getAccessToken();
                    // 获取支付凭据
                    String payToken = userLoginRet.getPayToken();
                    openid = userLoginRet.open_id;
                    platform = userLoginRet.platform;
                    // loginStatus is true from a login() call until the server check succeeds. A
                    // notify that arrives without a pending login() therefore only refreshes the
                    // fields.
                    if (loginStatus) {
                        // 将登录信息发送给服务器校验
                        Map<String, String> params = new HashMap<>();
                        // A platform value other than 1, 2 or 3 leaves "type" out of the request.
                        if (platform == 1) {
                            params.put("type", "QQ");
                        } else if (platform == 2) {
                            params.put("type", "WX");
                        } else if (platform == 3) {
                            params.put("type", "Guest");
                        }
                        params.put("openid", openid);
                        params.put("openkey", accessToken);
                        params.put("pf", YSDKApi.getPf());
                        params.put("pfkey", YSDKApi.getPfKey());
                        params.put("paytoken", payToken);
                        // These two puts replace the pf and pfkey values stored just above,
                        // because a HashMap keeps the last value per key. The server therefore
                        // receives the values carried by userLoginRet.
                        params.put("pf", userLoginRet.pf);
                        params.put("pfkey", userLoginRet.pf_key);

                        // On success loginStatus is cleared, so later login notifies are not sent
                        // again, and the game start is reported for anti-addiction timing. On
                        // failure a fresh login dialog is shown, and loginStatus remains true.
                        APINetUtils.channelSDkLogin("yyb", params, new CallBackToUI() {
                            @Override
                            public void success(int code, String str) {
                                LogUtil.i("登录接口");

                                loginStatus = false;
                                // 上报游戏开始时间，供防沉迷统计
                                YSDKApi.setAntiAddictGameStart();

                                LogUtil.i("登录接口 成功  code=" + code + " ; STR=" + str);
                            }

                            @Override
                            public void fail(int code, String str) {
                                LogUtil.i("登录接口 失败  code=" + code + " ; STR=" + str);
                                // login() sets loginStatus back to true and posts a new dialog, so
                                // the next successful notify is checked again.
                                login(false);
                            }
                        });
                    }
                    break;

                // QQ个人用户错误码
                case 1002:
                    // Error flags only show a toast here. Reopening the dialog is handled after
                    // the switch.
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "QQ登录失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1003:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "QQ登录异常，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1004:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1005:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1001:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "用户取消授权，请重试", Toast.LENGTH_SHORT).show();
                    break;


                // 微信个人用户错误码
                case 2000:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2001:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2002:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "用户取消授权，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2003:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "用户拒绝了授权，请重试", Toast.LENGTH_SHORT).show();
                    break;


                case 2004:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3100:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "您尚未登录或者之前的登录已过期，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3103:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                    break;

                case 3104:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "免登录校验失败，请重启重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3105:
                    Toast.makeText(AldaNoGameSDK.getInstance().getContext(), "您已退出登录，请重新登录", Toast.LENGTH_SHORT).show();
                    break;
            }
            // A login started here that failed or was cancelled reopens the dialog, so the player
            // can try again.
            if (userLoginRet.flag != 0 && loginStatus) {
                login(false);
            }
        }

        // Only logs the wakeup result. Flag 3302 logs nothing further, 3303 and 3301 log their own
        // message, and every other flag logs "logout"; no field or session state changes.
        @Override
        public void OnWakeupNotify(final WakeupRet wakeupRet) {
            LogUtil.i("OnWakeupNotify " + wakeupRet.toString());

            if (3302 != wakeupRet.flag) {
                if (wakeupRet.flag == 3303) {  // 用户本次拉起是异账号
                    LogUtil.i("diff account");


                } else if (wakeupRet.flag == 3301) { //需要登录
                    LogUtil.i("need login");

                } else {
                    LogUtil.i("logout");

                }
            }
        }

        // Relation results are only logged.
        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            LogUtil.i("OnRelationNotify " + userRelationRet.toString());
        }
    };


    /**
     * 防沉迷监听
     */
    private AntiAddictListener antiAddictListener = new AntiAddictListener() {
        // Only instructions with ret.ret == 0 are executed; any other value is just logged. The
        // time-limit callback below follows the same rule.
        @Override
        public void onLoginLimitNotify(final AntiAddictRet ret) {

            LogUtil.i("YSDK_AntiAddiction   onLoginLimitNotify  ret= " + ret.ret + " tile" + ret.title + "  content:" + ret.content);
            if (ret.ret == 0) {
                executeInstruction(ret);
            }
        }

        @Override
        public void onTimeLimitNotify(final AntiAddictRet ret) {
            LogUtil.i("YSDK_AntiAddiction   onTimeLimitNotify  ret= " + ret.ret + " tile" + ret.title + "  content:" + ret.content);
            if (ret.ret == 0) {
                executeInstruction(ret);
            }
        }
    };

    /**
     * 防沉迷指令执行状态
     */
    private boolean mAntiAddictExecuteState = false;

    /**
     * 防沉迷指令执行
     *
     * @param ret
     */
    public void executeInstruction(final AntiAddictRet ret) {

        // Types 1 to 3 share the mAntiAddictExecuteState guard, so at most one instruction UI is
        // open at a time. A type 1 to 3 instruction that arrives while one is open is dropped,
        // neither shown nor reported. The flag is cleared only by the button handlers, because the
        // dialogs are not cancelable. modal is copied to a final local so the popup's close
        // listener can read it.
        final int modal = ret.modal;
        switch (ret.type) {
            // Informational dialog. Its button only clears the guard, and the game keeps running.
            case 1:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(AldaNoGameSDK.getInstance().getContext());
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    mAntiAddictExecuteState = false;
                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                    // Execution is reported as soon as the dialog is shown, with the current time
                    // in milliseconds, before the player presses the button.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;

            // Forced-exit dialog. The button ends the anti-addiction session, sends -1 to the game
            // and then clears the guard.
            case 2:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(AldaNoGameSDK.getInstance().getContext());
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // 防沉迷退出游戏，上报游戏结束并通知游戏
                                    YSDKApi.setAntiAddictGameEnd();
                                    AldaNoGameSDK.getInstance().onResult(-1, "游戏强制下线");
                                    mAntiAddictExecuteState = false;
                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }

                break;

            // Shows the instruction's URL in a WebView inside a PopupWindow instead of a dialog.
            case 3:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    // 用PopupWindow中的WebView显示ret.url提供的链接
                    View popwindowView = View.inflate(AldaNoGameSDK.getInstance().getContext(),
                            R.layout.pop_window_web_layout, null);
                    WebView mWebView = popwindowView.findViewById(R.id.pop_window_webview);
                    Button mCloseBtn = popwindowView.findViewById(R.id.pop_window_close);
                    WebSettings webSettings = mWebView.getSettings();
                    // Scripts are enabled for the page, and setting a plain WebViewClient makes
                    // links load inside this WebView rather than in an external browser.
                    webSettings.setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new WebViewClient());
                    mWebView.loadUrl(ret.url);

                    // The popup is a fixed 1000 by 1000 pixels and is not scaled to the screen.
                    final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    //关闭按钮监听事件
                    mCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With modal 1, closing the page also ends the session and sends -1 to
                            // the game. With any other modal value the popup only closes.
                            if (modal == 1) {
                                // 防沉迷退出游戏
                                YSDKApi.setAntiAddictGameEnd();
                                AldaNoGameSDK.getInstance().onResult(-1, "游戏强制下线");
                            }
                            popupWindow.dismiss();
                            mAntiAddictExecuteState = false;
                        }
                    });

                    popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }

                break;
            // 被防沉迷限制登陆强制切换账号，重新调用登陆接口
            case 3101:
                // Type 3101 skips the guard and is not reported. It logs out of YSDK and opens a
                // new login dialog.
                YSDKApi.logout();
                login(false);
                break;
            default:
                //其他指令
        }
    }


    /**
     * Replaced by every showLoginView call. loginDialogDismiss acts on whichever dialog was
     * created last.
     */
    private AlertDialog loginDialog;


    /**
     * Posts to the main looper, so it can be called from any thread, including the login callback.
     * The isShowing check makes repeat calls harmless.
     */
    public void loginDialogDismiss() {
        Handler mainLoop = new Handler(Looper.getMainLooper());
        mainLoop.post(new Runnable() {
            @Override
            public void run() {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }
        });
    }


    /**
     * 设置登录与防沉迷监听
     */
    public void setUserListener() {
        LogUtil.i("setUserListener 初始化");
        // The same listener objects are passed on every call, so calling this again re-registers
        // this instance's listeners.
        YSDKApi.setUserListener(userListener);
        // 防沉迷
        YSDKApi.setAntiAddictListener(antiAddictListener);
    }


    /**
     * loginStatus is set before the dialog is posted, so a success notify from this point on
     * triggers the server check.
     */
    public void login(boolean isClosable) {
        loginStatus = true;
        Handler mainLoop = new Handler(Looper.getMainLooper());
        mainLoop.post(new Runnable() {
            @Override
            public void run() {
                showLoginView();
            }
        });
    }

    private ImageView yyb_qqlogin;
    private ImageView yyb_wxlogin;
    private ImageView yyb_yklogin;

    /**
     * These fields point at views of the newest login dialog and are reassigned by each
     * showLoginView call.
     */
    private RelativeLayout rl_progress;

    /**
     * Builds a new dialog on each call, styled by the "loginDialog" style looked up by name. It is
     * shown first, then sized to the full screen and given the inflated layout as its window
     * content. An AlertDialog fills its own window content when first shown, so the content view
     * is replaced afterwards.
     */
    private void showLoginView() {
        loginDialog = new AlertDialog.Builder(AldaNoGameSDK.getInstance().getContext(),
                AldaNoResourceUtil.getStyle(AldaNoGameSDK.getInstance().getContext(), "loginDialog")).create();
        // A freshly created dialog is not showing yet, so this check always lets show() run.
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
        loginDialog.getWindow().setLayout(getScreenWidth(),getScreenHeight());
        Window window = loginDialog.getWindow();
        // The dialog cannot be closed by the back key or by an outside touch. It goes away only
        // through loginDialogDismiss.
        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        View contentView = LayoutInflater.from(AldaNoGameSDK.getInstance().getContext()).
                inflate(AldaNoResourceUtil.getLayout(AldaNoGameSDK.getInstance().getContext(), "yyb_activity_main_layout"), null);
        window.setContentView(contentView);
        // An AlertDialog with no editable view sets FLAG_ALT_FOCUSABLE_IM. Clearing it lets the
        // soft keyboard serve text fields in the custom layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Ids are resolved by name at runtime, so the layout must contain yyb_qqlogin, yyb_wxlogin
        // and rl_progress. A missing id leaves a null view, and the setOnClickListener calls below
        // would then throw.
        yyb_qqlogin = window.findViewById(AldaNoResourceUtil.getId(AldaNoGameSDK.getInstance().getContext(), "yyb_qqlogin"));
        yyb_wxlogin = window.findViewById(AldaNoResourceUtil.getId(AldaNoGameSDK.getInstance().getContext(), "yyb_wxlogin"));
        rl_progress = window.findViewById(AldaNoResourceUtil.getId(AldaNoGameSDK.getInstance().getContext(), "rl_progress"));

        yyb_qqlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons stay disabled with the progress overlay visible until OnLoginNotify
                // dismisses the dialog. That happens for error flags as well, and a new dialog then
                // replaces it.
                yyb_qqlogin.setClickable(false);
                yyb_wxlogin.setClickable(false);
                rl_progress.setVisibility(View.VISIBLE);
                YSDKApi.login(ePlatform.QQ);
            }
        });
        // Same sequence as the QQ button, but starts the WX login.
        yyb_wxlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yyb_qqlogin.setClickable(false);
                yyb_wxlogin.setClickable(false);
                rl_progress.setVisibility(View.VISIBLE);
                YSDKApi.login(ePlatform.WX);
            }
        });
    }

    /**
     * Width in pixels of the default display, read from the activity's WindowManager;
     * showLoginView uses it with getScreenHeight to make the dialog full-screen.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) AldaNoGameSDK.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) AldaNoGameSDK.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    private void destroy() {

    }


    /**
     * Clears openid and accessToken, but not platform or the LocalUserBuffer login state that
     * checkLogin reads. It then ends the anti-addiction session and sends 1000116 to the game.
     */
    public void logout() {
        openid = "";
        accessToken = "";
        YSDKApi.logout();

        // 防沉迷登出系统
        YSDKApi.setAntiAddictGameEnd();

        AldaNoGameSDK.getInstance().onResult(1000116, "账号注销");
    }

    /**
     * Without a LocalUserBuffer login the method returns without any onResult. Status 200 goes to
     * the server, status 17010 is refused as a guest order, and any other status fails at once.
     * Each result carries the order number through payResultJson.
     */
    public void pay(final PayParams params) {
        if (!checkLogin()) {
            LogUtil.e("检测未登录,禁止调起支付");
            return;
        }
        LogUtil.e("支付 pay：" + params.toString());
        if (params.getStatus() == 200) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("order_no", params.getOrder_no());
            paramMap.put("pf", YSDKApi.getPf());
            paramMap.put("pfkey", YSDKApi.getPfKey());
            // Only platform 1 is sent as QQ; every other platform value, including 3, is sent as
            // WX.
            paramMap.put("type", platform == 1 ? "QQ" : "WX");
            paramMap.put("zoneid", 1);
            paramMap.put("token", LocalUserBuffer.getInstance().getUserInfo().getToken());
            paramMap.put("uid", LocalUserBuffer.getInstance().getUserInfo().getUid());


            // A response code of 200 means the server settled the order, so the game gets 100009
            // and role data is reported. Any other code starts a YSDK recharge based on balance.
            // optInt yields 0 for a missing key. A body that is not JSON is only printed, and the
            // game gets no result.
            APINetUtils.postPay("yyb", paramMap, new PayResultCallback() {
                @Override
                public void success(String dataJson) {
                    LogUtil.e("调用pay/pay成功" + dataJson);
                    try {
                        JSONObject jsonObject = new JSONObject(dataJson);
                        int code = jsonObject.optInt("code");
                        int balance = jsonObject.optInt("balance");
                        if (code == 200) {
                            AldaNoGameSDK.getInstance().onResult(100009,
                                    CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 扣款成功，等待游戏币到账"));
                            submitRoleData();
                        } else {
                            // The balance is passed as a decimal string. For example balance 60
                            // becomes "60", which yybPay turns into a recharge of 6.
                            yybPay(params, balance + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(int code, String dataJson) {
                    // A network or server failure reports 1000010 with the error code and the
                    // response body.
                    AldaNoGameSDK.getInstance().onResult(1000010,
                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 下单失败 错误码：" + code + "=" + dataJson));
                }
            });
        } else if (params.getStatus() == 17010) {
            AldaNoGameSDK.getInstance().onResult(1000010,
                    CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 游客不允许充值"));
        } else {
            AldaNoGameSDK.getInstance().onResult(1000010,
                    CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 下单失败"));
        }
    }

    /**
     * Reports role data only when UserExtraData is stored and its dataType is non-empty. event_id
     * and platform are fixed to "1", event_time is in milliseconds, and appid is read from the SDK
     * parameter YYBSDK_QQ_APP_ID. The role fields come from the stored data, and the map is sent
     * as one JSON string.
     */
    private void submitRoleData() {
        UserExtraData data = AldaNoGameSDK.getInstance().getUserExtraData();
        if (data == null) {
            LogUtil.e("用户数据为空");
            return;
        }
        String dataType = data.getDataType();
        if (TextUtils.isEmpty(dataType)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("event_id", "1");
        params.put("event_time", System.currentTimeMillis() + "");
        params.put("appid", AldaNoGameSDK.getInstance().getSdkParams().getString("YYBSDK_QQ_APP_ID"));
        params.put("openid", openid);
        params.put("zone_id", data.getServerID());
        params.put("zone_name", data.getServerName());
        params.put("platform", "1");
        params.put("level", data.getRoleLevel());
        params.put("name", data.getRoleName());
        params.put("fight_value", data.getPower());
        JSONObject json = new JSONObject(params);
        HttpsUtil.submitRoleData(json.toString());
    }

    /**
     * The recharge amount is saveValue divided by 10 in integer arithmetic, so "125" gives 12 and
     * "5" gives 0. A non-numeric saveValue makes Integer.valueOf throw NumberFormatException. The
     * sample_yuanbao drawable is encoded as PNG bytes and passed as the currency icon; PNG ignores
     * the quality argument of 100.
     */
    public void yybPay(final PayParams params, String saveValue) {
        Bitmap bmp = BitmapFactory.decodeResource(AldaNoGameSDK.getInstance().getContext().getResources(), AldaNoResourceUtil.getDrawable(AldaNoGameSDK.getInstance().getContext(), "sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();         //平台内货币图标
        String ysdkExt = "明日世界游戏平台";
        // 充值接口
        int rechargeAmount = Integer.valueOf(saveValue) / 10;
        // The zone must match the zoneid of 1 sent to postPay and queryPay.
        String zoneId = "1"; // 游戏大区 ID
        YSDKApi.recharge(zoneId, "" + rechargeAmount, /** 要充值的金币数 */
                false,  /** 是否要弹出应用宝默认充值界面 */
                appResData, ysdkExt, new PayListener() {
                    @Override
                    public void OnPayNotify(final PayRet ret) {
                        // When ret.ret is 0, payState gives the outcome. Otherwise ret.flag gives
                        // the error.
                        if (ret.ret == 0) {
                            switch (ret.payState) {
                                // 支付取消
                                case 1:
                                    LogUtil.i("用户取消支付：" + ret.toString());
                                    updataOrderData(true, params.getOrder_no(), platform + "");
                                    AldaNoGameSDK.getInstance().onResult(1000012,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 取消充值"));
                                    break;

                                // 支付结果未知
                                case -1:
                                    LogUtil.i("用户支付结果未知，建议查询余额：" + ret.toString());
                                    AldaNoGameSDK.getInstance().onResult(1000010,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 用户支付结果未知，建议查询余额：" + ret.toString()));
                                    break;
                                // 支付成功
                                case 0:
                                    LogUtil.i("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel
                                            + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                                    LogUtil.i("充值成功的订单：" + params.getOrder_no());
                                    updataOrderData(true, params.getOrder_no(), platform + "");
                                    Map<String, Object> paramMap = new HashMap<>();
                                    paramMap.put("order_no", params.getOrder_no());
                                    paramMap.put("pf", YSDKApi.getPf());
                                    paramMap.put("pfkey", YSDKApi.getPfKey());
                                    paramMap.put("type", platform == 1 ? "QQ" : "WX");
                                    paramMap.put("zoneid", 1);
                                    paramMap.put("token", LocalUserBuffer.getInstance().getUserInfo().getToken());
                                    paramMap.put("uid", LocalUserBuffer.getInstance().getUserInfo().getUid());
                                    APINetUtils.queryPay("yyb", paramMap, new PayResultCallback() {
                                        @Override
                                        public void success(String dataJson) {
                                            LogUtil.i("充值成功后，通知服务器成功的订单：" + params.getOrder_no() + ":" + platform);
                                            updataOrderData(false, params.getOrder_no(), platform + "");
                                        }

                                        @Override
                                        public void fail(int code, String dataJson) {
                                            // On failure the list is reloaded from the buffer,
                                            // which already holds this order, and the retry loop
                                            // starts in 5 s.
                                            checkOrderStatus();
                                        }
                                    });
                                    AldaNoGameSDK.getInstance().onResult(100009,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 充值成功，等待游戏币到账"));
                                    submitRoleData();
                                    break;
                                // A payment error is reported as 1000010, and the order is not
                                // queued.
                                case 2:
                                    LogUtil.i("支付异常" + ret.toString());
                                    AldaNoGameSDK.getInstance().onResult(1000010,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 支付异常" + ret.toString()));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (ret.flag) {
                                // An expired login is reported as 1000010 and is not queued.
                                case 3100:
                                    LogUtil.i("登陆态过期，请重新登陆：" + ret.toString());
                                    AldaNoGameSDK.getInstance().onResult(1000010,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 取消充值 登陆态过期，请重新登陆"));
                                    break;
                                // Handled like payState 1: the order is queued and the game gets
                                // 1000012.
                                case 4001:
                                    LogUtil.i("用户取消支付：" + ret.toString());
                                    updataOrderData(true, params.getOrder_no(), platform + "");
                                    AldaNoGameSDK.getInstance().onResult(1000012,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 取消充值"));
                                    break;
                                // Parameter errors and every other flag report 1000010 without
                                // queueing the order.
                                case 4002:
                                    LogUtil.i("支付失败，参数错误" + ret.toString());
                                    AldaNoGameSDK.getInstance().onResult(1000010,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 支付失败，参数错误" + ret.toString()));
                                    break;
                                default:
                                    LogUtil.i("支付异常" + ret.toString());
                                    AldaNoGameSDK.getInstance().onResult(1000010,
                                            CommonUtils.payResultJson(params.getOrder_no(), "应用宝官方渠道网游 支付异常" + ret.toString()));
                                    break;
                            }
                        }

                    }
                });
    }

    /**
     * Buys a fixed PayItem in zone "1": id "ID1", price 1, count 5, with the same icon bytes as
     * yybPay. Results are only logged. The method reports nothing to the game and does not touch
     * the order queue.
     */
    public void yybGoodPay() {

        String zoneId = "1"; // 游戏大区 ID
        // 道具信息
        PayItem item = new PayItem();
        item.id = "ID1";
        item.name = "道具名称";
        item.desc = "道具描述";
        item.price = 1;
        item.num = 5;
        item.unit = "道具单位";
        Bitmap bmp = BitmapFactory.decodeResource(AldaNoGameSDK.getInstance().getContext().getResources(), AldaNoResourceUtil.getDrawable(AldaNoGameSDK.getInstance().getContext(), "sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();       //平台内货币图标
        String ysdkExt = "ysdkExt";
        String midasExt = "midasExt";
        YSDKApi.buyGoods(false,                        /**是否要弹出应用宝默认充值界面 **/
                zoneId,                               /**游戏大区ID **/
                item,                                 /**游戏道具信息 **/
                "sdsfdsfdf",
                appResData,
                midasExt,
                ysdkExt,
                new PayListener() {
                    @Override
                    public void OnPayNotify(PayRet ret) {
                        if (ret.ret == 0) {
                            switch (ret.payState) {
                                // 支付取消
                                case 1:
                                    LogUtil.i("\u2f64\u6237\u53d6\u6d88\u2f40 \u4ed8\uff1a" + ret.toString());
                                    break;
                                // 支付结果未知
                                case -1:
                                    LogUtil.i("\u2f64\u6237\u2f40\u4ed8\u7ed3\u679c\u672a\u77e5\uff0c\u5efa\u8bae\u67e5\u8be2\u4f59 \u989d\uff1a" + ret.toString());
                                    break;
                                // 支付成功
                                case 0:
                                    LogUtil.i("\u2f64\u6237\u2f40\u4ed8\u6210\u529f\uff0c\u2f40\u4ed8\u2fa6\u989d"
                                            + ret.realSaveNum + ";\u4f7f\u2f64\u6e20\u9053\uff1a" +
                                            ret.payChannel + ";发货状态：" + ret.provideState +
                                            ";业务类型：" + ret.extendInfo
                                            + ";\u5efa\u8bae\u67e5\u8be2\u4f59 \u989d\uff1a" + ret.toString());
                                    break;
                                case 2:
                                    LogUtil.i("\u2f40\u4ed8\u5f02\u5e38" + ret.toString());
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (ret.flag) {
                                case 3100:
                                    LogUtil.i("登陆态过期，请重新登陆：" +
                                            ret.toString());
                                    break;
                                case 4001:
                                    LogUtil.i("\u2f64\u6237\u53d6\u6d88\u2f40\u4ed8\uff1a" + ret.toString());
                                    break;
                                case 4002:
                                    LogUtil.i("\u2f40\u4ed8\u5931\u8d25\uff0c\u53c2\u6570\u9519\u8bef" + ret.toString());
                                    break;

                                default:
                                    break;
                            }
                        }

                    }
                });
    }

    /**
     * Replaces the in-memory list with the persisted entries. For example "A1:1;B2:2;" becomes
     * ["A1:1", "B2:2"], because split drops the trailing empty string. An empty buffer leaves the
     * list unchanged. Each call posts one more delayed message, whatever messages are already
     * queued.
     */
    public void checkOrderStatus() {
        String orderStr = LocalUserBuffer.getBuffer("PayOrder");
        if (!TextUtils.isEmpty(orderStr)) {
            String[] orders = orderStr.split(";");
            if (orders != null && orders.length > 0) {
                checkOrderList.clear();
                checkOrderList.addAll(Arrays.asList(orders));
            }
        }
        checkOrderHander.sendEmptyMessageDelayed(200, 5000);
    }

    /**
     * The buffer holds entries as "orderId:plat;", for example adding A1 with plat 2 to an empty
     * buffer gives "A1:2;". Adding an order already in the buffer or list leaves both unchanged.
     * Removal deletes the exact "orderId:plat;" text, so plat must equal the value used when the
     * order was added.
     */
    public void updataOrderData(boolean isAdd, String orderId, String plat) {
        String orderStr = LocalUserBuffer.getBuffer("PayOrder");
        if (isAdd) {
            if (!orderStr.contains(orderId)) {
                orderStr = orderStr + orderId + ":" + plat + ";";
                LocalUserBuffer.setBuffer("PayOrder", orderStr);
            }
            if (!checkOrderList.contains(orderId + ":" + plat)) {
                checkOrderList.add(orderId + ":" + plat);
            }
        } else {
            if (orderStr.contains(orderId)) {
                orderStr = orderStr.replace(orderId + ":" + plat + ";", "");
                LocalUserBuffer.setBuffer("PayOrder", orderStr);
            }
            if (!checkOrderList.contains(orderId + ":" + plat + ";")) {
                checkOrderList.remove(orderId + ":" + plat);
            }
        }
    }


    /**
     * Account center is not supported: it logs and returns false.
     */
    public boolean showAccountCenter() {
        LogUtil.i("用户中心，功能暂不支持");
        return false;
    }

    /**
     * Login state comes from LocalUserBuffer, not from loginStatus or openid, so logout() here
     * does not by itself change it.
     */
    private boolean checkLogin() {
        return LocalUserBuffer.getInstance().getLoginStatus();
    }

    public void hideFloatMenu() {
        LogUtil.e("YYBDefaultSDK    hideFloatMenu");
    }

    /**
     * The position is not used; this call does the same as showFloatMenu().
     */
    public void showFloatMenu(int posX, int posY) {
        showFloatMenu();
    }

    public void showFloatMenu() {
        LogUtil.e("showFloatMenu");
        if (!checkLogin()) {
            return;
        }
    }

    public void updataFloatMenu() {
    }

    /**
     * The data is stored first, so submitRoleData reads this object when it builds the report.
     */
    public void submitExtraData(UserExtraData userExtraData) {
        LogUtil.i("用户数据上报：" + userExtraData.toString());
        AldaNoGameSDK.getInstance().setUserExtraData(userExtraData);
        submitRoleData();
    }


    /**
     * Removing every pending message stops the order retry loop, but queued orders remain in
     * "PayOrder" for a later checkOrderStatus. Then the anti-addiction session is ended and -1 is
     * sent to the game.
     */
    public void exit() {
        if (checkOrderHander != null) {
            checkOrderHander.removeCallbacksAndMessages(null);
        }

        // 防沉迷登出系统
        YSDKApi.setAntiAddictGameEnd();

        AldaNoGameSDK.getInstance().onResult(-1,
                "游戏退出");
    }


    protected void userAuth(int authType, AuthUser.IAuthBindListener authBindListener) {
    }

    protected void queryUserAuthStatus(int queryType, AuthUser.IAuthQueryListener authListener) {
    }

    public void queryAntiAddiction(boolean showRealNameRegister) {
    }

    /**
     * 微信分享
     *
     * @param njShareInfo
     */
    public void shareWeinXin(NJShareInfo njShareInfo) {
        // A null share info returns at once; otherwise the share info is only logged.
        if (njShareInfo == null) {
            return;
        }
        LogUtil.d("微信分享 分享信息：" + njShareInfo.toString());
    }

    public void share(NJShareInfo njShareInfo) {
        LogUtil.e("调起分享界面：" + njShareInfo.toString());
    }


    /**
     * Returns the public mainActivityVisliable field as it stands.
     */
    public boolean getMainActivityVisible() {
        return mainActivityVisliable;
    }
}
