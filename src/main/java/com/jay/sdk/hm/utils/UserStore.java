/*
 * Wraps one private SharedPreferences file that holds the SDK's login state: tokens, the account
 * and quick account credentials, the login type, per-provider third-party tokens and user info
 * JSON, and a few counters. Every write ends in commit, so the value is on disk when the setter
 * returns. Each login method (userALogin, userQuickLogin and the updata*Login methods) first
 * stores the token and uuid or the provider tokens, then its own keys. The third-party methods
 * also make their provider the only flagged one, and getUserInfo uses that flag together with the
 * login type to choose which stored user info to return.
 */
package com.jay.sdk.hm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * What the SDK keeps between runs, in one SharedPreferences file: the tokens, the account and the
 * quick (guest) account, the third-party login state and the user info of the last login.
 * String getters give "" when nothing is stored, never null.
 */
public class UserStore {

    /**
     * The file name and the key strings below are the names on disk; changing any of them leaves
     * earlier stored values unreachable.
     */
    private static final String PREFS_NAME = "hm_user_store";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_LONG_REFRESH_TOKEN = "long_refresh_token";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_ACCOUNT_PWD = "account_pwd";
    private static final String KEY_IS_BIND_EMAIL = "is_bind_email";
    private static final String KEY_QUICK_REG = "quick_reg";

    private static final String KEY_QUICK_ACCOUNT = "quick_account";
    private static final String KEY_QUICK_PWD = "quick_pwd";

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_PLAYER_AUTH_TYPE = "player_auth_type";
    private static final String KEY_BIND_STATE = "bind_state";
    private static final String KEY_AUTHER_STATE = "auther_state";
    private static final String KEY_OPEN_APP_NUM = "open_app_num";
    private static final String KEY_QUICK_LOGIN_SHOW = "quick_login_show";

    /** Access token the account server gave for the last third-party login. */
    private static final String KEY_OTHER_L_TOKEN = "other_l_token";

    /** Flags of the third-party logins: "login" or absent. */
    private static final String KEY_WECHAT_LOGIN = "wechat_login";
    private static final String KEY_QQ_LOGIN = "qq_login";
    private static final String KEY_FACEBOOK_LOGIN = "facebook_login";
    private static final String KEY_GOOGLE_LOGIN = "google_login";

    private static final String KEY_WECHAT_TOKEN = "wechat_token";
    private static final String KEY_WECHAT_RE_TOKEN = "wechat_re_token";
    private static final String KEY_WECHAT_OPENID = "wechat_openid";
    private static final String KEY_QQ_TOKEN = "qq_token";
    private static final String KEY_QQ_OPENID = "qq_openid";
    private static final String KEY_FACEBOOK_TOKEN = "facebook_token";
    private static final String KEY_GOOGLE_TOKEN = "google_token";

    private static final String KEY_WECHAT_USER_INFO = "wechat_user_info";
    private static final String KEY_QQ_USER_INFO = "qq_user_info";
    private static final String KEY_FACEBOOK_USER_INFO = "facebook_user_info";
    private static final String KEY_GOOGLE_USER_INFO = "google_user_info";

    /**
     * The only value ever written into a provider flag; the getters compare against it with
     * equals.
     */
    private static final String LOGIN = "login";

    /**
     * The set of flags that setLoginFlag and deleteAllLogin clear; a new provider flag must be
     * added here for the one-flag rule to hold.
     */
    private static final String[] LOGIN_FLAGS = {
            KEY_WECHAT_LOGIN, KEY_QQ_LOGIN, KEY_FACEBOOK_LOGIN, KEY_GOOGLE_LOGIN
    };

