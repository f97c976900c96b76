/*
 * Response of third-party login and third-party bind, with the token pair, a message and platform
 * identity fields.
 */
package com.jay.sdk.hm.net.bean;

public class OtherResult extends BaseResult{


    public String access_token;
    public String refresh_token;
    public String message;

    public String os;
    public String appId;
    public String areaId;
    public String pType;
    public String openId;
    public String pToken;

}
