/*
 * Account operations for the SDK: saved logins plus server calls for SMS codes, passwords, mobile
 * binding, avatar, identity, heartbeat and client logs. Each network method checks connectivity
 * first and, when offline, shows a toast and returns without calling its callback. Otherwise it
 * builds name/value pairs and runs its own NetTask on YTAppService.threadPool, so results arrive
 * only through the ResultCallback. Saved accounts live in two stores: the list, save, lookup and
 * delete helpers delegate to the UserLoginInfoFile singleton, while getPassword reads the SQLite
 * table behind dbHelper.
 */
package com.game.sdk.cmsnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.db.DbHelper;
import com.game.sdk.db.impl.UserLoginInfoFile;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户登录、更改用户信息相关
 *
 */
public class UserApi {

	/**
	 * Shared instance from getInstance; only the first caller's context is used to open the
	 * database.
	 */
	public static UserApi instance;


	/**
	 * Stays null when the no-argument constructor is used, and getPassword then has no database to
	 * read.
	 */
	public DbHelper dbHelper = null;
	/**
	 * Table and column names of the SQLite login store; getPassword spells the same names as
	 * literals in its query.
	 */
	private static String tableName = "userlogin";
	private static String usernameColumn = "username";
	private static String passwordColumn = "password";

	private static final String userLoginDaoName = "UserLoginInfodao";
	/**
	 * Key of the int flag kept in a SharedPreferences file named after each username.
	 */
	private static final String loginFlagKey = "loginFlag";

	public UserApi(Context context){
		// Opens userlogin.db at schema version 1 through DbHelper.
		dbHelper = new DbHelper(context, "userlogin.db",1);//数据库版本号
	}

	public UserApi() {
	}

	public static UserApi getInstance(Context context){
		if (instance==null) {
			instance = new UserApi(context);

		}
		return instance;
	}

	/**
	 * Returns 0 when the user's preferences file has no flag yet. Each username has its own
	 * preferences file, so users never share a flag.
	 */
	private static int getLoginFlag(Context context, String username) {
		int result = 0;
		SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
		result = sp.getInt(loginFlagKey, 0);
		return result;
	}

	private static void setLoginFlag(Context context, String username, int loginFlag) {
		SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		sp.edit().putInt(loginFlagKey, loginFlag).commit();
	}

