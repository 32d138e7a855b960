/*
 * Runs the SDK's account-selection flow. A shared instance shows a login or bind chooser dialog.
 * Each tap on the chooser goes to one of four places: a Google or Facebook activity, an anonymous
 * Firebase sign-in, or a confirmation popup that binds or unbinds the guest account. The saved
 * "LoginType" preference later decides which sign-out logout performs, and for guests it reopens
 * the chooser in bind mode. The chooser also hides a debug dialog behind a tap sequence on its
 * left, right and title views, whose counters live on the shared instance.
 */
package com.lantetia.tirisfirebasesdk.module.login.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.lantetia.tirisfirebasesdk.R;
import com.lantetia.tirisfirebasesdk.module.config.CommonParameter;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.activity.FacebookLoginActivity;
import com.lantetia.tirisfirebasesdk.module.login.activity.GoogleSignInActivity;
import com.lantetia.tirisfirebasesdk.module.login.dialog.CommonBaseDialog;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.view.PopupWindowUtils;

/**
 * Reached through getInstance, so the tap counters, progress dialog helper and listener below are
 * shared by every chooser dialog opened from it.
 */
public class SelectLoginUtil {

    /**
     * Chooses what bindAccount does. MOBILE has no case there and ends in the default return, so
     * it does nothing.
     */
    public enum BindType {
        GOOGLE, FACEBOOK, GUEST, MOBILE;
    }

    /**
     * Facebook and Google both start their activity with the "type" extra set to
     * GoogleSignInActivity.RC_BIND. GUEST instead calls signInAnonymouslyOut and returns before
     * any intent is started.
     */
    private void bindAccount(Context context, BindType bindType) {
        Class cls = null;
        Intent intent = new Intent();
        switch (bindType) {
            case FACEBOOK:
                cls = FacebookLoginActivity.class;
                break;
            case GOOGLE:
                cls = GoogleSignInActivity.class;
                break;
            case GUEST:
                FireBaseUtil.getInstance().signInAnonymouslyOut(context);
                return;
            default:
                return;
        }
        intent.setClass(context, cls);
        intent.putExtra("type", GoogleSignInActivity.RC_BIND);
        context.startActivity(intent);
    }

    static SelectLoginUtil selectLoginUtil;

    /**
     * Lazily creates the instance. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static SelectLoginUtil getInstance() {
        if (selectLoginUtil == null) {
            synchronized (SelectLoginUtil.class) {
                if (selectLoginUtil == null) {
                    selectLoginUtil = new SelectLoginUtil();
                }
            }
        }
        return selectLoginUtil;
    }

    private SelectLoginUtil() {
    }

    /**
     * Every call logs the clientAccountLogin event first. In bind mode, Facebook and Google taps
     * only fill in a bind type and texts, and the popup at the end asks for confirmation.
     * Otherwise those taps start the sign-in activity with RC_SIGN_IN and show the progress
     * dialog. tv_cancel takes the else branch in either mode and asks to unbind via
     * BindType.GUEST.
     */
    private void selectLogin(Context context, int viewId, boolean isGuest) {
        XCKConfigure.getIntance().sdkEvent("clientAccountLogin");
        String content = null;
        String title = null;
        BindType bindType = null;
        Intent intent;
        if (isGuest && viewId == R.id.tv_facebook) {
            bindType = BindType.FACEBOOK;
            title = context.getString(R.string.bind_facebook);
            content = context.getString(R.string.confirm_bind_facebook);
        } else if (isGuest && viewId == R.id.tv_google) {
            bindType = BindType.GOOGLE;
            title = context.getString(R.string.bind_google);
            content = context.getString(R.string.confirm_bind_google);
        } else {
            if (viewId == R.id.tv_facebook) {
                intent = new Intent(context, FacebookLoginActivity.class);
                intent.putExtra("type", FacebookLoginActivity.RC_SIGN_IN);
                context.startActivity(intent);
                showProgressDialog(context);
            } else if (viewId == R.id.tv_google) {
                intent = new Intent(context, GoogleSignInActivity.class);
                intent.putExtra("type", GoogleSignInActivity.RC_SIGN_IN);
                context.startActivity(intent);
                showProgressDialog(context);
            } else if (viewId == R.id.tv_guest || viewId == R.id.tv_mobile) {
                signInAnonymously(context);
                showProgressDialog(context);
            } else if (viewId == R.id.tv_cancel) {
                bindType = BindType.GUEST;
                title = context.getString(R.string.unbind);
                content = context.getString(R.string.determine_the_no_binding_account);
            }
        }
        // The popup needs all three values, and only the bind and unbind branches set them. An id
        // matching no branch therefore shows nothing.
        if (content != null && title != null && bindType != null) {
            showPopupDialog(context, bindType, title, content);
        }
    }

