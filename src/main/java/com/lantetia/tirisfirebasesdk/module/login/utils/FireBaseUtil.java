/*
 * Drives Firebase sign-in for Google, Facebook and guest users and then registers the session with
 * the SDK's own server. Google results go through googleSignInAccount to firebaseAuthWithGoogle,
 * and Facebook tokens enter through handleFacebookAccessToken. Each of these either links the new
 * credential to the current user through linkWithCredential or signs in with it. A successful
 * sign-in passes token, uid, name, email and photo URL to sdkLogin. sdkLogin stores the server's
 * session and user id in CommonParameter and SharedPreferences, then reports to the listener held
 * by SelectLoginUtil through callLogin or callError; callOut clears that state on sign-out. The
 * Google client and the Facebook callback manager are created lazily and kept in the singleton.
 */
package com.lantetia.tirisfirebasesdk.module.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.f;
import com.facebook.login.m;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.a;
import com.google.android.gms.auth.api.signin.c;
import com.google.android.gms.f.h;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.b;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.s;
import com.google.firebase.auth.v;
import com.lantetia.tirisfirebasesdk.module.config.CommonParameter;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.bean.BaseBean;
import com.lantetia.tirisfirebasesdk.module.login.bean.UserBean;
import com.lantetia.tirisfirebasesdk.module.login.presenter.LoginPresenter;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;
import com.lantetia.tirisfirebasesdk.module.pay.utils.PayUtil;
import com.lantetia.tirisfirebasesdk.module.ugame.UGameUtil;

/**
 * fireBase登录逻辑
 */
public class FireBaseUtil {

    public static FireBaseUtil fireBaseUtil;

    private FireBaseUtil() {}

    /**
     * Double-checked creation: the outer null test avoids taking the lock once the instance
     * exists, and the inner test stops two threads that both passed the outer test from each
     * building an instance.
     */
    public static FireBaseUtil getInstance() {
        if (fireBaseUtil == null) {
            synchronized (FireBaseUtil.class) {
                if (fireBaseUtil == null) {
                    fireBaseUtil = new FireBaseUtil();
                }
            }
        }

        return fireBaseUtil;
    }

    /**
     * Both are filled on first use by getGoogleSignInClient and getCallbackManager and then reused
     * for later sign-ins and sign-outs.
     */
    private c mGoogleSignInClient;
    private f mCallbackManager;


    //使用Google账户登录Firebase
    private void firebaseAuthWithGoogle(final Activity activity, final GoogleSignInAccount acct) {
        final b credential = v.a(acct.b(), null);
        // When a current user exists and its b() check passes, the Google credential is attached
        // to that user through linkWithCredential instead of starting a separate sign-in.
        if (getCurrentUser() != null && getCurrentUser().b()) {
            GCLogger.debug("isBind = ");
            GCLogger.debug("isBind = " + acct.b());
            linkWithCredential(activity, SelectLoginUtil.BindType.GOOGLE, credential);
        } else {
            //使用fireabse登录获取appUID
            getFirebaseAuth()
                    .a(credential)
                    .a(new com.google.android.gms.f.c<com.google.firebase.auth.c>() {
                        @Override
                        public void onComplete(h<com.google.firebase.auth.c> task) {
                            if (task.b()) {
                                XCKConfigure.getIntance().sendMessage("clientLoginFribase", 1, "");
                                //使用fireabse登录获取appUID成功, 调用谷歌登录成功的回调
                                FirebaseUser user = task.d().a();
                                GCLogger.debug("user == " + user.a());
                                // The token sent to the server is read from the chained result of
                                // the user's a(false) call, not from the Google account.
                                String token = task.d().a().a(false).d().a();
                                String photourl = "";
                                try {
                                    photourl = "http://" + user.h().getHost() + user.h().getPath();
                                } catch (Exception e) {

                                }
                                // acct.c() is used here and as the email passed to sdkLogin.
                                // The Facebook and guest paths pass user.i() instead.
                                getCurrentUser().a(acct.c());
                                //登录firebase成功后，回调登录成功接口
                                sdkLogin(activity, token, user.a(), user.g(), acct.c(), photourl, FireBaseUtil.LoginType.GOOGLE.name());
                                UGameUtil.getInstance().onProfileSignIn("google",user.a());
                            } else {
                                XCKConfigure.getIntance().sendMessage("clientLoginFribase", 3, "" + task.e().getMessage());
                                GCLogger.debug("debug" + task.e().getMessage());
                                // On failure the listener is told, then the sign-in activity is
                                // closed.
                                callError(activity, task.e());
                                activity.finish();
                            }
                        }
                    });
        }
    }

