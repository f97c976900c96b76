/*
 * Fetches the user's profile for a given access token and stores it. The raw body is read as a
 * string, parsed with Gson into UserInforOtherResult, and on a code of zero or below passed,
 * together with the raw JSON, to userInfoOtherSuccess. That method adjusts userName by auth_type
 * and saves the raw string through UserStore with the shared context.
 */
package com.jay.sdk.hm.control;

import com.google.gson.Gson;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UserInfoContext extends AllNeedContext {

    /**
     * 第三方
     */
    public static void fetchOtherUserInfo(final String token, final boolean reLogin) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                super.onNext(response);
                try {
                    // The body can be read only once, so the same string is both parsed and
                    // stored. A null body or bad JSON throws and ends up in the catch, where it is
                    // only logged.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    UserInforOtherResult userInforOtherResult = gson.fromJson(result, UserInforOtherResult.class);
                    if (userInforOtherResult.error <= 0) {
                        userInfoOtherSuccess(token,userInforOtherResult,result);

                    } else {
                        if (reLogin) {
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * auth_type 13 and 14 relabel userName on the parsed object. The value stored below is the
     * original JSON string, so those labels are not part of what UserStore keeps.
     */
    private static void userInfoOtherSuccess(String token,UserInforOtherResult result,String value) {
        
        if (result.auth_type == 13){
            result.userName = "QQ登录";
        }
        if (result.auth_type == 14){
            result.userName = "微信登录";
        }
        UserStore.setOtherUserInfo_WeiChar(context,value);


        if(result.is_ID_verified == 1){


        }
        if(result.is_ID_verified == 0){


        }

    }

}
