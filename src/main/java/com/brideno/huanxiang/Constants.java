/*
 * Holds compile-time string constants with the application IDs for the third-party platforms named
 * in the comment above each one.
 */
package com.brideno.huanxiang;

public class Constants {
    // 友盟上申请的AppId
    public static final String YM_APP_ID = "YOUR_UMENG_APP_ID";

    // 微信开放平台申请的APP ID
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    // 腾讯开放平台申请的APP ID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    // 微信公众平台申请的公众号Id
    public static final String GZH_APP_ID = "";
}