    ;


    /**
     * 使用Google登录
     * 登录失败回调
     */
    public void googleSignInAccount(final Activity activity, Intent intent) {
        h<GoogleSignInAccount> task = a.a(intent);
        try {
            // Google Sign In was successful, authenticate with Firebase
            GoogleSignInAccount account = task.a(com.google.android.gms.common.api.b.class);
            GCLogger.debug("account = " + account.c());
            firebaseAuthWithGoogle(activity, account);
        } catch (com.google.android.gms.common.api.b e) {
            // Google Sign In failed, update UI appropriately
            XCKConfigure.getIntance().sendMessage("clientLoginGP", 3, task.e().getMessage());
            GCLogger.debug(task.e());
            callError(activity, e);
            activity.finish();
        }
    }

    /**
     * 退出Google登录
     *
     * @param context
     */
    public void signGoogleOut(final Context context) {
        // Signs out of Firebase first, then runs callOut only after the Google client's b() task
        // completes, whatever its outcome.
        getFirebaseAuth().e();
        getGoogleSignInClient(context).b().a(new com.google.android.gms.f.c<Void>() {
            @Override
            public void onComplete(h<Void> task) {
                callOut(context);
            }
        });
    }

    /**
     * Activity overload: also reports "clientOutGP" with code 2 and the failure message or an
     * empty string, then finishes the activity; linkWithCredential reaches this version because
     * its argument is declared as Activity.
     */
    public void signGoogleOut(final Activity context) {
        getFirebaseAuth().e();
        getGoogleSignInClient(context).b().a(new com.google.android.gms.f.c<Void>() {
            @Override
            public void onComplete(h<Void> task) {
                XCKConfigure.getIntance().sendMessage("clientOutGP", 2, task.e() == null ? "" : task.e().getMessage());
                callOut(context);
                context.finish();
            }
        });
    }


    /**
     * 使用Facebook登录
     *
     * @param context
     * @param token
     */
    public void handleFacebookAccessToken(final Activity context, String token) {
        final b credential = com.google.firebase.auth.f.a(token);

        // Same link-or-sign-in branch as the Google path, using a credential built from the
        // Facebook token.
        if (getCurrentUser() != null && getCurrentUser().b()) {


            linkWithCredential(context, SelectLoginUtil.BindType.FACEBOOK, credential);

        } else {
            // The Facebook path sends "clientLoginFribase" with code 1 before signing in and code
            // 2 on success.
            XCKConfigure.getIntance().sendMessage("clientLoginFribase", 1, "");
            getFirebaseAuth()
                    .a(credential)
                    .a(new com.google.android.gms.f.c<com.google.firebase.auth.c>() {
                        @Override
                        public void onComplete(h<com.google.firebase.auth.c> task) {
                            if (task.b()) {
                                XCKConfigure.getIntance().sendMessage("clientLoginFribase", 2, "");
                                FirebaseUser user = task.d().a();
                                String token = task.d().a().a(false).d().a();
                                String photourl = "";
                                try {
                                    photourl = "http://" + user.h().getHost() + user.h().getPath();
                                } catch (Exception e) {}
                                GCLogger.debug("user getPhotoUrl = " + photourl);
                                // Email here comes from the Firebase user's i(), not from a
                                // provider account object.
                                sdkLogin(context, token, user.a(), user.g(), user.i(), photourl, FireBaseUtil.LoginType.FACEBOOK.name());
                                UGameUtil.getInstance().onProfileSignIn("faceBook",user.a());
                            } else {
                                XCKConfigure.getIntance().sendMessage("clientLoginFribase", 3, "" + task.e().getMessage());
                                GCLogger.debug("debug" + task.e().getMessage());
                                callError(context, task.e());
                                context.finish();
                            }
                        }
                    });
        }
    }

    ;


    /**
     * 退出Facebook登录
     */
    public void signFaceBookOut(Context context) {
        // Signs out of Firebase, runs m.a().b() and calls callOut straight away without waiting on
        // any task.
        getFirebaseAuth().e();
        m.a().b();
        callOut(context);
    }


    public void signInAnonymouslyOut(Context context) {
        getFirebaseAuth().e();
        callOut(context);
    }


