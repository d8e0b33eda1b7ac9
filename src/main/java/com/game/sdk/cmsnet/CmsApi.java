/*
 * Entry points for requests to the CMS and SDK servers. Each static request method checks
 * connectivity, builds a URL and a list of name/value pairs, and hands them to its own NetTask run
 * on YTAppService.threadPool, so results arrive only through the caller's ResultCallback. When the
 * device is offline those methods show a toast and return without calling the callback, while
 * queryOrderStatus also reports onFail(null). requestPayRecord is the one call that returns a
 * result directly, on the caller's thread. The static appContext and instance are shared with
 * CmsRequestHelper, which reads and writes them directly.
 */
package com.game.sdk.cmsnet;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Encrypt;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * CMS后台请求API
 */
public class CmsApi {
	/**
	 * 上下文
	 */
	static Context appContext;
	/**
	 * Shared singleton, created on the first getInstance call from either this class or
	 * CmsRequestHelper; later calls to those methods return it instead of building a new one.
	 */
	static CmsApi instance;

	public CmsApi() {
	}

	/**
	 * Every construction with a Context overwrites the static appContext, so the most recently
	 * built instance decides the shared context.
	 */
	public CmsApi(Context context) {
		appContext = context;
	}

	/**
	 * Returns the one shared instance. On later calls the given context is stored only when
	 * appContext is still null, so the first non-null context stays in place.
	 */
	public static CmsApi getInstance(Context context) {
		if (instance == null) {
			instance = new CmsApi(context);
		}
		if (appContext == null) {
			appContext = context;
		}
		return instance;
	}

	public static void requestAdvData(Context context, final ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// The position code is fixed in the query string, so the params list below is sent empty.
		String url = "https://app.gamesdk.example/api/adv/data?positioncode=app_adtest";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		AdvDataTask task = new AdvDataTask(context, callback);
		// The task receives the context, URL and params list as its execute arguments, in that
		// order, and the other list-based requests below pass theirs the same way.
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static void requestUnreadTidings(Context context, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://app.gamesdk.example/api/app/unreadtidings";
		List<NameValuePair> params = buildUnreadParams();
		UnreadTidingsTask task  = new UnreadTidingsTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static void requestGiftData(Context context, String curPage, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://app.gamesdk.example/api/app/giftdata";
		// curPage is passed through as text, for example "1", with a fixed page size of 10.
		List<NameValuePair> params = buildGiftDataParams(curPage);
		GiftDataTask task  = new GiftDataTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static void receiveGift(Context context, String giftId, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://app.gamesdk.example/api/appgift/receive";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("giftid", giftId));
		GiftReceiveTask task  = new GiftReceiveTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static void requestReceivedGifts(Context context, String curPage, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://app.gamesdk.example/api/appgift/received_data";
		// Same fields as the gift list, but with a page size of 100.
		List<NameValuePair> params = buildReceivedGiftsParams(curPage);
		ReceivedGiftTask task  = new ReceivedGiftTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	public static void requestSdkAppIdToGameId(Context context, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://app.gamesdk.example/api/app/sdkappid2gameid";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends YTAppService.appId, while the gift and unread requests send gameId under the name
		// appid.
		params.add(new BasicNameValuePair("sdkappid", YTAppService.appId));
		SdkAppIdTask task  = new SdkAppIdTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}
	
	public static void requestCommonInfo(Context context, ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://app.gamesdk.example/api/app/common_info";
		// Takes the session id held statically by GetDataImpl at the moment of the call; it is
		// sent as huoshuid, with siteid fixed to "124".
		String sessionId = GetDataImpl.PHPSESSID;
		List<NameValuePair> params = buildSessionParams(sessionId, "124");
		CommonInfoTask task  = new CommonInfoTask(context, callback);
		task.executeOnExecutor(YTAppService.threadPool, context, url, params);
	}

	/**
	 * Blocking call with no connectivity check: doRequest runs on the calling thread rather than
	 * the thread pool. Returns "" when no stream comes back, otherwise the text read by
	 * Encrypt.readNetStream.
	 */
	public String requestPayRecord(Context context, String userId,
			String paystatus, String appid, int page, String user_token) {
		String url = "https://sdk.gamesdk.example/sdk/payRecord.php";
		String params = buildPayRecordParams(userId, paystatus, appid, page, user_token);
		String result = "";
		InputStream in = GetDataImpl.getInstance(context).doRequest(url, params, true, true);
		if (in != null) {
			result = Encrypt.readNetStream(in, true, true);
		}
		return result;
	}

	/**
	 * Unlike the static requests, an offline device still reports back: onFail(null) runs first,
	 * then any dialog is dismissed and a toast is shown, so callback must be non-null.
	 */
	public void queryOrderStatus(final Context context, String orderId, String orderType, 
			ResultCallback callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			callback.onFail(null);
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://sdk.gamesdk.example/sdk/order/query_status.php";
		String params = buildOrderQueryParams(orderId, orderType);
		OrderQueryTask task  = new OrderQueryTask(this, context, callback);
		// The params go as one signed string followed by four flags, and the task is also given
		// this instance.
		task.executeOnExecutor(YTAppService.threadPool, context, url, params, true, true, true, true);
	}
	
	/**
	 * Used only by requestCommonInfo.
	 */
	private static List<NameValuePair> buildSessionParams(String sessionId, String siteId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("huoshuid", sessionId));
		params.add(new BasicNameValuePair("siteid", siteId));
		return params;
	}

	/**
	 * The field is named appid but carries YTAppService.gameId.
	 */
	private static List<NameValuePair> buildUnreadParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", YTAppService.gameId));
		return params;
	}

	private static List<NameValuePair> buildGiftDataParams(String curPage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", YTAppService.gameId));
		params.add(new BasicNameValuePair("pagesize", "10"));
		params.add(new BasicNameValuePair("pageindex", curPage));
		return params;
	}
	
	private static List<NameValuePair> buildReceivedGiftsParams(String curPage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", YTAppService.gameId));
		params.add(new BasicNameValuePair("pagesize", "100"));
		params.add(new BasicNameValuePair("pageindex", curPage));
		return params;
	}
	
	/**
	 * All fields are set before signing with the method name "payRecord", so the signer sees the
	 * complete set. The page number becomes text, for example 2 becomes "2". The result is the
	 * toString of buildParams.
	 */
	public static String buildPayRecordParams(String userId,
			String paystatus, String appid, int page, String user_token) {
		ParamJson param = new ParamJson();
		param.setAppid(appid);
		param.setPage(page+"");
		param.setPaystatus(paystatus);
		param.setUser_token(user_token);
		param.setUserid(userId);
		RequestSigner.sign(param, "payRecord");
		return param.buildParams().toString();
	}
	
	/**
	 * orderId travels in the productname field and orderType in productdesc, signed under
	 * "orderQueryStatus".
	 */
	public static String buildOrderQueryParams(String orderId, String orderType) {
		ParamJson param = new ParamJson();
		param.setProductname(orderId);
		param.setProductdesc(orderType);
		RequestSigner.sign(param, "orderQueryStatus");
		return param.buildParams().toString();
	} 
}
