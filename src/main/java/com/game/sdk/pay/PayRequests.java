/*
 * Sends the SDK's payment and account requests. Each public request method checks connectivity,
 * usually shows a loading dialog, and builds a signed ParamJson through its private builder. It
 * then posts the string form of those parameters to a fixed endpoint, using an AsyncTask subclass
 * run on YTAppService.threadPool. Results reach the caller's callback asynchronously through the
 * task, not as return values. Besides these requests, the class reads payment channels from the
 * shared YTAppService.paramCache, launches the Ipaynow plugin and starts a coupon request for the
 * logged-in member.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.InitResultHandler;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Iterator;
import java.util.Map;

/**
 * 支付请求封装类
 */
public final class PayRequests {

	/**
	 * 充值ptb，创建订单。
	 * @param amount
	 *            , RMB 单位元
	 * @param userId
	 *            用户id
	 * @param context
	 * @param mCallback
	 *            客户端处理回调函数
	 */
	public static void createPtbRecharge(Context context, String userId,
			String amount, ResultCallback mCallback) {
		// Without a network the method dismisses any open dialog, shows a toast and returns, so
		// mCallback is never called and no task starts.
		if (!NetworkImpl.isNetWorkConneted(context)) {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.showDialog(context, "加载中...");
		// The parameters are built and signed on the calling thread before the task is started.
		String params = buildPtbRechargeParams(amount, userId).toString();
		CreateOrderTask orderTask = new CreateOrderTask(
				context, mCallback);
		// Every request method in this class passes the same four trailing true flags.
		orderTask.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.paygateway.example/sdk/order/rechargeptb/create.php",
				params, true, true, true, true);
	}

	/**
	 * 构建创建充值请求参数
	 */
	private static Object buildPtbRechargeParams(String amount, String userId) {
		ParamJson param = new ParamJson();
		param.setAmount(amount);
		param.setUserid(userId);
		// Each builder signs with its own tag, here rechargePtbCreate. Signing happens after all
		// fields are set and before buildParams turns them into the request body.
		RequestSigner.sign(param, "rechargePtbCreate");
		return param.buildParams();
	}

	/**
	 * 充值ptb，支付
	 * 
	 * @param context
	 * @param userId
	 *            用户id
	 * @param amount
	 *            , RMB 单位元
	 * @param payway
	 *            充值方式
	 * @param sendcode
	 *            订单号
	 * @param mCallback
	 *            客户端处理回调函数
	 */
	public static void payPtbRecharge(Context context, String userId,
			String amount, String payway, String sendcode, ResultCallback mCallback) {
		// Unlike createPtbRecharge, this method shows no loading dialog before the request, though
		// it still dismisses one if the network is down.
		if (!NetworkImpl.isNetWorkConneted(context)) {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String params = buildPtbPayParams(amount, userId, payway, sendcode).toString();
		// This request uses a plain HttpPostTask, while the other requests each use a dedicated
		// task class.
		HttpPostTask orderTask = new HttpPostTask(context, mCallback);
		orderTask.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.paygateway.example/sdk/order/rechargeptb/pay.php", params, true, true, true,
				true);
	}

	/**
	 * 构建充值ptb支付参数
	 */
	private static Object buildPtbPayParams(String amount, String userId,
											String payway, String sendcode) {
		ParamJson param = new ParamJson();
		param.setAmount(amount);
		param.setSendcode(sendcode);
		param.setPayway(payway);
		param.setUserid(userId);
		RequestSigner.sign(param, "rechargePtbPay");
		return param.buildParams();
	}

