/*
 * Builds and drives the recharge screen: a grid of preset amounts plus a custom-amount field, two
 * payment-method toggles, a coupon row, and labels for coins earned, amount actually paid and
 * rebate points. The constructor inflates the layout, binds the views, fills the grid and runs a
 * first coupon check, and setData later supplies the coupon list and the coin and rebate rates.
 * Every amount change, from a grid tap or from typing, flows through isCardUse, which checks the
 * selected coupon and calls calculationOrderMoney to set payAmount and cardJson. The recharge
 * button sends the selected amount to an order-creation task and hands payAmount and cardJson to
 * the payment callback. The static callback reports the payment outcome through the activity of
 * the most recently constructed instance.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CardBean;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.pay.CreateOrderTask;
import com.game.sdk.pay.PtbRechargeCallback;
import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ToolsUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */

public class RechargeView extends BaseView {
    private ImageView alipayIcon;
    private ImageView weixinIcon;
    private ImageView alipaySelectIcon;
    private ImageView weixinSelectIcon;
    private Button rechargeButton;
    private ScrollByGridView moneyGridView;
    private TextView yuwanView;
    private TextView shijiMoneyView;
    private TextView fanliPointsView;
    EditText moneyEdit;
    /**
     * Starts as "30", the first preset, so the first grid cell is highlighted at start. It becomes
     * "" when the custom field is cleared.
     */
    String selectedMoney = "30";
    /**
     * Holds either "alipay" or "weixin". The default matches the select icon that inItView makes
     * visible.
     */
    private String paymentMethod = "alipay";
    RelativeLayout otherMoneyLayout;
    /**
     * A value of 1 means the custom field (the last grid cell) is in use, and 2 means a preset.
     * GridAdapter and the recharge click both read it.
     */
    int customMoneyMode = 2;
    RechargeView.GridAdapter gridAdapter;
    String[] moneyOptions;
    Activity activity;
    private RelativeLayout titleLayout;
    private RelativeLayout titleLeftLayout;
    /**
     * These static views are shared by all instances, and each constructor overwrites them, so
     * setData and isCardUse always update the latest screen; this is why they are null-checked.
     */
    private static TextView cardNameView;
    private static TextView cardMoneyView;
    private RelativeLayout titleRightLayout;
    private TextView titleNameView;
    private LinearLayout otherCardLayout;
    private ArrayList<CardBean> cardList;
    private CardBean selectedCard;
    /**
     * Both rates stay 0 until setData runs, so coin and rebate labels show 0 and the grid shows no
     * coin line.
     */
    private double fanliRate = 0d;
    double coinRate = 0d;
    /**
     * Static so the static callback can start activities without an instance.
     */
    private static Activity hostActivity;
    /**
     * cardJson and payAmount are written by isCardUse and calculationOrderMoney and read when the
     * recharge button is pressed.
     */
    private String cardJson = "";
    private String payAmount = "";

