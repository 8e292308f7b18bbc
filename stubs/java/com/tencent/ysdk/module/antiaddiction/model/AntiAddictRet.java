/* Stand-in for Tencent YSDK (not served by any registry): only what YYBDefaultSDK uses. */
package com.tencent.ysdk.module.antiaddiction.model;

/** An anti-addiction instruction: type 1 tip, 2 forced offline, 3 web page, 3101 switch account. */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
}
