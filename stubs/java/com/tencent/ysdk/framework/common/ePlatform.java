/* Stand-in for Tencent YSDK (not served by any registry): only what YYBDefaultSDK uses. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
