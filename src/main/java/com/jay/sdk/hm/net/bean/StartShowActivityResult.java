/*
 * Response of the init-config call, holding one int switch per SDK feature; each starts at 1
 * before any value is filled in. SetNumberToStatic copies a parsed result's switches into matching
 * static fields, so other code can read the latest configuration without keeping the object. Until
 * that copy runs, every static switch keeps Java's default of 0. Each later copy overwrites all
 * fourteen static values at once, so the statics always reflect whichever result was copied last.
 */
package com.jay.sdk.hm.net.bean;

public class StartShowActivityResult  extends BaseResult{
   public  int  bindaccount = 1;//绑定账号功能
   public  int  dentityVerification = 1;//身份验证
   public  int  login= 1;//登录功能
   public  int  pBindAccount= 1;//第三方绑定
   public  int  pBindHmAccount = 1;//第三方绑定海马账号
   public  int  pLogin= 1;//第三方登录
   public  int  quickreg = 1;//快速登录
   public  int  tBindHmAccount= 1;//第三方绑定海马账号
   public  int  user_create= 1;//海马账号创建功能
   public  int  user_update = 1;//修改密码功能
   public  int  userInfo = 1;//用户信息查询
   public  int  authenticationVerify = 1;//认证请求
   public  int  userRole = 1;//分区查询
   public  int  userExist = 1;//账号存在功能

   public static int static_bindaccount;
   public static int static_dentityVerification;
   public static int static_login;
   public static int static_pBindAccount;
   public static int static_pBindHmAccount;
   public static int static_pLogin;
   public static int static_quickreg;
   public static int static_tBindHmAccount;
   public static int static_user_create;
   public static int static_user_update;
   public static int static_userInfo;
   public static int static_authenticationVerify;
   public static int static_userRole;
   public static int static_userExist;

    /**
     * Reads only the argument, not this instance, so a caller may pass any parsed result. Every
     * static field is overwritten, including ones whose value in the argument is still the default
     * 1.
     */
    public   void SetNumberToStatic(StartShowActivityResult sResult){
        static_bindaccount =  sResult.bindaccount;
        static_dentityVerification =  sResult.dentityVerification;
        static_login= sResult.login;
        static_pBindAccount= sResult.pBindAccount;
        static_pBindHmAccount=  sResult.pBindHmAccount;
        static_pLogin= sResult.pLogin;
        static_quickreg =  sResult.quickreg;
        static_tBindHmAccount= sResult.tBindHmAccount;
        static_user_create= sResult.user_create;
        static_user_update =  sResult.user_update;
        static_userInfo =  sResult.userInfo;
        static_authenticationVerify =  sResult.authenticationVerify;
        static_userRole =  sResult.userRole;
        static_userExist =  sResult.userExist;
    }
}
