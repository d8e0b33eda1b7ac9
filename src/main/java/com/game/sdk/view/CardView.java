/*
 * Lists coupons from a CardBean list and lets the player pick one. setList builds the rows and
 * keeps the same list in cards, so a clicked position maps straight to its coupon; it also stores
 * type and the order sum used for the threshold check. In my-coupons mode the constructor calls
 * PayApiClient.redeemCoupon with itself as PayCallback, and onPayStart or onPayResult then fill
 * the list.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CardBean;
import com.game.sdk.event.EventMessage;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The coupon list. Picking one for the pay or recharge screen posts it over EventBus, with msg
 * and type naming that screen; "no coupon" posts null. In "my coupons" mode the list only shows
 * the player's coupons, which it loads itself.
 */
public class CardView extends BaseView implements AdapterView.OnItemClickListener, PayCallback {
    private Activity activity;
    private boolean isMyCard;
    private ListView cardListView;
    private View noCardView, titleLeft, titleRight;
    private ArrayList<CardBean> cards = new ArrayList<CardBean>();
    private String type;
    private double selectMoney;

    public CardView(Activity activity, boolean isMyCard) {
        this.activity = activity;
        this.isMyCard = isMyCard;
        inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_card_view"), null);
        setViewHeight(activity, YTSDKManager.getInstance(activity).getScreenView() == 1);
        setTitlebackground(activity);
        ((TextView) find("title_name")).setText(isMyCard ? "我的代金券" : "选择代金券");
        titleLeft = find("title_left_linear");
        titleRight = find("title_right");
        noCardView = find("ll_no_use_card");
        cardListView = (ListView) find("card_list");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        // My-coupons mode sets no item or no-coupon listener, so its rows are display only and
        // only the title buttons respond.
        if (isMyCard) {
            noCardView.setVisibility(View.GONE);
            PayApiClient.redeemCoupon(activity, new PayInfo(), this);
        } else {
            noCardView.setOnClickListener(this);
            cardListView.setOnItemClickListener(this);
        }
    }

    public void setList(ArrayList<CardBean> list, String type, String selectMoney) {
        this.type = type;
        // A blank sum becomes 0, so every coupon with a positive threshold is then refused in
        // onItemClick.
        this.selectMoney = ToolsUtil.isNotNull(selectMoney) ? Double.parseDouble(selectMoney) : 0;
        cards = list;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (CardBean card : list) {
            Map<String, String> row = new HashMap<String, String>();
            // Type "3" is a discount rate: money "0.85" gives round(85.0) = 85, then 85 / 10 =
            // 8.5, shown as "8.5折"; other types show money + "元".
            row.put("click_left", "3".equals(card.getType())
                    ? (Math.round(Float.parseFloat(card.getMoney()) * 100) / 10f) + "折" : card.getMoney() + "元");
            row.put("name", card.getName());
            row.put("quanxian", "满" + card.getThreshold() + "元可用");
            row.put("detial", card.getDesc());
            rows.add(row);
        }
        String[] from = {"click_left", "name", "quanxian", "detial"};
        // Each view id is looked up by the same name as its row key, so from and to stay
        // index-aligned.
        int[] to = new int[from.length];
        for (int i = 0; i < from.length; i++) {
            to[i] = MResource.getIdByName(activity, "id", from[i]);
        }
        cardListView.setAdapter(new SimpleAdapter(activity, rows,
                MResource.getIdByName(activity, "layout", "card_list_item"), from, to));
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the screen; only the no-coupon row first posts a null coupon under
        // type.
        if (v == noCardView) {
            EventBus.getDefault().post(new EventMessage(type, null));
        }
        activity.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CardBean card = cards.get(position);
        // A blank threshold means no minimum; threshold "100" with a sum of 80 toasts and keeps
        // the screen open.
        if (ToolsUtil.isNotNull(card.getThreshold()) && Double.parseDouble(card.getThreshold()) > selectMoney) {
            Toast.makeText(activity, "代金券必须满" + card.getThreshold() + "元使用", Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getDefault().post(new EventMessage(type, card));
        activity.finish();
    }

    /** My coupons could not be loaded: the list stays empty. */
    @Override
    public void onPayStart() {
        setList(new ArrayList<CardBean>(), type, null);
    }

    @Override
    public void onPayResult(PayInfo payInfo) {
        // The loaded coupons replace the list; type stays as it was, null unless setList ran
        // before.
        setList(payInfo.cards, type, null);
    }
}
