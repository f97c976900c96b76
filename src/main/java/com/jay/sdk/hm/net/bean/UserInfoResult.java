/*
 * Response type of the password-retrieval call. Most flags are kept as strings; only
 * gameAccountExists is an int.
 */
package com.jay.sdk.hm.net.bean;

public class UserInfoResult extends BaseResult {
    public String access_token;
    public String refresh_token;
    public String uuid;
    public String username;
    public String quick_reg;
    public String ptype;
    public String auth_type;
    public String bind_status;
    public String is_bind_email ;


    /*<是否已经实名认证*/
    public String is_ID_verified;


    /*<游戏账号是否存在*/
    public int gameAccountExists;
}
