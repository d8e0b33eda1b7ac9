/*
 * Sends account requests to the SDK server: password and phone login, logout, three kinds of
 * registration and role reporting. Each public method first checks connectivity. A private builder
 * then fills a ParamJson, signs it with RequestSigner under the action's name and returns
 * buildParams(). Its toString() becomes the request body, passed with the context and endpoint to
 * a task on YTAppService.threadPool. The callback goes to that task's constructor. Offline, the
 * methods dismiss the current dialog and show a short network toast, and no request is sent.
 */
package com.game.sdk.login;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;

/**
 * 账号服务
 */
public final class AccountApi {

    /**
     * Every request here passes its task the same argument order: context, endpoint, signed body,
     * then four true flags.
     */
    public static void login(String username, String password, final Context context, final ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            Object params = buildLoginParams(username, password);
            new LoginTask(context, callback).executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/login.php", params.toString(), true, true,
                    true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether the SMS code goes into the body depends on issend, as decided in
     * buildLoginMobileParams.
     */
    public static void loginMobile(String phone, String sendCode, String issend, final Context context, final ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            Object params = buildLoginMobileParams(phone, sendCode, issend);
            new LoginMobileTask(context, callback).executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/loginMobile.php",
                    params.toString(), true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * LogoutTask gets only the callback at construction. The context still reaches it as the first
     * execute argument.
     */
    public static void logout(String userid, String userToken, final Context context, final ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            Object params = buildLogoutParams(userid, userToken);
            new LogoutTask(callback).executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/logout.php", params.toString(), true,
                    true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    public static void registerNew(Context context, String username, String password, int productId, ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            Object params = buildRegisterNewParams(username, password, productId);
            new RegisterNewTask(context, callback).executeOnExecutor(YTAppService.threadPool, context,
                    "https://api.example/sdk/registerNew.php", params.toString(), true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes no user input, so the body holds only what signing adds to an otherwise empty
     * ParamJson.
     */
    public static void registerOne(Context context, ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            Object params = buildRegisterOneParams();
            new RegisterOneTask(context, callback).executeOnExecutor(YTAppService.threadPool, context,
                    "https://api.example/sdk/registerOne.php", params.toString(), true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * username doubles as the phone number, and the password and code travel only when isSend is
     * "1".
     */
    public static void registerMobile(String username, String password, String sendCode, String isSend, Context context, ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            Object params = buildRegisterMobileParams(username, password, sendCode, isSend);
            new RegisterMobileTask(context, callback).executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/registerMobile.php",
                    params.toString(), true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    public static void addUserRole(Context context, String serverName, String serverId, String roleName, String roleId, String roleLevel,
                                   ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            Object params = buildAddUserRoleParams(serverName, serverId, roleName, roleId, roleLevel);
            new AddUserRoleTask(context, callback).executeOnExecutor(YTAppService.threadPool, context,
                    "https://api.example/sdk/user/addUserRole.php", params.toString(), true, true, true, true);
        } else {
            // This is the only call here that answers the callback when offline; onFail
            // receives null.
            callback.onFail(null);
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Role data goes into ParamJson fields with other names. Server name goes to productname,
     * server id to server, role name to productdesc, role id to role and role level to attach.
     */
    private static Object buildAddUserRoleParams(String serverName, String serverId, String roleName, String roleId, String roleLevel) {
        ParamJson paramJson = new ParamJson();
        paramJson.setProductname(serverName);
        paramJson.setServer(serverId);
        paramJson.setProductdesc(roleName);
        paramJson.setRole(roleId);
        paramJson.setAttach(roleLevel);
        // The user id is added only when YTAppService.userInfo is non-null; otherwise that field
        // stays unset in the signed body.
        if (YTAppService.userInfo != null) {
            paramJson.setUserid(YTAppService.userInfo.mem_id);
        }
        // Every builder signs only after its last setter, under the action name that matches its
        // endpoint.
        RequestSigner.sign(paramJson, "addUserRole");
        return paramJson.buildParams();
    }

    private static Object buildRegisterMobileParams(String username, String password, String sendCode, String isSend) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUsername(username);
        paramJson.setIssend(isSend);
        // When isSend is "1", the password and code are included. Any other value, null included,
        // sends only username, issend and userphone.
        if ("1".equals(isSend)) {
            paramJson.setPassword(password);
            paramJson.setSendcode(sendCode);
        }
        // The phone field repeats the username given by the caller.
        paramJson.setUserphone(username);
        RequestSigner.sign(paramJson, "registerMobile");
        return paramJson.buildParams();
    }

    private static Object buildRegisterOneParams() {
        ParamJson paramJson = new ParamJson();
        RequestSigner.sign(paramJson, "registerOne");
        return paramJson.buildParams();
    }

    private static Object buildRegisterNewParams(String username, String password, int productId) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUsername(username);
        paramJson.setPassword(password);
        // The numeric product id is sent as text in productname, so 1024 becomes "1024".
        paramJson.setProductname(String.valueOf(productId));
        RequestSigner.sign(paramJson, "registerNew");
        return paramJson.buildParams();
    }

    private static Object buildLogoutParams(String userid, String user_token) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUserid(userid);
        // The token goes in under the user_token field, next to the user id.
        paramJson.setUser_token(user_token);
        RequestSigner.sign(paramJson, "logout");
        return paramJson.buildParams();
    }

    private static Object buildLoginMobileParams(String phone, String sendCode, String isSend) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUsername(phone);
        paramJson.setIssend(isSend);
        // Only the exact value "1" adds the SMS code. Null or any other value leaves it out, but
        // issend is still sent as given.
        if ("1".equals(isSend)) {
            paramJson.setSendcode(sendCode);
        }
        // The phone fills both the username and the userphone fields.
        paramJson.setUserphone(phone);
        RequestSigner.sign(paramJson, "loginMobile");
        return paramJson.buildParams();
    }

    /**
     * The plain login sends only username and password before signing.
     */
    private static Object buildLoginParams(String username, String password) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUsername(username);
        paramJson.setPassword(password);
        RequestSigner.sign(paramJson, "login");
        return paramJson.buildParams();
    }

}