    /**
     * 匿名登录
     *
     * @param context
     */
    public void signInAnonymously(final Context context) {
        //调用fireabse 匿名登录，来获取appUID
        getFirebaseAuth().d()
                .a(new com.google.android.gms.f.c<com.google.firebase.auth.c>() {
                    @Override
                    public void onComplete(h<com.google.firebase.auth.c> task) {
                        if (task.b()) {
                            //使用fireabse登录获取appUID成功
                            FirebaseUser user = task.d().a();
                            String token = task.d().a().a(false).d().a();
                            String photourl = "";
                            try {
                                photourl = "http://" + user.h().getHost() + user.h().getPath();
                            } catch (Exception e) {}
                            GCLogger.debug("user getPhotoUrl = " + photourl);
                            sdkLogin(null, token, user.a(), user.g(), user.i(), photourl, FireBaseUtil.LoginType.GUEST.name());
                            // The guest path calls the one-argument onProfileSignIn overload,
                            // while Google and Facebook pass a provider label as well.
                            UGameUtil.getInstance().onProfileSignIn(user.a());
                        } else {
                            GCLogger.debug(task.e());
                            callError(context, task.e());
                        }
                    }
                });
    }


    /**
     * sdkLogin stores name() of these constants under "LoginType", so renaming a constant changes
     * the value saved in preferences.
     */
    public enum LoginType {
        GOOGLE,
        FACEBOOK,
        GUEST

    }


    /**
     * 自行创建登录
     */
    private void sdkLogin(final Activity activity, String token, final String uid, String userName, String email, String picture, String loginType) {
        XCKConfigure.getIntance().sdkEvent("clientSDKLogin");
        // The login type is saved before the server request, so it stays stored even when the
        // request fails.
        SharedPreferencesUtil.putString("LoginType", loginType, activity);
        LoginPresenter loginPresenter = new LoginPresenter();
        String appId = XCKConfigure.getIntance().getAppId();
        String projectId = XCKConfigure.getIntance().getProjectId();
        String version = XCKConfigure.getIntance().getVersion();

        loginPresenter.setResponseCall(new ResponseCall<BaseBean<UserBean>>() {
            @Override
            public void call(BaseBean<UserBean> object) {

                // The handler reads getData() without a null check and copies session and user id
                // into both CommonParameter and preferences before telling the listener.
                CommonParameter.getInstance().setSession(object.getData().session);
                CommonParameter.getInstance().setUserID(object.getData().user_data_id);
                CommonParameter.getInstance().setUid(uid);
                SharedPreferencesUtil.putString("session", object.getData().session, activity);
                SharedPreferencesUtil.putString("uid", uid, activity);
                SharedPreferencesUtil.putString("userID", object.getData().user_data_id, activity);
                XCKConfigure.getIntance().sendMessage("clientLoginSDK", 2,  "");
                // The listener is notified before the activity is closed; in-app purchases are
                // then queried with the application context, so that query does not depend on the
                // activity.
                callLogin(activity,uid,object.getData().session);
                if (activity != null)
                    activity.finish();
                PayUtil.getInstance().queryPurchasesInApp(XCKConfigure.getIntance().getContext());
            }

            @Override
            public void error(int code, String error) {
                XCKConfigure.getIntance().sendMessage("clientLoginSDK",3,  error);
                // The server's error text is wrapped in an Exception so it goes through the same
                // callError reporting as Firebase failures.
                Exception e = new Exception(error);
                callError(activity, e);
                if (activity != null)
                    activity.finish();
            }
        });
        // Arguments are positional, with the advertising id inserted between uid and userName;
        // keep this order in line with LoginPresenter.login.
        loginPresenter.login(projectId, appId, token, uid, XCKConfigure.getIntance().getAdvertId(), userName, email, picture, version);
    }


    //将凭证绑定到当前Firebase用户
    public void linkWithCredential(final Activity context, final SelectLoginUtil.BindType bindType, final b credential) {

        // Callers check for a current user before calling this. On success only the GOOGLE and
        // FACEBOOK bind types trigger a sign-out of that provider, and any other bind type does
        // nothing. On failure the error is reported and the activity is finished.
        getCurrentUser().b(credential)
                .a(new com.google.android.gms.f.c<com.google.firebase.auth.c>() {
                    @Override
                    public void onComplete(h<com.google.firebase.auth.c> task) {
                        GCLogger.debug("绑定：" + task.e());
                        if (task.b()) {
                            switch (bindType) {
                                case GOOGLE:
                                    signGoogleOut(context);
                                    break;
                                case FACEBOOK:
                                    signFaceBookOut(context);
                                    break;

                            }
                        } else {
                            GCLogger.debug(task.e().getMessage());
                            callError(context, task.e());
                            context.finish();
                        }
                    }
                });
    }

