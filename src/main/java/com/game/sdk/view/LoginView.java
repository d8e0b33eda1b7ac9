/*
 * Runs the login flow inside one FrameLayout. show inflates a named pane, preferring its
 * _landscape layout in landscape, re-attaches the shared click handler and records the pane name.
 * onClick and back read that name to tell the same button ids apart across panes. Each request
 * gets its ResultCallback from reply, which ends a login or register in loggedIn, or from note,
 * which toasts and then runs an optional next step. loggedIn fills the YTAppService statics, saves
 * the account and, from SdkInitializer.showCloseNotice's callback, reports to the static
 * loginListener and finishes the host; close reports a cancel only if that never happened.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.CmsApi;
import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.SdkInitializer;
import com.game.sdk.login.AccountApi;
import com.game.sdk.ui.ImageVerCodeActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.Util;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen, hosted by LoginActivity: account login with the saved accounts, phone login,
 * register by name, by phone or in one click, the picture captcha before a register, and forgot
 * password. Its panes take turns in one container; the result goes to loginListener.
 */
public class LoginView extends BaseView {

    /**
     * Static and set from outside this class. loggedIn and close both check it for null, so
     * without a listener the results are simply dropped.
     */
    public static OnLoginListener loginListener;
    /** The data of the last common_info reply (bbs_url, strategy_url, service_url, message_url), or null. */
    public static JSONObject cmsData;
    /** The unread message count of the last unreadtidings reply. */
    public static int unreadCount;

    /**
     * The login pane's layout name. back compares pane with it to decide whether to leave the back
     * key to the host.
     */
    private static final String LOGIN = "sdk_login_landscape";
    /**
     * The clickable ids of every pane. show attaches this handler to those present in the pane
     * just inflated, so a new button needs its id here and a case in onClick.
     */
    private static final String[] CLICKABLE = {"btn_login", "btn_forget", "iv_userselect", "img_show_pwd",
            "tv_tellogin", "tv_fast_register", "tv_telregister", "tv_cut_login", "btn_fast_register",
            "tv_oneregister", "ll_back_user_login", "ll_usermsg_back", "btn_sendcode", "btn_send_code", "btn_game_in"};

    private final Activity activity;
    private final FrameLayout container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The base layout name passed to show, without _landscape. onClick's startsWith checks use it
     * to send btn_login, btn_sendcode and btn_fast_register to the phone or the name form.
     */
    private String pane;
    /**
     * Set to true only inside loggedIn's notice callback. close reports a cancel while it is
     * false.
     */
    private boolean loggedIn;
    private UserInfo quickUser;
    /**
     * Posted 2000 ms after the quick pane appears. show and close both remove it, so any pane
     * change or exit stops the automatic login.
     */
    private final Runnable quickLogin = new Runnable() {
        @Override
        public void run() {
            login(quickUser.username, quickUser.password);
        }
    };

    public LoginView(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Called ahead of the static UserApi calls below; its return value is not kept.
        UserApi.getInstance(activity);
        rootView = container = new FrameLayout(activity);
        UserInfo current = UserApi.getCurrentUser();
        // The quick pane appears only when there is a current user and the starting intent carries
        // quick=true. Otherwise the plain form is shown, filled with that user if any.
        showLogin(current, current != null && activity.getIntent().getBooleanExtra("quick", false));
    }

