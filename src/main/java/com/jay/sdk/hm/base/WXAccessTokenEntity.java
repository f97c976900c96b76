/*
 * Carries the access_token, openid and refresh_token read from a WeChat OAuth reply; the fields
 * keep the reply's JSON key names, so the values map across without renaming.
 */
package com.jay.sdk.hm.base;

/**
 * The reply of WeChat's OAuth access_token and refresh_token endpoints, filled by fastjson.
 */
public class WXAccessTokenEntity {
    private String access_token;
    private String openid;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
