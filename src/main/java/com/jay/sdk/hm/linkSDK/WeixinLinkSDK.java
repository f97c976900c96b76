package com.jay.sdk.hm.linkSDK;

/*
 *     微信登录注册和绑定的标记
 */
public class WeixinLinkSDK {

    /**
     * "BindAccountReg" sends the WeChat token (in WXEntryActivity) to the bind flow; any other
     * value sends it to the login flow.
     */
    public static String BindReg = "";
}