	public static void requestSmsCode(Context context, String mobile, String smsTemp, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/sendSmsCode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The mobile number and template are sent unchanged as mobile and smstemp.
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("smstemp", smsTemp));
		SendSmsCodeTask task  = new SendSmsCodeTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static void requestUserInfo(Context context, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/getUserInfo";
		// The params list stays empty: no fields are added for this request.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		UserInfoTask task  = new UserInfoTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}


	public static List<UserInfo> listUsers() {
		// Reads from the file store, not from the SQLite database used by getPassword.
		UserLoginInfoFile loginInfoFile = UserLoginInfoFile.getInstance();
		return loginInfoFile.getUserList();
	}

	/**
	 * 通过手机号重置密码
	 * 
	 * @param context Context
	 * @param mobile 手机号
	 * @param passwd 新密码
	 * @param code 验证码
	 * @param callback ResultCallback
	 */
	public static void resetPasswordByMobile(Context context, String mobile, String passwd, String code, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/resetPwdByMobile";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		// The single new password fills both newpwd and newpwd2, so the two fields always hold the
		// same value.
		params.add(new BasicNameValuePair("newpwd", passwd));
		params.add(new BasicNameValuePair("newpwd2", passwd));
		params.add(new BasicNameValuePair("code", code));
		ResetPasswordTask task  = new ResetPasswordTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	/**
	 * 修改当前用户密码
	 * 
	 * @param context Context
	 * @param password 原（旧）密码
	 * @param newpwd 新密码
	 * @param callback ResultCallback
	 */
	public static void updatePassword(Context context, String password, String newpwd, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/updatePwd";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The old password goes as oldpwd, and newpwd is repeated as newpwd2, as in
		// resetPasswordByMobile.
		params.add(new BasicNameValuePair("oldpwd", password));
		params.add(new BasicNameValuePair("newpwd", newpwd));
		params.add(new BasicNameValuePair("newpwd2", newpwd));
		UpdatePasswordTask task  = new UpdatePasswordTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	/**
	 * 保存用户名和密码
	 */
	public static void saveUser(String login_name, String password) {
		// Writes to the file store only; the SQLite table read by getPassword is not touched.
		UserLoginInfoFile loginInfoFile = UserLoginInfoFile.getInstance();
		loginInfoFile.saveUser(login_name, password);

	}

	/**
	 * 绑定手机号
	 * 
	 * @param context Context
	 * @param mobile 手机号
	 * @param code 验证码
	 * @param callback ResultCallback
	 */
	public static void bindMobile(Context context, String mobile, String code, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/bindMobile";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("code", code));
		BindMobileTask task  = new BindMobileTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static boolean hasUser(String username) {
		UserLoginInfoFile loginInfoFile = UserLoginInfoFile.getInstance();
		return loginInfoFile.hasUser(username);
	}

	public static void deleteUser(String username) {
		UserLoginInfoFile loginInfoFile = UserLoginInfoFile.getInstance();
		loginInfoFile.deleteUser(username);
	}

	public static void sendClientLog(Context context, String msg, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/sdk/addclientlog.php?noencrypt=1";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Creates the shared PreferencesUtil on demand when none exists yet, so the lookup below
		// has something to read.
		if (YTSDKManager.preferencesUtil == null) {
			YTSDKManager.preferencesUtil = new PreferencesUtil(context);
		}
		String userid = YTSDKManager.preferencesUtil.getStringValue("addlog_memid", "");
		// The stored member id is cleared right after it is read, so it goes out with one log
		// only. Later calls send an empty mem_id until something stores an id again.
		YTSDKManager.preferencesUtil.setStringValueAndCommit("addlog_memid", "");
		String log = "";
		// A null or empty msg is sent as an empty string. Otherwise its bytes in the platform
		// charset are Base64-encoded with DEFAULT flags, which add line breaks: "ab" becomes
		// "YWI=" followed by a newline.
		if (!TextUtils.isEmpty(msg)) {
			log = Base64.encodeToString(msg.getBytes(), Base64.DEFAULT);
		}
		params.add(new BasicNameValuePair("app_id", YTAppService.appId));
		params.add(new BasicNameValuePair("mem_id", userid));
		params.add(new BasicNameValuePair("from", "1"));
		params.add(new BasicNameValuePair("msg", log));
		AddLogTask task  = new AddLogTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	/**
	 * 从本地数据库读取用户的密码，去掉存储值的首位字符后返回
	 */
	public String getPassword(String username) {
		// Reads the first row whose username matches; when the database is not open or no row
		// matches, "" is returned.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String password = "";
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from userlogin where username =?", new String[]{username});
			if (cursor.moveToNext()) {
				String stored = cursor.getString(cursor.getColumnIndex("password"));
				// Drops the first character of the stored value, so "xabc" gives "abc". The stored
				// value must be non-null and at least one character long, or this line throws.
				password = stored.substring(1, stored.length());
			}
			cursor.close();
		}
		// Closes the database on every path, including when isOpen was false.
		db.close();
		return password;
	}

	public static void submitIdentity(Context context, String memId, String realName, String idCard, String appId, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example//sdk/user/identity.php?noencrypt=1";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Member id, real name, ID card number and app id are sent under the field names a, b, c
		// and d, in that order.
		params.add(new BasicNameValuePair("a", memId));
		params.add(new BasicNameValuePair("b", realName));
		params.add(new BasicNameValuePair("c", idCard));
		params.add(new BasicNameValuePair("d", appId));
		IdentityTask task  = new IdentityTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static UserInfo getCurrentUser() {
		UserLoginInfoFile loginInfoFile = UserLoginInfoFile.getInstance();
		return loginInfoFile.getCurrentUser();
	}

	/**
	 * 发送心跳数据
	 * 
	 * @param context Context
	 * @param callback ResultCallback
	 * 
	 */
	public static void sendHeartbeat(Context context, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// The device fields default to empty strings when YTAppService.deviceMsg is null, so the
		// heartbeat still goes out without them.
		String imei = "";
		String deviceinfo = "";
		String userua = "";
		if (YTAppService.deviceMsg != null) {
			imei = YTAppService.deviceMsg.imeil;
			deviceinfo = YTAppService.deviceMsg.deviceinfo;
			userua = YTAppService.deviceMsg.userua;
		}
		// Concatenation with "" turns these values into text, for example 5 becomes "5".
		String w = DataSafeUtil.code+"";
		String x = YTAppService.clientId+"";
		// y and az are always sent empty.
		String y = "";
		String ab = YTAppService.channel;
		String ad = YTAppService.sdkVersion;
		String az = "";
		String url = "https://sdk.gamesdk.example/sdk/heartbeat.php";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("a", YTAppService.appId));
		params.add(new BasicNameValuePair("c", imei));
		params.add(new BasicNameValuePair("e", YTAppService.agentId));
		// Field d is fixed to "1".
		params.add(new BasicNameValuePair("d", "1"));
		params.add(new BasicNameValuePair("f", deviceinfo));
		params.add(new BasicNameValuePair("g", userua));
		params.add(new BasicNameValuePair("w", w));
		params.add(new BasicNameValuePair("x", x));
		params.add(new BasicNameValuePair("y", y));
		params.add(new BasicNameValuePair("ab", ab));
		params.add(new BasicNameValuePair("ad", ad));
		params.add(new BasicNameValuePair("az", az));
		HeartbeatTask task  = new HeartbeatTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	/**
	 * 验证短信验证码
	 * 
	 * @param context Context
	 * @param mobile 手机号
	 * @param smscode 短信验证码
	 * @param callback ResultCallback
	 */
	public static void checkSmsCode(Context context, String mobile, String smscode, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/checkSmsCode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		// mobile and smscode are the only fields sent.
		params.add(new BasicNameValuePair("smscode", smscode));
		CheckSmsCodeTask task  = new CheckSmsCodeTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	/**
	 * 修改当前用户头像
	 * 
	 * @param context Context
	 * @param path 头像本地地址
	 * @param callback ResultCallback
	 */
	public static void updateAvatar(Context context, String path, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/updateAvatar";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		AvatarUpdateTask task  = new AvatarUpdateTask(context, callback);
		// The local file path reaches the task as a fourth execute argument rather than as a
		// field, and the params list stays empty.
		task.executeOnExecutor(YTAppService.threadPool, context, url, params, path);
	}


	/**
	 * 验证图形验证码
	 * @param context Context
	 * @param verify 验证码
	 * @param callback ResultCallback
	 */
	public static void checkVerifyCode(Context context, String verify, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;	
		}
		String url = "https://sdk.gamesdk.example/index.php/Web/Api/checkVerify";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The code entered by the user is the only field, sent as code.
		params.add(new BasicNameValuePair("code", verify));
		CheckVerifyTask task  = new CheckVerifyTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

}