    /**
     * Both switches start from the stored flags, which default to false when unset.
     */
    private void setDebugDialog(Context context) {
        CommonBaseDialog debugDialog = CommonBaseDialog.showDialog(context, R.layout.dialog_debug).setDialogLocation(Gravity.CENTER, 50, 0, 50, 0).setOnTouchOutside(true).setViewListener(new CommonBaseDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int viewId) {
            }
        });
        Switch swDebug = (Switch) debugDialog.getView(R.id.sw_switch);
        Switch swLog = (Switch) debugDialog.getView(R.id.sw_log);
        boolean isDebug = SharedPreferencesUtil.getBoolean("is_debug", false, context);
        boolean isDebugLog = SharedPreferencesUtil.getBoolean("is_debug_log", false, context);
        GCLogger.debug("isChecked" + isDebug);
        // States are set before the listeners are attached, so restoring them writes nothing back
        // to preferences and does not show or dismiss the popup window.
        swLog.setChecked(isDebugLog);
        swDebug.setChecked(isDebug);
        swDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GCLogger.debug("isChecked" + isChecked);
                SharedPreferencesUtil.putBoolean("is_debug", isChecked, context);
            }
        });
        swLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GCLogger.debug("isChecked" + isChecked);
                SharedPreferencesUtil.putBoolean("is_debug_log", isChecked, context);
                // Besides saving "is_debug_log", the log switch shows or dismisses the floating
                // popup window at once.
                if (isChecked) {
                    PopupWindowUtils.getInstance().show(context);
                } else {
                    PopupWindowUtils.getInstance().dismiss();
                }
            }
        });
        debugDialog.show();
    }

    /**
     * Both confirm and cancel are registered with the listener. Each one closes the popup, and
     * only confirm calls bindAccount with the bind type chosen in selectLogin.
     */
    private void showPopupDialog(Context context, BindType bindType, String title, String content) {
        CommonBaseDialog.showDialog(context, R.layout.popup_dialog).setText(R.id.common_dialog_title_tv, title).setText(R.id.common_dialog_confirm_tv, context.getString(R.string.confirm)).setText(R.id.common_dialog_cancel_tv, context.getString(R.string.cancel)).setDialogLocation(Gravity.CENTER, 50, 0, 50, 0)
                .setText(R.id.common_dialog_message_tv, content).setViewListener(new CommonBaseDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int viewId) {
                if (viewId == R.id.common_dialog_confirm_tv) {
                    bindAccount(context, bindType);
                }
                dialog.dismiss();
            }
        }, R.id.common_dialog_confirm_tv, R.id.common_dialog_cancel_tv).show();
    }

    public interface onLoginCallListener {
        void success(String uid, String token);

        void error();
    }

    private onLoginCallListener mOnLoginCall;

    private final LoadDialogUtil progressDialogUtil = new LoadDialogUtil();

    /**
     * Returns this instance so the call can be chained after getInstance.
     */
    public SelectLoginUtil setOnLoginCall(onLoginCallListener onLoginCall) {
        this.mOnLoginCall = onLoginCall;
        return this;
    }

    public onLoginCallListener getOnLoginCall() {
        return mOnLoginCall;
    }

    public FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().a();
    }


    private CommonBaseDialog commonBaseDialog = null;
    private CommonBaseDialog commonBaseDialogLog = null;

    public String getSession() {
        return CommonParameter.getInstance().getSession();
    }

    public String getUserId() {
        return CommonParameter.getInstance().getUserID();
    }

    /**
     * selectLogin calls this right after starting each sign-in; hideProgressDialog is the matching
     * call that closes it.
     */
    public void showProgressDialog(Context context) {
        if (progressDialogUtil != null) {
            progressDialogUtil.showProgressDialog(context);
        }
    }

    public void hideProgressDialog() {
        if (progressDialogUtil != null) {
            progressDialogUtil.hideProgressDialog();
        }
    }

    /**
     * Opens the chooser in login mode, where a saved login type may let defaultLogin skip the
     * dialog.
     */
    public void showSelectLoginTheWay(Context context) {
        showSelectLoginTheWayOrBind(context, false);
    }


    /**
     * Does nothing when no Firebase user is signed in. The stored type is compared with the
     * LoginType enum names. Google and Facebook users are signed out through FireBaseUtil, while a
     * guest is not signed out but shown the bind chooser instead. An empty or unrecognised type
     * does nothing.
     */
    public void logout(Context context) {
        if (FireBaseUtil.getInstance().getCurrentUser() == null)
            return;
        String loginType = getLoginType(context);
        if (FireBaseUtil.LoginType.GOOGLE.name().equals(loginType)) {
            FireBaseUtil.getInstance().signGoogleOut(context);
        } else if (FireBaseUtil.LoginType.FACEBOOK.name().equals(loginType)) {
            FireBaseUtil.getInstance().signFaceBookOut(context);
        } else if (FireBaseUtil.LoginType.GUEST.name().equals(loginType)) {
            showSelectLoginTheWayOrBind(context, true);
        }
    }

    public String getLoginType(Context context) {
        // Returns an empty string when no login type was saved.
        return SharedPreferencesUtil.getString("LoginType", "", context);
    }

    /**
     * Opens the bind dialog when isGuest is true, otherwise the login dialog. defaultLogin runs
     * only when isGuest is false; if it returns true, no dialog is shown, though the popup window
     * above is still shown.
     */
    private void showSelectLoginTheWayOrBind(Context context, boolean isGuest) {
        XCKConfigure.getIntance().sendMessage("clientLoginLogicSDK", 1, "");
        PopupWindowUtils.getInstance().show(context);
        String loginType = getLoginType(context);
        int layoutId;
        if (isGuest || !FireBaseUtil.getInstance().defaultLogin(context, loginType)) {
            if (isGuest) {
                layoutId = R.layout.dialog_select_bind;
            } else {
                layoutId = R.layout.dialog_select_login;
            }
            // Every id passed after the listener reports taps to it. The dialog is kept in
            // commonBaseDialog so the left and right views can be fetched after show.
            commonBaseDialog = CommonBaseDialog.showDialog(context, layoutId).setDialogLocation(Gravity.CENTER, 50, 0, 50, 0).setOnTouchOutside(true).setViewListener(new CommonBaseDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int viewId) {
                    // Tapping left, right and title five times each opens the debug dialog
                    if (R.id.tv_left == viewId) {
                        leftClickCount++;
                    } else if (R.id.tv_right == viewId) {
                        rightClickCount++;
                    } else if (viewId == R.id.tv_title) {
                        // The debug dialog opens on a title tap made when all three counters are
                        // exactly 5. That is the sixth title tap, after five left and five right
                        // taps. A sixth left or right tap overshoots, and since the counters are
                        // not reset here, the sequence can then no longer succeed on this
                        // instance.
                        if (leftClickCount == 5 && rightClickCount == 5 && titleClickCount == 5) {
                            setDebugDialog(context);
                        } else {
                            titleClickCount++;
                        }
                    } else {
                        // Any other registered id, such as cancel, facebook, google, guest or
                        // mobile, closes the chooser before selectLogin acts on the tap.
                        dialog.dismiss();
                        selectLogin(context, viewId, isGuest);
                    }
                }
            }, R.id.tv_cancel, R.id.tv_facebook, R.id.tv_title, R.id.tv_google, R.id.tv_guest, R.id.tv_mobile, R.id.tv_left, R.id.tv_right);
            commonBaseDialog.show();
            // The bind layout skips this block, so its left and right views stay enabled.
            if (!isGuest) {
                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must run on a thread that has one, normally the main thread.
                View tv_left = commonBaseDialog.getView(R.id.tv_left);
                View tv_right = commonBaseDialog.getView(R.id.tv_right);
                // The hidden debug taps are only accepted during the first five seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Disabled views stop delivering clicks, so the left and right counters
                        // freeze once the delay ends.
                        tv_left.setEnabled(false);
                        tv_right.setEnabled(false);
                    }
                }, 5000);
            }
        }
    }

    /**
     * Shared by every chooser dialog opened through this instance and incremented only by the
     * listener in showSelectLoginTheWayOrBind.
     */
    int leftClickCount = 0;
    int rightClickCount = 0;
    int titleClickCount = 0;

    /**
     * selectLogin reaches this for both the guest and the mobile options.
     */
    public void signInAnonymously(Context context) {
        FireBaseUtil.getInstance().signInAnonymously(context);
    }
}
