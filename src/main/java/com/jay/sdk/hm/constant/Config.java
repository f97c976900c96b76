package com.jay.sdk.hm.constant;

/**
 * Settings the game (the host) sets before using the SDK.
 */
public class Config {

    /** Base URL of the account server, ending with "/". */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    public static String GAME_ID = "";
    public static String ServerType = "";
    /** Language of the screens ("zh", "en", "kr", "ko", "ko-KR"...); never null. */
    public static String Language = "zh";
    /** 1 China (WeChat, QQ), 2 overseas (Google, Facebook), other values as 1. */
    public static int localEnviron = 1;
    public static boolean IsCBT;
    public static boolean IsToast;

    public static String WECHAT_APP_ID = "";
    public static String APP_SECRET_WX = "";
    public static String QQ_LOGIN_APP_ID = "";
    public static String FaceBook_APP_ID = "";

    /** Account name and password last typed on a register screen. */
    public static String username = "";
    public static String password = "";

    /** ptype / auth_type codes of the third-party logins. */
    public static final String GOOGLE = "11";
    public static final String FACEBOOK = "12";
    public static final String QQ = "13";
    public static final String WECHAT = "14";
}
