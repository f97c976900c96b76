/*
 * User info for a third-party account, holding both uid and uuid. Unlike UserInfoResult,
 * auth_type, ptype, bind_status and is_ID_verified are ints, and authtype is a separate string.
 */
package com.jay.sdk.hm.net.bean;

public class UserInforOtherResult extends BaseResult {

    public String access_token;
    public String refresh_token;
    public String uid;
    public String uuid;
    public String pid;
    public String appid;
    public int auth_type;
    public String authtype;
    public String userName;
    public int ptype;

    public String quick_reg;
    public int bind_status;
    public String have_bind_email ;


    /*<是否已经实名认证*/
    public int is_ID_verified;


    /*<游戏账号是否存在*/
    public int gameAccountExists;


}