    public RechargeView(Activity activity) {
        this.activity = activity;
        hostActivity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_recharge_landscape"), null);
        // inItView must run first, because inItData's isCardUse writes to views that inItView
        // binds.
        inItView();
        inItData();
        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            setViewHeight(this.activity, true);
        } else {
            setViewHeight(this.activity, false);
        }
        setTitlebackground(this.activity);
    }


    //设置数据
    public void setData(ArrayList<CardBean> list, double coinRate, double fanliRate) {
        this.coinRate = coinRate;
        this.fanliRate = fanliRate;
        this.cardList = list;
        if (list != null && list.size() > 0) {
            if (RechargeView.cardNameView != null)
                RechargeView.cardNameView.setText("点击选择代金券");
        } else {
            RechargeView.cardNameView.setText("暂无代金券");
        }
        this.isCardUse(selectedMoney);
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    //设置返利积分数
    private void updateRebateText(String amount) {
        if (ToolsUtil.isNotNull(amount)) {
            // For example, "80.0" with fanliRate 0.1 gives 8.0, which rounds to 8.
            int fanliJifen = (int) Math.round(Float.parseFloat(amount) * fanliRate);
            fanliPointsView.setText(Html.fromHtml("<span>获得返利：</span><font color='#f57d27'>" + fanliJifen + "</font>积分<font font-size='10px'>( 请到星果APP中查看  )</font></span>"));
        } else {
            fanliPointsView.setText(Html.fromHtml("<span>获得返利：</span><font color='#f57d27'>0</font>积分,<font font-size='10px'>( 请到星果APP账户查看  )</font></span>"));
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void inItView() {
        // 获取View
        titleLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "title_relat"));
        // An alpha of 250 out of 255 leaves the title background almost opaque.
        titleLayout.getBackground().setAlpha(250);
        titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_left_linear"));
        titleRightLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
        titleNameView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "title_name"));
        titleNameView.setText(MResource.getIdByName(activity, "string", "user_recharge"));

        yuwanView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "recharge_yuwan"));
        shijiMoneyView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "recharge_shijimoney"));
        // These two labels are hidden but are still rewritten on every amount change.
        yuwanView.setVisibility(View.GONE);
        shijiMoneyView.setVisibility(View.GONE);

        alipaySelectIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "alipy_select"));
        BitmapUtil.setViewDrawable(activity, alipaySelectIcon, MResource.getIdByName(activity, "drawable", "new_select_ico"));
        alipaySelectIcon.setVisibility(View.VISIBLE);

        weixinSelectIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "weixin_select"));
        BitmapUtil.setViewDrawable(activity, weixinSelectIcon, MResource.getIdByName(activity, "drawable", "new_select_ico"));

        alipayIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "Alipay"));
        BitmapUtil.setViewDrawable(activity, alipayIcon, MResource.getIdByName(activity, "drawable", "new_aplay_select"));

        weixinIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "weixin"));
        BitmapUtil.setViewDrawable(activity, weixinIcon, MResource.getIdByName(activity, "drawable", "new_weixin_noselect"));

        moneyGridView = (ScrollByGridView) rootView.findViewById(MResource.getIdByName(activity, "id", "money_gridview"));
        rechargeButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "recharge_button"));
        otherMoneyLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "orther_money"));
        moneyEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "money_edit"));
        cardNameView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "card_name"));
        cardMoneyView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "card_money"));
        otherCardLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "orther_card"));

        fanliPointsView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "recharge_fanlijifen"));


        // This listener fires on every edit, including the programmatic setText("") in the grid
        // click handler.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text goes straight into selectedMoney, so it can be empty or any text the
                // field accepts.
                selectedMoney = s.toString();
                isCardUse(selectedMoney);
                updateRebateText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        moneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the custom-amount entry, so the grid's last position is
                // reserved for it.
                if (position == moneyOptions.length - 1) {
                    otherMoneyLayout.setVisibility(View.VISIBLE);
                    // setText("") fires onTextChanged synchronously, which resets selectedMoney to
                    // "" before the mode switches, so updateRebateText below shows 0 points.
                    moneyEdit.setText("");
                    customMoneyMode = 1;
                } else {
                    customMoneyMode = 2;
                    otherMoneyLayout.setVisibility(View.GONE);
                    selectedMoney = moneyOptions[position];
                    isCardUse(selectedMoney);
                }
                // The refresh is needed so getView recomputes which cell is highlighted from
                // customMoneyMode and selectedMoney.
                gridAdapter.notifyDataSetChanged();
                updateRebateText(selectedMoney);
            }
        });

        titleLeftLayout.setOnClickListener(this);
        alipayIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        otherCardLayout.setOnClickListener(this);
    }

    // 初始化ＧridView
    public void initGridView() {
        // Keep the custom entry last, because the click handler and GridAdapter both treat length
        // - 1 as the custom cell.
        moneyOptions = new String[]{"30", "50", "100", "200", "300", "500", "1000", "其他"};
        gridAdapter = new GridAdapter(this, this.activity, moneyOptions);
        moneyGridView.setAdapter(gridAdapter);
    }

    public void inItData() {
        this.initGridView();
        this.isCardUse(this.selectedMoney);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the view id with each bound view.
        if (v.getId() == titleLeftLayout.getId()) {
            Log.i("title_left_linear", "Recharge返回了");
            // The left title removes the tracked activity by name and removes and hides the float
            // window. Only the right title calls finish().
            ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
            FloatWindowManager.removeFloatView(activity);
            FloatWindowManager.hideFloatView(activity);
        } else if (v.getId() == titleRightLayout.getId()) {
            this.activity.finish();
        } else if (v.getId() == alipayIcon.getId()) {
            if (!this.paymentMethod.equals("alipay")) {
                this.paymentMethod = "alipay";
                selectPaymentmethod(this.paymentMethod);
            }
        } else if (v.getId() == weixinIcon.getId()) {
            if (!this.paymentMethod.equals("weixin")) {
                this.paymentMethod = "weixin";
                selectPaymentmethod(this.paymentMethod);
            }
        } else if (v.getId() == rechargeButton.getId()) {
            // The checks run in this order: login, then the custom amount, then mem_id, then the
            // network. Each failure shows a toast and stops.
            if (YTAppService.userInfo == null) {
                Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
                return;
            }
            if (customMoneyMode == 1) {
                if (!ToolsUtil.isNotNull(moneyEdit.getText().toString())) {
                    Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In custom mode the field is read again, so the request carries its current text.
                selectedMoney = moneyEdit.getText().toString();
            }

            String mem_id = YTAppService.userInfo.mem_id;
            if (!ToolsUtil.isNotNull(mem_id)) {
                Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
                return;
            }

            // The callback gets payAmount and cardJson as they are at click time, while the order
            // request carries selectedMoney, the amount before any coupon.
            PtbRechargeCallback callbackListener = new PtbRechargeCallback(activity, mem_id, payAmount, paymentMethod, cardJson);
            String requestMoney = selectedMoney + "";
            if (NetworkImpl.isNetWorkConneted(activity)) {
                DialogUtil.showDialog(activity, "加载中...");
                ParamJson paramJson = new ParamJson();
                paramJson.setAmount(requestMoney);
                paramJson.setUserid(mem_id);
                // sign is called before buildParams, so the JSON built next reflects the params
                // after signing.
                RequestSigner.sign(paramJson, "rechargePtbCreate");
                String jsonParam = paramJson.buildParams().toString();


                CreateOrderTask task = new CreateOrderTask(activity, callbackListener);

                String url = "https://sdk.vendor.example/sdk/order/rechargeptb/create.php";


                // The task runs on the shared YTAppService thread pool rather than the default
                // AsyncTask executor.
                task.executeOnExecutor(YTAppService.threadPool, activity, url, jsonParam, true, true, true, true);
            } else {
                // Any open dialog is dismissed before the no-network toast is shown.
                DialogUtil.dismissDialogOnly();
                Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == this.otherCardLayout.getId()) {
            // The coupon picker opens only when coupons exist. The current amount is passed under
            // "selectmoney".
            if (cardList != null && cardList.size() > 0) {
                Intent intent = new Intent(this.activity, CardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("list", cardList);
                intent.putExtra("selectmoney", this.selectedMoney);
                intent.putExtra("type", "recharge");
                this.activity.startActivity(intent);
            }
        }
    }

    // 选择支付方式
    public void selectPaymentmethod(String type) {
        // A type other than "alipay" or "weixin" leaves the icons unchanged.
        if (type.equals("alipay")) {
            alipaySelectIcon.setVisibility(View.VISIBLE);
            BitmapUtil.setViewDrawable(activity, alipayIcon, MResource.getIdByName(activity, "drawable", "new_aplay_select"));

            weixinSelectIcon.setVisibility(View.GONE);
            BitmapUtil.setViewDrawable(activity, weixinIcon, MResource.getIdByName(activity, "drawable", "new_weixin_noselect"));
        } else if (type.equals("weixin")) {
            alipaySelectIcon.setVisibility(View.GONE);
            BitmapUtil.setViewDrawable(activity, alipayIcon, MResource.getIdByName(activity, "drawable", "new_aplay_noselect"));

            weixinSelectIcon.setVisibility(View.VISIBLE);
            BitmapUtil.setViewDrawable(activity, weixinIcon, MResource.getIdByName(activity, "drawable", "new_weixin_select"));
        }
    }

    /**
     * The result string is split on ";", and the text between the first "{" and the last "}" of
     * the first segment is parsed as an integer. Only 9000 counts as success; any other code, or
     * null, starts the result screen with status 0.
     */
    public static void callback(String arg2) {
        if (arg2 != null) {
            String[] arrayOfString = arg2.split(";");
            // For example, "x={9000};y={}" gives the first segment "x={9000}" and the text "9000".
            String str3 = arrayOfString[0].substring(1 + arrayOfString[0].indexOf("{"), arrayOfString[0].lastIndexOf("}"));
            int resultCode = Integer.parseInt(str3);
            if (resultCode == 9000) { // 交易成功
                Intent intent = new Intent(hostActivity, RechargeCallBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("status", 9000);
                hostActivity.startActivity(intent);
            } else { // 交易失败
                Intent intent = new Intent(hostActivity, RechargeCallBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("status", 0);
                hostActivity.startActivity(intent);
            }
        } else {// 交易失败
            Intent intent = new Intent(hostActivity, RechargeCallBackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("status", 0);
            hostActivity.startActivity(intent);
        }
        // The tracked recharge activity is removed after either outcome.
        ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
        Logger.msg("result:" + arg2);

    }

    // 选择了代金券
    public void selectCard(CardBean card) {
        // The coupon is stored first, so isCardUse checks it against the current amount.
        selectedCard = card;

        this.isCardUse(selectedMoney);
    }

    // 判断能否使用代金券
    public void isCardUse(String money) {
        // Clears the coupon value label, then either applies the selected coupon (if the amount
        // meets its threshold) or falls back to no coupon. It then recomputes the paid amount and
        // the coin label.
        float threshold = 0;
        if (RechargeView.cardMoneyView != null) {
            RechargeView.cardMoneyView.setText("");
        }

        if (selectedCard != null) {
            int moneyInteger = 0;

            if (ToolsUtil.isNotNull(money)) {
                // The amount must be whole-number text here, because Integer.parseInt is used. An
                // empty amount counts as 0.
                moneyInteger = Integer.parseInt(money);
            }

            if (ToolsUtil.isNotNull(selectedCard.getThreshold())) {
                threshold = Float.parseFloat(selectedCard.getThreshold());
            }

            // For example, a threshold of "50" with an amount of "30" fails: a toast appears and
            // the coupon is dropped. An empty threshold stays 0, so any amount passes.
            if (moneyInteger >= threshold) {// 可以使用
                if (RechargeView.cardNameView != null) {
                    RechargeView.cardNameView.setText(selectedCard.getDesc());// 设置名字
                }


                if (RechargeView.cardMoneyView != null) {// 设置代金券面值
                    // Type "3" is a discount coupon whose money is a fraction shown multiplied by
                    // 10. For example, "0.8" is shown as "8.0折".
                    if (selectedCard.getType().equals("3")) {
                        if (ToolsUtil.isNotNull(selectedCard.getMoney()))
                            RechargeView.cardMoneyView.setText(selectedCard.getName() + (Float.parseFloat(selectedCard.getMoney()) * 10) + "折");
                    } else {
                        RechargeView.cardMoneyView.setText(selectedCard.getName() + selectedCard.getMoney() + "元");
                    }
                }


            } else {// 不能使用
                Toast.makeText(activity, "代金券必须满" + selectedCard.getThreshold() + "元使用", Toast.LENGTH_SHORT).show();
                // The rejected coupon is cleared so calculationOrderMoney below charges the full
                // amount.
                selectedCard = null;
                if (RechargeView.cardNameView != null) {
                    RechargeView.cardNameView.setText("不使用代金券");
                }
            }
        } else {// 不使用代金券
            // With no coupon, the paid amount mirrors the entered amount and no coupon JSON is
            // sent.
            payAmount = money + "";
            cardJson = "";
            if (cardList != null && cardList.size() > 0) {
                RechargeView.cardNameView.setText("点击使用代金券");
            }
        }
        // This runs in both branches. The card passed may have just been cleared above.
        this.calculationOrderMoney(selectedCard, money);

        // For example, "100" with coinRate 1.5 gives 150 coins. The cast truncates fractions.
        int coinNum = (int) ((ToolsUtil.isNotNull(money) ? Integer.parseInt(money) : 0) * coinRate);

        this.yuwanView.setText(Html.fromHtml("<span>充值可得：</span><font color='#f57d27'>" + coinNum + "</font>平台币" + "(￥1=" + coinRate + "平台币)</span>"));
    }

    // 计算订单实付金额
    public void calculationOrderMoney(CardBean card, String money) {
        // An empty amount returns early, leaving the previous payAmount, cardJson and labels in
        // place.
        if (!ToolsUtil.isNotNull(money)) {
            return;
        }
        if (card == null) {// 没有使用代金券
            payAmount = money + "";
            cardJson = "";
            shijiMoneyView.setText(Html.fromHtml("<span>实际支付：</span><font color='#f57d27'>" + money + "</font>元</span>"));
            updateRebateText(payAmount);
            rechargeButton.setText(String.format("立即充值(%s元)", money));
        } else {// 使用了代金券
            // Results are rounded to two decimals via "0.00" and parsed back to float, so "80.00"
            // becomes 80.0.
            DecimalFormat df = new DecimalFormat("0.00");
            if (card.getType().equals("3")) {// 折扣代金券
                float cardMoney = 0.0f;
                if (ToolsUtil.isNotNull(card.getMoney())) {
                    cardMoney = Float.parseFloat(card.getMoney());
                }
                float moneyFloat = 0.0f;
                if (ToolsUtil.isNotNull(money)) {
                    moneyFloat = Float.parseFloat(money);
                }
                // For example, an amount of "100" with a coupon money of "0.8" gives 80.0 paid and
                // a coupon amount of 20.0.
                float orderMoney = Float.parseFloat(df.format(cardMoney * moneyFloat));

                shijiMoneyView.setText(Html.fromHtml("<span>实际支付：</span><font color='#f57d27'>" + orderMoney + "</font>元</span>"));

                payAmount = orderMoney + "";

                float couponAmount = Float.parseFloat(df.format(moneyFloat - orderMoney));
                cardJson = this.getCardJson(card.getId(), couponAmount + "");// 代金券Json数据

                rechargeButton.setText(String.format("立即充值(%s元)", orderMoney));
            } else {// 面值代金券
                float cardMoney = 0.0f;
                if (ToolsUtil.isNotNull(card.getMoney())) {
                    cardMoney = Float.parseFloat(card.getMoney());
                }

                float moneyFloat = 0.0f;
                if (ToolsUtil.isNotNull(money)) {
                    moneyFloat = Float.parseFloat(money);
                }

                // For example, an amount of "100" with a coupon of "20" gives 80.0 paid.
                float orderMoney = Float.parseFloat(df.format(moneyFloat - cardMoney));

                // A coupon larger than the amount makes the result negative. For example, 30 minus
                // 50 gives -20, so the paid amount is clamped to "0".
                if (orderMoney < 0) {
                    shijiMoneyView.setText(Html.fromHtml("<span>实际支付：</span><font color='#f57d27'>" + 0 + "</font>元</span>"));
                    payAmount = "0";
                    rechargeButton.setText(String.format("立即充值(%s元)", 0));
                } else {
                    shijiMoneyView.setText(Html.fromHtml("<span>实际支付：</span><font color='#f57d27'>" + orderMoney + "</font>元</span>"));
                    payAmount = orderMoney + "";
                    rechargeButton.setText(String.format("立即充值(%s元)", orderMoney));
                }
                updateRebateText(payAmount);

                // The coupon amount is based on the clamped payAmount. In the 30-versus-50 case it
                // is 30.0, not 50.
                float couponAmount = Float.parseFloat(df.format(moneyFloat - Float.parseFloat(payAmount)));

                cardJson = this.getCardJson(card.getId(), couponAmount + "");// 代金券Json数据

                // This final setText overrides the texts set in both branches above.
                rechargeButton.setText(String.format("立即充值(%s元)", payAmount));
            }
        }
    }

    public String getCardJson(String id, String money) {
        // Builds {"coupon":{"id":id,"amount":money}}. It returns "" if the JSON cannot be built.
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject coupon = new JSONObject();
            coupon.put("id", id);
            coupon.put("amount", money);
            jsonObject.put("coupon", coupon);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /** The amount cells: "N元" with the coins they buy, the last "其他"; the chosen one stands out. */
    class GridAdapter extends BaseAdapter {
        private Activity activity;
        private String[] options;

        /**
         * The view argument is not stored. As an inner class, the adapter reads coinRate,
         * customMoneyMode and selectedMoney from the enclosing view.
         */
        GridAdapter(RechargeView view, Activity activity, String[] options) {
            this.activity = activity;
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and only its text and colors are reset below.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        MResource.getIdByName(activity, "layout", "new_recharge_griditem"), parent, false);
            }
            TextView money = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "money"));
            boolean last = position == options.length - 1;
            // For example, "100" with coinRate 1.5 shows "100元" and "150平台币" on a second line. The
            // last cell skips this, so parseInt never sees its label.
            money.setText(last ? options[position] : options[position] + "元"
                    + (coinRate > 0 ? "\n" + (int) (Integer.parseInt(options[position]) * coinRate) + "平台币" : ""));
            // In custom mode only the last cell is highlighted, even if the typed text equals a
            // preset.
            boolean chosen = last ? customMoneyMode == 1 : customMoneyMode == 2 && options[position].equals(selectedMoney);
            money.setBackgroundColor(chosen ? 0xFFFF8A00 : 0xFFFFFFFF);
            money.setTextColor(chosen ? 0xFFFFFFFF : 0xFF333333);
            return convertView;
        }
    }
}
