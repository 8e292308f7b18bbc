/* Stand-in for Tencent YSDK (not served by any registry): only what YYBDefaultSDK uses. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
