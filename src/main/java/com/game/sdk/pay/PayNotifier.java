package com.game.sdk.pay;

/**
 * 支付接口通知接口
 */
public interface PayNotifier {

	/**
	 * 支付完成通知
	 */
	void onPayDone(PayInfo payInfo);

	/**
	 * 支付完成UI消失通知
	 */
	void onPayDismiss();

}