    /**
     * Fetched on each call; Android returns the same SharedPreferences instance for the same name
     * within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // Editor.putString with null removes the key, so a null passed to a setter reads back here
        // as "".
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    private static void put(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, which is what lets a getter called
        // right after see the new value.
        prefs(context).edit().putString(key, value).commit();
    }

    private static void remove(Context context, String... keys) {
        // All keys are removed in one editor and one commit, so either every listed key is cleared
        // or the commit as a whole fails.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /** Sets one provider's flag to "login" and clears the others, so one third-party login is current. */
    private static void setLoginFlag(Context context, String flagKey) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // flagKey is also in LOGIN_FLAGS; the later putString for it in the same editor wins over
        // its remove. For example, after setQQLogin then updataGoogleLogin, only google_login
        // holds "login".
        for (String key : LOGIN_FLAGS) {
            editor.remove(key);
        }
        editor.putString(flagKey, LOGIN).commit();
    }

    // ---- token ----

    public static String getToken(Context context) {
        return get(context, KEY_TOKEN);
    }

    /** The token of the current login, as HmManager.getToken gives it to the game. */
    public static String getAllToken(Context context) {
        // Gives exactly what getToken gives; there is no separate combined value.
        return getToken(context);
    }

    /** Stores the access token, and the uuid when one is given (null or "" keeps the stored one). */
    public static void updateToken(String token, String uuid, Context context) {
        // Token and uuid go into one commit. For example, updateToken("t2", "", ctx) replaces the
        // token and keeps the uuid already stored.
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_TOKEN, token);
        if (!TextUtils.isEmpty(uuid)) {
            editor.putString(KEY_UUID, uuid);
        }
        editor.commit();
    }

    public static void deleteToken(Context context) {
        remove(context, KEY_TOKEN);
    }

    public static String GetLongRefreshToken(Context context) {
        return get(context, KEY_LONG_REFRESH_TOKEN);
    }

    public static void SetLongRefreshToken(Context context, String refreshToken) {
        put(context, KEY_LONG_REFRESH_TOKEN, refreshToken);
    }

    public static void SetDeviceID(Context context, String deviceId) {
        put(context, KEY_DEVICE_ID, deviceId);
    }

    // ---- account ----

    /** The account login: token, uuid, name and password, and the account's email and quick flags. */
    public static void userALogin(String token, String uuid, String name, String pwd,
                                  String isBindEmail, String quickReg, Context context) {
        // The token and uuid are committed before the account keys, in a separate commit.
        updateToken(token, uuid, context);
        SharedPreferences.Editor editor = prefs(context).edit();
        // The quick account keys are left untouched, so a quick account and a regular account can
        // both stay stored.
        editor.putString(KEY_ACCOUNT, name);
        editor.putString(KEY_ACCOUNT_PWD, pwd);
        editor.putString(KEY_IS_BIND_EMAIL, isBindEmail);
        editor.putString(KEY_QUICK_REG, quickReg);
        editor.commit();
    }

    public static String getAUserAccount(Context context) {
        return get(context, KEY_ACCOUNT);
    }

    public static String getAUserPwd(Context context) {
        return get(context, KEY_ACCOUNT_PWD);
    }

    public static void deleteAPwd(Context context) {
        remove(context, KEY_ACCOUNT_PWD);
    }

    public static void updateEmail(String isBindEmail, Context context) {
        put(context, KEY_IS_BIND_EMAIL, isBindEmail);
    }

    public static void updateReg(String quickReg, Context context) {
        put(context, KEY_QUICK_REG, quickReg);
    }

    // ---- quick (guest) account ----

    public static void userQuickLogin(String token, String uuid, String name, String pwd, Context context) {
        // Writes only the quick keys after the token, so the regular account name and password
        // stay stored.
        updateToken(token, uuid, context);
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_QUICK_ACCOUNT, name);
        editor.putString(KEY_QUICK_PWD, pwd);
        editor.commit();
    }

    public static String getQuickUserAccount(Context context) {
        return get(context, KEY_QUICK_ACCOUNT);
    }

    public static String getQuickUserPwd(Context context) {
        return get(context, KEY_QUICK_PWD);
    }

    public static void deleteQuickUserInfo(Context context) {
        // Name and password are removed together so one is never left without the other.
        remove(context, KEY_QUICK_ACCOUNT, KEY_QUICK_PWD);
    }

    public static int GetQuickLoginShow(Context context) {
        // Gives 0 until SetQuickLoginShow has been called.
        return prefs(context).getInt(KEY_QUICK_LOGIN_SHOW, 0);
    }

    public static void SetQuickLoginShow(Context context, int show) {
        prefs(context).edit().putInt(KEY_QUICK_LOGIN_SHOW, show).commit();
    }

    public static int getOpenAppNum(Context context) {
        // Gives 0 until setOpenAppNum has been called.
        return prefs(context).getInt(KEY_OPEN_APP_NUM, 0);
    }

    public static void setOpenAppNum(Context context, int num) {
        prefs(context).edit().putInt(KEY_OPEN_APP_NUM, num).commit();
    }

    // ---- user info and login state ----

    public static void setUserInfo(Context context, String userInfo) {
        put(context, KEY_USER_INFO, userInfo);
    }

    /**
     * The user info JSON of the current login: after a third-party login (type 2) the info stored
     * for the provider whose flag is set, otherwise the account's.
     */
    public static String getUserInfo(Context context) {
        // The flags are tested in the order WeChat, QQ, Facebook, Google. setLoginFlag leaves at
        // most one flag set, so the order only matters if flags were written some other way.
        if (getLogingType(context) == 2) {
            String info = "";
            if (LOGIN.equals(getWeiChartLogin(context))) {
                info = get(context, KEY_WECHAT_USER_INFO);
            } else if (LOGIN.equals(getQQLogin(context))) {
                info = get(context, KEY_QQ_USER_INFO);
            } else if (LOGIN.equals(getFaceBookLogin(context))) {
                info = get(context, KEY_FACEBOOK_USER_INFO);
            } else if (LOGIN.equals(getGoogleLogin(context))) {
                info = get(context, KEY_GOOGLE_USER_INFO);
            }
            // An empty provider info falls through to the account's. For example, with type 2, the
            // Google flag set and no Google info stored, the account's user_info is returned.
            if (!TextUtils.isEmpty(info)) {
                return info;
            }
        }
        return get(context, KEY_USER_INFO);
    }

    public static void deleteUserInfo(Context context) {
        remove(context, KEY_USER_INFO);
    }

    public static void setOtherUserInfo_WeiChar(Context context, String userInfo) {
        put(context, KEY_WECHAT_USER_INFO, userInfo);
    }

    public static void setOtherUserInfo_QQ(Context context, String userInfo) {
        put(context, KEY_QQ_USER_INFO, userInfo);
    }

    public static void setOtherUserInfo_FaceBook(Context context, String userInfo) {
        put(context, KEY_FACEBOOK_USER_INFO, userInfo);
    }

    public static void setOtherUserInfo_Google(Context context, String userInfo) {
        put(context, KEY_GOOGLE_USER_INFO, userInfo);
    }

    /** 0 account, 1 quick account, 2 third-party; -1 when none is stored. */
    public static void setLogingType(Context context, int type) {
        // Any int is stored without a range check; getLogingType gives -1 until this is first
        // called.
        prefs(context).edit().putInt(KEY_LOGIN_TYPE, type).commit();
    }

    public static int getLogingType(Context context) {
        return prefs(context).getInt(KEY_LOGIN_TYPE, -1);
    }

    /**
     * @param authType    -1 quick account, 0 account, 11-14 the third-party auth_type
     * @param bindState   whether the login is bound to an account
     * @param autherState whether the real-name check has passed
     */
    public static void setPlayerLoginInfo(Context context, int authType, boolean bindState, boolean autherState) {
        // Auth type and both states are committed together, so they always describe the same
        // login.
        prefs(context).edit()
                .putInt(KEY_PLAYER_AUTH_TYPE, authType)
                .putBoolean(KEY_BIND_STATE, bindState)
                .putBoolean(KEY_AUTHER_STATE, autherState)
                .commit();
    }

    public static boolean getBindState(Context context) {
        // Gives false until setPlayerLoginInfo has stored a state.
        return prefs(context).getBoolean(KEY_BIND_STATE, false);
    }

    public static boolean getAutherState(Context context) {
        // Gives false until setPlayerLoginInfo has stored a state.
        return prefs(context).getBoolean(KEY_AUTHER_STATE, false);
    }

    // ---- third-party logins ----

    public static String getWeiChartLogin(Context context) {
        return get(context, KEY_WECHAT_LOGIN);
    }

    public static String getQQLogin(Context context) {
        return get(context, KEY_QQ_LOGIN);
    }

    public static String getFaceBookLogin(Context context) {
        return get(context, KEY_FACEBOOK_LOGIN);
    }

    public static String getGoogleLogin(Context context) {
        return get(context, KEY_GOOGLE_LOGIN);
    }

    /** Marks QQ as the third-party login in progress. */
    public static void setQQLogin(Context context) {
        // Sets only the flag; the QQ token and openid keep whatever was stored before.
        setLoginFlag(context, KEY_QQ_LOGIN);
    }

    public static void updataWeiChartLogin(String token, String reToken, String openid, Context context) {
        // The bind step stores the tokens without touching the flags. The login variant adds
        // setLoginFlag, so binding a provider does not make it the current login.
        updataWeiChartBind(token, reToken, openid, context);
        setLoginFlag(context, KEY_WECHAT_LOGIN);
    }

    public static void updataWeiChartBind(String token, String reToken, String openid, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_WECHAT_TOKEN, token);
        editor.putString(KEY_WECHAT_RE_TOKEN, reToken);
        editor.putString(KEY_WECHAT_OPENID, openid);
        editor.commit();
    }

    public static String getWeiChartReToken(Context context) {
        return get(context, KEY_WECHAT_RE_TOKEN);
    }

    public static void updataQQLogin(String token, String openid, Context context) {
        // The tokens are committed before the flag, in a separate commit, as in the other login
        // variants.
        updataQQBind(token, openid, context);
        setLoginFlag(context, KEY_QQ_LOGIN);
    }

    public static void updataQQBind(String token, String openid, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_QQ_TOKEN, token);
        editor.putString(KEY_QQ_OPENID, openid);
        editor.commit();
    }

    public static String getQQAccessToken(Context context) {
        return get(context, KEY_QQ_TOKEN);
    }

    public static void updataFaceBookLogin(String token, Context context) {
        // Same pattern: store the token, then make Facebook the only flagged provider.
        updataFaceBookBind(token, context);
        setLoginFlag(context, KEY_FACEBOOK_LOGIN);
    }

    public static void updataFaceBookBind(String token, Context context) {
        put(context, KEY_FACEBOOK_TOKEN, token);
    }

    public static String getFaceBookToken(Context context) {
        return get(context, KEY_FACEBOOK_TOKEN);
    }

    public static void updataGoogleLogin(String token, Context context) {
        // Same pattern: store the token, then make Google the only flagged provider.
        updataGoogleBind(token, context);
        setLoginFlag(context, KEY_GOOGLE_LOGIN);
    }

    public static void updataGoogleBind(String token, Context context) {
        put(context, KEY_GOOGLE_TOKEN, token);
    }

    public static String getGoogleToken(Context context) {
        return get(context, KEY_GOOGLE_TOKEN);
    }

    public static void updataOtherLToken(String token, Context context) {
        // Overwrites the previous provider's server token; only one is kept at a time.
        put(context, KEY_OTHER_L_TOKEN, token);
    }

    public static String getOtherLToken(Context context) {
        return get(context, KEY_OTHER_L_TOKEN);
    }

    /** Clears the third-party login flags (the stored provider tokens stay). */
    public static void deleteAllLogin(Context context) {
        // Passes LOGIN_FLAGS as the varargs array, so the flags are cleared in one commit.
        remove(context, LOGIN_FLAGS);
    }

    /** Clears all third-party login data: flags, provider tokens, the server token and user infos. */
    public static void deletOtherLogin(Context context) {
        // The main token, uuid, login type and the account's user_info are not in this list and
        // stay stored.
        remove(context,
                KEY_WECHAT_LOGIN, KEY_QQ_LOGIN, KEY_FACEBOOK_LOGIN, KEY_GOOGLE_LOGIN,
                KEY_WECHAT_TOKEN, KEY_WECHAT_RE_TOKEN, KEY_WECHAT_OPENID,
                KEY_QQ_TOKEN, KEY_QQ_OPENID, KEY_FACEBOOK_TOKEN, KEY_GOOGLE_TOKEN,
                KEY_OTHER_L_TOKEN,
                KEY_WECHAT_USER_INFO, KEY_QQ_USER_INFO, KEY_FACEBOOK_USER_INFO, KEY_GOOGLE_USER_INFO);
    }
}
