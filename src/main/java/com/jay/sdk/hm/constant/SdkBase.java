package com.jay.sdk.hm.constant;

/**
 * State shared by the WeChat login and the binding screens.
 */
public class SdkBase {
    public static String WXToken;
    public static String WXopenID;
    public static String WEReToken;
    public static boolean isWXRefSuc;
    public static int bind_status;
}