    /**
     * @description 获取firebaseAuth
     */
    public FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    /**
     * @description 获取firebaseUser
     */
    public FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().a();
    }


    /**
     * @param context
     * @description 初始化创建GPClient
     */
    public void initGoogle(Context context) {
        // Builds the client from GoogleSignInOptions.f with the request id token from
        // XCKConfigure; it is rebuilt only when this method is called again.
        mGoogleSignInClient = a.a(context,
                new GoogleSignInOptions
                        .a(GoogleSignInOptions.f)
                        .a(XCKConfigure.getIntance().getFireBaseRequestIdToken())
                        .b()
                        .d());
    }

    public c getGoogleSignInClient(Context context) {
        if (mGoogleSignInClient == null) {
            // Calls initGoogle on the singleton, which assigns the field read on the next line.
            getInstance().initGoogle(context);
        }
        return mGoogleSignInClient;
    }


    /**
     * @description 初始化FaceBook 管理回调 CallBack
     */
    public void initFaceBook() {
        mCallbackManager = f.a.a();

    }

    public f getCallbackManager() {
        if (mCallbackManager == null) {
            initFaceBook();
        }
        return mCallbackManager;
    }


    /**
     * 退出
     *
     * @param context
     */
    private void callOut(Context context) {
        SelectLoginUtil.onLoginCallListener onOutCall = SelectLoginUtil.getInstance().getOnLoginCall();
        if (onOutCall != null) {
            onOutCall.success(null, null);
            SharedPreferencesUtil.putString("LoginType", "", context);
            SharedPreferencesUtil.putString("session", "", context);
            SharedPreferencesUtil.putString("userID", "", context);
            UGameUtil.getInstance().onProfileSignOff();
            Toast.makeText(context, "Exit Successfully", Toast.LENGTH_SHORT).show();
            GCLogger.debug("exit successfully");
            SelectLoginUtil.getInstance().hideProgressDialog();
            XCKConfigure.getIntance().sendMessage("clientLogoutLogic", 1, "");
        }
    }

    /**
     * 登录
     *
     * @param context
     */
    private void callLogin(Context context,String uid,String session) {
        SelectLoginUtil.onLoginCallListener onLoginCall = SelectLoginUtil.getInstance().getOnLoginCall();
        if (onLoginCall != null) {
            onLoginCall.success(uid,session);
            XCKConfigure.getIntance().sendMessage("clientLoginLogicSDK",2, "");
            // No toast when there is no context, as on the guest and defaultLogin paths.
            if (context != null)
            Toast.makeText(context, "Login Successful", Toast.LENGTH_SHORT).show();
            SelectLoginUtil.getInstance().hideProgressDialog();
            GCLogger.debug("signInWithCredential:success");
        }
    }


    /**
     * 登录错误回调
     *
     * @param context
     * @param e
     */
    private void callError(Context context, Exception e) {
        SelectLoginUtil.onLoginCallListener onLoginCall = SelectLoginUtil.getInstance().getOnLoginCall();
        // Runs only when a listener is registered. It hides the progress dialog and reports
        // "clientLoginLogicSDK" with code 3 and the exception message.
        if (onLoginCall != null) {
            onLoginCall.error();
            if (context != null)
                Toast.makeText(context, "Login Failed", Toast.LENGTH_SHORT).show();
            XCKConfigure.getIntance().sendMessage("clientLoginLogicSDK",3, ""+e.getMessage());
            SelectLoginUtil.getInstance().hideProgressDialog();
        }
    }

    /**
     * 当前用户进行登录
     *
     * @param loginType 登录的类型
     */
    public boolean defaultLogin(Context context, String loginType) {
        // Returns false at once when there is no current user, so the caller can offer a sign-in.
        // Otherwise it shows the progress dialog and returns true before the token task finishes;
        // the result then reaches the listener through sdkLogin or callError with a null context,
        // so no toast is shown.
        if (getCurrentUser() == null)
            return false;
        SelectLoginUtil.getInstance().showProgressDialog(context);
        final FirebaseUser mUser = getCurrentUser();
        mUser.a(true)
                .a(new com.google.android.gms.f.c<s>() {
                    @Override
                    public void onComplete(h<s> task) {
                        if (task.b()) {
                            String photourl = "";
                            try {
                                photourl = "http://" + mUser.h().getHost() + mUser.h().getPath();
                            }catch (Exception e) {}
                            GCLogger.debug("user getPhotoUrl = " + photourl);
                            String token = task.d().a();
                            // The caller's loginType is passed through unchanged and saved again
                            // by sdkLogin.
                            sdkLogin(null, token, mUser.a(), mUser.g(), mUser.i(), photourl, loginType);
                        } else {
                            GCLogger.debug(task.e());
                            callError(null, task.e());
                        }
                    }
                });
        return true;
    }
}