	/**
	 * 游戏道具支付，创建订单
	 * @param context
	 * @param amount
	 *            ，RMB 单位元
	 * @param role
	 *            角色名称
	 * @param server
	 *            服务器
	 * @param productName
	 *            道具名称
	 * @param productDesc
	 *            道具描述
	 * @param attach
	 *            透传参数
	 * @param mCallback
	 *            客户端处理回调函数
	 */
	public static void createGamePropsOrder(Context context, String userId,
											String userToken, String amount, String server,
											String productName, String productDesc, String attach,
											String role, ResultCallback mCallback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.showDialog(context, "加载中...");
		String params = buildGamePropsOrderParams(amount, userId, userToken,
				server, productName, productDesc, attach, role).toString();
		GamePropsCreateTask orderTask = new GamePropsCreateTask(context,
				mCallback);
		orderTask.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.paygateway.example/sdk/order/game/create.php",
				params, true, true, true, true);
	}

	/**
	 * 构建游戏道具支付创建参数
	 */
	private static Object buildGamePropsOrderParams(String amount, String userId,
													String userToken, String server, String productName,
													String productDesc, String attach, String role) {
		ParamJson param = new ParamJson();
		param.setServer(server);
		param.setProductname(productName);
		param.setProductdesc(productDesc);
		param.setAttach(attach);
		param.setAmount(amount);
		param.setRole(role);
		param.setUserid(userId);
		// Among the order and pay builders, only this one adds the user token; the others send
		// just the user id with their order fields.
		param.setUser_token(userToken);
		RequestSigner.sign(param, "gamePropsCreate");
		return param.buildParams();
	}

	/**
	 * 游戏道具支付
	 * 
	 * @param context
	 * @param userId
	 *            用户id
	 * @param amount
	 *            ，RMB 单位元
	 * @param payway
	 *            充值方式
	 * @param sendcode
	 *            订单号
	 * @param mCallback
	 *            客户端处理回调函数
	 */
	public static void payGameProps(Context context, String userId,
			String amount, String payway, String sendcode, ResultCallback mCallback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.showDialog(context, "正在支付请求...");
		String params = buildGamePropsPayParams(amount, userId, payway, sendcode)
				.toString();
		GamePropsPayTask orderTask = new GamePropsPayTask(context,
				mCallback);
		orderTask.executeOnExecutor(YTAppService.threadPool, context, "https://sdk.paygateway.example/sdk/order/game/pay.php", params,
				true, true, true, true);
	}

	/**
	 * 构建游戏道具支付参数
	 */
	private static Object buildGamePropsPayParams(String amount, String userId,
												  String payway, String sendcode) {
		ParamJson param = new ParamJson();
		param.setAmount(amount);
		param.setSendcode(sendcode);
		param.setPayway(payway);
		param.setUserid(userId);
		RequestSigner.sign(param, "gamePropsPay");
		return param.buildParams();
	}

	/**
	 * 获取账号信息及充值信息
	 * 
	 * @param activity
	 */
	public static void queryUserInfo(final Activity activity,
			ResultCallback mCallback) {
		// The callback is not invoked when offline; only a toast is shown and any dialog is
		// dismissed.
		if (!NetworkImpl.isNetWorkConneted(activity)) {
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			DialogUtil.dismissDialogOnly();
			return;
		}
		// This dialog uses the overload with an extra true flag, as queryUserInfoWithCallback
		// does.
		DialogUtil.showDialog(activity, true, "加载中...");
		String params = buildUserInfoParams().toString();
		AccountInfoTask accountInfoTask = new AccountInfoTask(
				activity, mCallback);
		accountInfoTask.executeOnExecutor(YTAppService.threadPool, activity, "https://sdk.paygateway.example/sdk/info.php", params,
				true, true, true, true);
	}

	/**
	 * 构建账号信息及充值信息参数
	 */
	private static Object buildUserInfoParams() {
		ParamJson param = new ParamJson();
		// With no logged-in user, the request is still signed and sent, just without userid and
		// user_token.
		if (YTAppService.userInfo != null) {
			param.setUserid(YTAppService.userInfo.mem_id);
			param.setUser_token(YTAppService.userInfo.user_token);
		}
		RequestSigner.sign(param, "info");
		return param.buildParams();
	}

	/**
	 * 查询ptb
	 * 
	 * @param page
	 *            第几页
	 * @param mCallback
	 *            客户端处理回调函数
	 */
	public static void queryPtbInOutRecord(int page, String payStatus,
			Activity activity, ResultCallback mCallback) {
		if (!NetworkImpl.isNetWorkConneted(activity)) {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			// Offline, this is the only query that also hands mCallback to
			// Util.netResponseCommHandler, with the RechargeActivity tag and a null body, even
			// though no request is sent.
			Util.netResponseCommHandler(activity, "RechargeActivity", 1, null,
					true, mCallback);
			return;
		}
		String params = buildPtbInOutRecordParams(page, payStatus).toString();
		PayRequestTask payTask = new PayRequestTask(activity, mCallback);
		payTask.executeOnExecutor(YTAppService.threadPool, activity, "https://sdk.paygateway.example/sdk/ptb/get_ptb_inout_record.php",
				params, true, true, true, true);
	}

	/**
	 * 构建查询ptb明细参数
	 */
	private static Object buildPtbInOutRecordParams(int page, String payStatus) {
		ParamJson param = new ParamJson();
		if (YTAppService.userInfo != null) {
			param.setUserid(YTAppService.userInfo.mem_id);
			param.setUser_token(YTAppService.userInfo.user_token);
		}
		// The page number is sent as a string; for example, page 2 becomes "2".
		param.setPage(page + "");
		param.setPaystatus(payStatus);
		RequestSigner.sign(param, "getPtbInOutRecord");
		return param.buildParams();
	}

	/**
	 * 启动 Ipaynow 支付
	 * @param activity
	 * @param payData
	 * @param receivePayResult 支付回调
	 */
	public static void startIpaynowPay(Activity activity,String payData,ReceivePayResult receivePayResult) {
		try {
			// The plugin is initialised with the activity and its environment check is switched
			// off. The result receiver is set before pay is called with payData.
			IpaynowPlugin ipaynowPlugin = IpaynowPlugin.getInstance().init(activity);
			ipaynowPlugin.unCkeckEnvironment();
			Log.i("TAG", payData);
			ipaynowPlugin.setCallResultReceiver(receivePayResult)
					.pay(payData);
		} catch (Exception e) {
			// Any exception from init or pay is printed and swallowed, so it never reaches the
			// caller or receivePayResult.
			System.out.println(e);
		}
	}

	/**
	 * 获取账号信息及充值信息
	 *
	 * @param activity
	 */
	public static void queryUserInfoWithCallback(final Activity activity,
									   final PayNotifier mCallback) {
		// The PayNotifier is wrapped so that it can serve as the callback of the same info request
		// that queryUserInfo sends. The wrapper is created even when the network check then
		// returns early.
		PtbRechargeInfoCallback infoCallback = new PtbRechargeInfoCallback(activity, mCallback);
		if (!NetworkImpl.isNetWorkConneted(activity)) {
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			DialogUtil.dismissDialogOnly();
			return;
		}
		DialogUtil.showDialog(activity, true, "加载中...");
		String params = buildUserInfoParams().toString();
		AccountInfoTask accountInfoTask = new AccountInfoTask(
				activity, infoCallback);
		accountInfoTask.executeOnExecutor(YTAppService.threadPool, activity, "https://sdk.paygateway.example/sdk/info.php", params,
				true, true, true, true);
	}

	/**
	 * 获取优惠券列表接口
	 *
	 */
	public static void refreshMemberInfo(Context context, final PayInfo payInfo, final PayCallback paymentCallback) {
		// memberId is empty when there is no user info or when mem_id fails ToolsUtil.isNotNull.
		// In that case the re-login toast is shown instead of a request being sent.
		String memberId = YTAppService.userInfo != null && ToolsUtil.isNotNull(YTAppService.userInfo.mem_id) ? YTAppService.userInfo.mem_id : "";
		if (ToolsUtil.isNotNull(memberId)) {
			// payInfo and paymentCallback are not used here directly; they travel inside
			// CardListCallback to the handling of the coupon response.
			InitResultHandler.requestCoupon(memberId, YTAppService.appId,
					context, "0", "1", "", new CardListCallback(payInfo, paymentCallback));
		} else {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请您重新登录", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * 获取头个通道的key值
	 *
	 * @param checkedPaywayName 已选中的通道
     */
	public static String getFirstChannelKey(String checkedPaywayName) {
		Map<String, String> channels;
		Iterator<Map.Entry<String, String>> iterator;
		Map.Entry<String, String> mapentry;
		// A null or empty paramCache yields an empty string. Otherwise checkedPaywayName must be a
		// key of the cache, because its channel map is used without a null check.
		if (YTAppService.paramCache != null && YTAppService.paramCache.size() > 0) {
			channels = YTAppService.paramCache.get(checkedPaywayName);
			iterator = channels.entrySet().iterator();
			// The first key is taken in the channel map's iteration order; an empty map gives an
			// empty string.
			if (iterator.hasNext()) {
				mapentry = iterator.next();
				return mapentry.getKey();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * 获取渠道列表
	 *
	 * @param checkedPaywayName
	 * @param key
	 */
	public static String getChannelValue(String checkedPaywayName, String key) {
		if (YTAppService.paramCache != null && YTAppService.paramCache.size() > 0) {
			// Returns the channel map's value for key, which is null for an absent key in a
			// standard Map. As in getFirstChannelKey, checkedPaywayName must be present whenever
			// the cache is non-empty.
			return YTAppService.paramCache.get(checkedPaywayName).get(key);
		} else {
			return "";
		}

	}
}