    /** Refreshes YTAppService.userInfo (the balance after a payment) silently; no-op without a user. */
    public static void getsdkUserInfo(Activity activity, String item) {
        // Does nothing when nobody is logged in; the item argument is not read.
        if (YTAppService.userInfo == null) {
            return;
        }
        UserApi.requestUserInfo(activity, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                UserInfo old = YTAppService.userInfo;
                // Read again because the reply arrives later; a logout in between leaves the user
                // null.
                if (old != null) { // null: logged out meanwhile
                    UserInfo user = new Gson().fromJson(rc.data, UserInfo.class);
                    // The fresh object replaces the old one, but the token and password are
                    // carried over, since the refreshed user data does not replace them.
                    user.user_token = old.user_token;
                    user.password = old.password;
                    YTAppService.userInfo = user;
                }
            }

            @Override
            public void onFail(ResultCode rc) {
            }
        });
    }

    /** Fetches the float menu's common info into cmsData and the unread count into unreadCount. */
    public static void cmsinfo(Activity activity) {
        CmsApi.requestCommonInfo(activity, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                try {
                    // A body that fails to parse leaves the previous cmsData in place, and a
                    // failed request changes nothing.
                    cmsData = new JSONObject(rc.data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResultCode rc) {
            }
        });
        CmsApi.requestUnreadTidings(activity, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                try {
                    // optInt gives 0 when the count is missing.
                    unreadCount = new JSONObject(rc.data).optInt("count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResultCode rc) {
            }
        });
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /** Shows a pane: its _landscape variant, where there is one, when the game is in landscape. */
    private void show(String name) {
        // Switching panes cancels a pending quick login.
        handler.removeCallbacks(quickLogin);
        // In landscape the _landscape variant is tried first, so "sdk_tel_login" becomes
        // sdk_tel_login_landscape. An id of 0, or portrait, falls back to the plain name.
        int id = YTSDKManager.getInstance(activity).getScreenView() == 1
                ? MResource.getIdByName(activity, "layout", name + "_landscape") : 0;
        // Clears the previous pane so the container holds one pane at a time.
        container.removeAllViews();
        inflater.inflate(id != 0 ? id : MResource.getIdByName(activity, "layout", name), container, true);
        pane = name;
        for (String clickable : CLICKABLE) {
            View v = find(clickable);
            // Not every pane has every id in CLICKABLE.
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /** The login pane, filled with user; quick shows the quick pane and logs user in shortly. */
    private void showLogin(UserInfo user, boolean quick) {
        show(LOGIN);
        if (user != null) {
            ((EditText) find("et_username")).setText(user.username);
            ((EditText) find("et_password")).setText(user.password);
        }
        // The quick pane and the full form are shown one at a time. back reads rr_login_frame's
        // visibility to see whether the full form is up.
        find("ll_quick_login").setVisibility(quick ? View.VISIBLE : View.GONE);
        find("rr_login_frame").setVisibility(quick ? View.GONE : View.VISIBLE);
        if (quick) {
            // Kept for quickLogin's run. It is non-null here, because the constructor passes quick
            // only with a current user and every other caller passes false.
            quickUser = user;
            ((TextView) find("tv_quick_username")).setText("欢迎回来，" + user.username);
            handler.postDelayed(quickLogin, 2000);
        }
    }

    /** The saved accounts: a row picks one, its delete button forgets it. */
    private void showAccounts() {
        show("ttw_pw_list");
        ViewGroup list = (ViewGroup) find("lv_pw");
        // Each row and its delete button carry the UserInfo as a tag. The first check in onClick
        // relies on that tag.
        for (UserInfo user : UserApi.listUsers()) {
            View row = inflater.inflate(MResource.getIdByName(activity, "layout", "ttw_pw_list_item"), list, false);
            ((TextView) row.findViewById(MResource.getIdByName(activity, "id", "tv_username"))).setText(user.username);
            View delete = row.findViewById(MResource.getIdByName(activity, "id", "ib_delete"));
            row.setTag(user);
            delete.setTag(user);
            row.setOnClickListener(this);
            delete.setOnClickListener(this);
            list.addView(row);
        }
    }

    /** The trimmed texts of the fields, or null after toasting the hint of the first empty one. */
    private String[] fields(String... ids) {
        // Stops at the first empty field. For example, fields("et_username","et_password") with a
        // blank password toasts the password field's hint and returns null, and callers then send
        // nothing.
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            EditText field = (EditText) find(ids[i]);
            texts[i] = field.getText().toString().trim();
            if (texts[i].length() == 0) {
                toast(String.valueOf(field.getHint()));
                return null;
            }
        }
        return texts;
    }

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the account rows built by showAccounts carry a UserInfo tag.
        if (v.getTag() instanceof UserInfo) {
            UserInfo user = (UserInfo) v.getTag();
            if (v.getId() == MResource.getIdByName(activity, "id", "ib_delete")) {
                // Rebuilds the list so the deleted account disappears.
                UserApi.deleteUser(user.username);
                showAccounts();
            } else {
                showLogin(user, false);
            }
            return;
        }
        String[] f;
        switch (activity.getResources().getResourceEntryName(v.getId())) {
            case "btn_login":
                // btn_login logs in by SMS code on the phone pane and by password on any other
                // pane.
                if (pane.startsWith("sdk_tel_login")) {
                    if ((f = fields("et_username", "et_sendcode")) != null) {
                        DialogUtil.showDialog(activity, "登录中...");
                        // The "" password makes reply log in at once, and loggedIn skips saving an
                        // account.
                        AccountApi.loginMobile(f[0], f[1], "1", activity, reply("", false));
                    }
                } else if ((f = fields("et_username", "et_password")) != null) {
                    login(f[0], f[1]);
                }
                break;
            case "btn_sendcode":
                if ((f = fields("et_username")) != null) {
                    if (pane.startsWith("sdk_tel_login")) {
                        // The same call with "0" and an empty code is the request that sends the
                        // code; the login at 376 passes "1" and the code.
                        AccountApi.loginMobile(f[0], "", "0", activity, note(null));
                    } else {
                        AccountApi.registerMobile(f[0], "", "", "0", activity, note(null));
                    }
                }
                break;
            case "btn_fast_register":
                if (pane.startsWith("sdk_tel_register")) {
                    if ((f = fields("et_username", "et_sendcode", "et_password")) != null) {
                        DialogUtil.showDialog(activity, "注册中...");
                        // f[1] is the code and f[2] the password; the password is also handed to
                        // reply so it is saved.
                        AccountApi.registerMobile(f[0], f[2], f[1], "1", activity, reply(f[2], true));
                    }
                } else if (fields("et_username", "et_password") != null) {
                    register("fastregister");
                }
                break;
            case "tv_oneregister":
                register("register");
                break;
            case "btn_send_code":
                if ((f = fields("et_username")) != null) {
                    UserApi.requestSmsCode(activity, f[0], "resetpwd", note(null));
                }
                break;
            case "btn_game_in":
                resetPassword();
                break;
            case "iv_userselect":
                showAccounts();
                break;
            case "img_show_pwd":
                EditText pwd = (EditText) find("et_password");
                boolean hidden = pwd.getTransformationMethod() instanceof PasswordTransformationMethod;
                pwd.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                ((TextView) v).setText(hidden ? "隐藏" : "显示");
                break;
            case "btn_forget":
                show("sdk_forgot_pw");
                break;
            case "tv_tellogin":
                show("sdk_tel_login");
                break;
            case "tv_telregister":
                show("sdk_tel_register");
                break;
            case "tv_fast_register":
                show("sdk_fast_register");
                // The one-click link shows only when openRegisterOne is 1.
                find("tv_oneregister").setVisibility(YTAppService.openRegisterOne == 1 ? View.VISIBLE : View.GONE);
                break;
            default: // tv_cut_login and the back buttons
                // Reached by tv_cut_login and the back buttons.
                showLogin(UserApi.getCurrentUser(), false);
        }
    }

    private void login(String user, String pwd) {
        DialogUtil.showDialog(activity, "登录中...");
        AccountApi.login(user, pwd, activity, reply(pwd, false));
    }

    /** A register from "fastregister" (name and password) or "register" (one click), after the captcha when init asks for it. */
    private void register(String from) {
        // With openPicCaptcha 1 the captcha screen opens with request code 8000. Its answer comes
        // back through the host to onActivityResult; the register is not sent here.
        if (YTAppService.openPicCaptcha == 1) {
            Intent intent = new Intent(activity, ImageVerCodeActivity.class);
            intent.putExtra("from", from);
            activity.startActivityForResult(intent, 8000);
        } else {
            registerNow("fastregister".equals(from));
        }
    }

    private void registerNow(boolean byName) {
        // The one-click register needs no fields, so f stays null and is never read.
        String[] f = byName ? fields("et_username", "et_password") : null;
        if (byName && f == null) {
            return;
        }
        DialogUtil.showDialog(activity, "注册中...");
        if (byName) {
            AccountApi.registerNew(activity, f[0], f[1], 1, reply(f[1], true));
        } else {
            // A null password selects reply's one-click branch, where the server's user supplies
            // the password.
            AccountApi.registerOne(activity, reply(null, true));
        }
    }

    /** The captcha's answer, handed on by the host: 8001 for the name register, 8002 for one click. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code does nothing and the pane stays as it was.
        if (resultCode == 8001 || resultCode == 8002) {
            registerNow(resultCode == 8001);
        }
    }

    private void resetPassword() {
        // The code is checked first. The reset runs only in that check's success, and the login
        // pane returns only after the reset succeeds.
        final String[] f = fields("et_username", "et_code", "et_pwd", "et_pwd2");
        if (f == null) {
            return;
        }
        // Compared after trimming, like every value fields returns.
        if (!f[2].equals(f[3])) {
            toast("两次输入的密码不一致");
            return;
        }
        UserApi.checkSmsCode(activity, f[0], f[1], note(new Runnable() {
            @Override
            public void run() {
                UserApi.resetPasswordByMobile(activity, f[0], f[2], f[1], note(new Runnable() {
                    @Override
                    public void run() {
                        showLogin(UserApi.getCurrentUser(), false);
                    }
                }));
            }
        }));
    }

    /** Toasts the reply's message; on success runs next, if any. */
    private ResultCallback note(final Runnable next) {
        return new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                // On success the server's message is toasted before next runs.
                toast(rc.msg);
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onFail(ResultCode rc) {
                Util.showNetFailToast(activity, "网络异常", rc);
            }
        };
    }

    /** The reply of a login or register; pwd is the typed password, "" for none, null when the reply brings it (one click). */
    private ResultCallback reply(final String pwd, final boolean register) {
        return new ResultCallback() {
            @Override
            public void onSuccess(final ResultCode rc) {
                DialogUtil.dismissDialogOnly();
                final UserInfo user = new Gson().fromJson(rc.data, UserInfo.class);
                // Any non-null pwd, including "" from a code login, overrides the reply's password
                // and logs in at once.
                if (pwd != null) {
                    user.password = pwd;
                    loggedIn(user, register);
                    return;
                }
                // One click: the server made the account; show it, with a button to save its picture.
                View.OnClickListener next = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == MResource.getIdByName(activity, "id", "btn_save_account")) {
                            RegisterSuccessView.saveToAlbum(user.username, user.password, activity, saved(user));
                        } else {
                            loggedIn(user, true);
                        }
                    }
                };
                container.removeAllViews();
                container.addView(new RegisterSuccessView(activity, user.username, user.password, next).getContentView());
                // Set by hand because show is bypassed. back from here returns to the login pane.
                pane = "sdk_one_register_success";
            }

            @Override
            public void onFail(ResultCode rc) {
                DialogUtil.dismissDialogOnly();
                Util.showNetFailToast(activity, "网络异常", rc);
            }
        };
    }

    private RegisterSuccessView.OnSavePictureListener saved(final UserInfo user) {
        return new RegisterSuccessView.OnSavePictureListener() {
            @Override
            public void success(String path) {
                done("账号截图已保存到相册");
            }

            @Override
            public void error() {
                done("账号截图保存失败，请牢记账号密码");
            }

            private void done(final String text) {
                // Posts to the UI thread, so the toast and loggedIn run there whatever thread
                // reports the save.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(text);
                        // The login goes ahead whether or not the picture was saved.
                        loggedIn(user, true);
                    }
                });
            }
        };
    }

    /** Stores the user, tells the analytics, and after the notice reports the login and closes. */
    private void loggedIn(final UserInfo user, boolean register) {
        YTAppService.userInfo = user;
        YTAppService.isLogin = true;
        YTAppService.userName = user.username;
        YTAppService.userToken = user.user_token;
        // An empty password, as in a code login, is not saved to the account list.
        if (!TextUtils.isEmpty(user.password)) {
            UserApi.saveUser(user.username, user.password);
        }
        // Created here if nothing else has set it yet.
        if (YTSDKManager.preferencesUtil == null) {
            YTSDKManager.preferencesUtil = new PreferencesUtil(activity);
        }
        YTSDKManager.preferencesUtil.setStringValueAndCommit("addlog_memid", user.mem_id);
        TouTiaoUtil.TouTiaoUid(user.mem_id);
        TouTiaoUtil.pushLogin(user.mem_id, true);
        if (register) {
            TouTiaoUtil.pushRegister(user.mem_id, true);
        }
        // Marking the login done, the listener call and finish all wait for this callback. Until
        // it runs, close would still report a cancel.
        SdkInitializer.showCloseNotice(activity, inflater, () -> {
            loggedIn = true;
            LogincallBack back = new LogincallBack();
            back.mem_id = user.mem_id;
            back.user_token = user.user_token;
            if (loginListener != null) {
                loginListener.loginSuccess(back);
            }
            activity.finish();
        });
    }

    /** The back key: back to the login pane; false when already there. */
    public boolean back() {
        // Returns false only when the full login form is up, leaving the key to the host.
        if (LOGIN.equals(pane) && find("rr_login_frame").getVisibility() == View.VISIBLE) {
            return false;
        }
        // Any other pane, including the quick pane, goes back to the plain form.
        showLogin(UserApi.getCurrentUser(), false);
        return true;
    }

    /** The screen closes: without a login that is an error for the listener. */
    public void close() {
        // Stops a pending quick login from running after the screen closes.
        handler.removeCallbacks(quickLogin);
        if (!loggedIn && loginListener != null) {
            LoginErrorMsg error = new LoginErrorMsg();
            error.msg = "取消登录";
            loginListener.loginError(error);
        }
    }
}
