/*
 * Shows one game order with the player's balances and coupons, works out the sum still to pay, and
 * starts the order. The constructor reads the order from the host's intent and calls
 * selectCard(null), so calculation holds the full price before any data arrives; setData later
 * stores the coupons and the points rate and runs selectCard again. selectCard is the one place
 * calculation is set, and createOrder reads it only when the server accepts the order, passing it
 * to ChargeNewPayActivity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.ChargeNewPayActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's order (the extras of YTSDKManager.showPay), the player's balances and rates, and the
 * chosen coupon. Paying creates the order and opens the pay-way screen with the sum still to pay.
 */
public class ChargeNewView extends BaseView {

    /** True once the last game payment succeeded. */
    public static boolean ischarge;

    private Activity activity;
    private TextView balanceView, rebateView, cardView, payDetailView;
    private View titleLeft, titleRight, cardRow, payButton, recordButton;
    /**
     * The order sum as text from the intent; blank counts as 0 in selectCard.
     */
    private String money;
    private ArrayList<CardBean> cards;
    private CardBean selectedCard;
    private double integralRebateRate;
    /**
     * The sum to pay after the coupon, in yuan rounded to cents.
     */
    double calculation;

    public ChargeNewView(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_charge_portrait"), null);
        setViewHeight(activity, YTSDKManager.getInstance(activity).getScreenView() == 1);
        setTitlebackground(activity);
        Intent intent = activity.getIntent();
        money = intent.getStringExtra("money");
        text("title_name").setText("支付中心");
        text("order").setText(intent.getStringExtra("productname"));
        text("order_money").setText(money + "元");
        balanceView = text("ptb_money");
        rebateView = text("fanli_money");
        cardView = text("hb_text");
        payDetailView = text("pay_detial");
        titleLeft = find("title_left_linear");
        titleRight = find("title_right");
        cardRow = find("card_click_relative");
        payButton = find("pay");
        recordButton = find("buy_record");
        for (View v : new View[]{titleLeft, titleRight, cardRow, payButton, recordButton}) {
            v.setOnClickListener(this);
        }
        // Run before setData, cards is null and the rate 0, so the row reads "暂无代金券" and the
        // rebate is 0.
        selectCard(null);
    }

    private TextView text(String id) {
        return (TextView) find(id);
    }

    public void setData(String ptbRemain, double per, String gmbRemain, double ger, double integralRebateRate,
                        GmVersionBean gmVersion, ArrayList<CardBean> cards) {
        this.cards = cards;
        this.integralRebateRate = integralRebateRate;
        balanceView.setText(ptbRemain + "平台币(￥1=" + per + ") " + gmbRemain + "游戏币(￥1=" + ger + ")");
        // Re-applies the current coupon so its texts use the new list and rate; its threshold is
        // checked again.
        selectCard(selectedCard);
    }

    /** A coupon, or null for none; one whose threshold the order misses is refused. */
    public void selectCard(CardBean card) {
        double orderMoney = ToolsUtil.isNotNull(money) ? Double.parseDouble(money) : 0;
        // Threshold "50" on an order of "30" toasts and falls back to no coupon.
        if (card != null && ToolsUtil.isNotNull(card.getThreshold()) && Double.parseDouble(card.getThreshold()) > orderMoney) {
            Toast.makeText(activity, "代金券必须满" + card.getThreshold() + "元使用", Toast.LENGTH_SHORT).show();
            card = null;
        }
        selectedCard = card;
        if (card == null) {
            calculation = orderMoney;
            cardView.setText(cards != null && cards.size() > 0 ? "点击选择代金券" : "暂无代金券");
        } else if ("3".equals(card.getType())) {
            // A discount multiplies: 100 with money "0.85" gives 85.0, labelled 8.5折.
            calculation = orderMoney * Double.parseDouble(card.getMoney());
            cardView.setText(card.getName() + Math.round(Double.parseDouble(card.getMoney()) * 100) / 10.0 + "折");
        } else {
            // Cash off cannot go below zero: 100 minus 120 gives 0.
            calculation = Math.max(0, orderMoney - Double.parseDouble(card.getMoney()));
            cardView.setText(card.getName() + card.getMoney() + "元");
        }
        // Rounds to cents: 33.333 becomes 3333.3, rounds to 3333, then 33.33.
        calculation = Math.round(calculation * 100) / 100.0;
        payDetailView.setText("实际支付：" + calculation + "元");
        // Points are the rounded product: 33.33 at rate 10 gives 333.
        rebateView.setText("获得返利：" + Math.round(calculation * integralRebateRate) + "积分");
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft || v == titleRight) {
            // As the back key: the host closes and tells the game of the cancel.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (v == cardRow) {
            // Nothing opens when there are no coupons. The full order money, not calculation, is
            // sent as selectmoney, so a coupon's threshold is measured against the price before
            // discount.
            if (cards != null && cards.size() > 0) {
                Intent intent = new Intent(activity, CardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("list", cards);
                intent.putExtra("selectmoney", money);
                intent.putExtra("type", "pay");
                activity.startActivity(intent);
            }
        } else if (v == recordButton) {
            // The records view takes over the content; its title restores this view only when the
            // host is a ChargeNewActivity, otherwise it closes the host.
            activity.setContentView(new ChargeNewPaySearchView(activity).getContentView());
        } else if (v == payButton) {
            createOrder();
        }
    }

    private void createOrder() {
        // Without a logged-in user no request is made.
        if (YTAppService.userInfo == null) {
            Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent order = activity.getIntent();
        // The order is created with the original money; the discounted calculation only goes to
        // the next screen.
        PayApiClient.createGameProps(activity, YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, money,
                order.getStringExtra("serverid"), order.getStringExtra("productname"), order.getStringExtra("productdesc"),
                order.getStringExtra("attach"), order.getStringExtra("roleid"), new ResultCallback() {
                    @Override
                    public void onSuccess(ResultCode resultCode) {
                        DialogUtil.dismissDialogOnly();
                        Intent intent = new Intent(activity, ChargeNewPayActivity.class);
                        // When the reply's data is JSON, its "a" field is sent as sendcode, an
                        // empty string if absent; data that is not JSON is passed on as it is.
                        try {
                            intent.putExtra("sendcode", new JSONObject(resultCode.data).optString("a"));
                        } catch (JSONException e) {
                            intent.putExtra("sendcode", resultCode.data);
                        }
                        // Read when the reply arrives, so a coupon changed while waiting is the
                        // one that counts.
                        intent.putExtra("calculation", String.valueOf(calculation));
                        intent.putExtra("productname", order.getStringExtra("productname"));
                        intent.putExtra("productdesc", order.getStringExtra("productdesc"));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFail(ResultCode resultCode) {
                        DialogUtil.dismissDialogOnly();
                        // Shows the server's msg, or "下单失败" when there is no reply or no msg.
                        Util.showNetFailToast(activity, "下单失败", resultCode);
                    }
                });
    }
}
