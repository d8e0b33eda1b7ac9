package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.Order;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's paid orders (sdk/payRecord.php), ten a page, loaded by ChargeNewPaySearchView$1 as
 * the list is scrolled. Shown in place of the game-pay screen; its title returns there.
 */
public class ChargeNewPaySearchView extends BaseView {

    /** The paystatus of the query: "1", paid orders only. */
    static String defaultKeyword = "1";
    Context context;
    String currentKeyword = "";
    List<Order> orderList = new ArrayList<Order>();
    int page = 1;
    View emptyView;
    View footerView;
    TextView footerText;
    boolean loadFinished;
    boolean isLoading;
    ChargeNewPaySearchView$OrderItemAdapter orderAdapter;
    private Activity activity;

    public ChargeNewPaySearchView(Activity activity) {
        this.activity = activity;
        this.context = activity;
        inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "ttw_order_item_sucess"), null);
        setViewHeight(activity, YTSDKManager.getInstance(activity).getScreenView() == 1);
        setTitlebackground(activity);
        ((TextView) find("title_name")).setText("购买记录");
        find("title_left_linear").setOnClickListener(this);
        find("title_right").setOnClickListener(this);
        emptyView = find("ll_null");
        emptyView.setVisibility(View.GONE);
        footerText = new TextView(activity);
        footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView = footerText;
        MyNoFocusListView listView = (MyNoFocusListView) find("lv_order_success");
        listView.addFooterView(footerView);
        new ChargeNewPaySearchView$1(this, defaultKeyword, listView).execute(new String[]{defaultKeyword});
    }

    static void setLoadFinished(ChargeNewPaySearchView view, boolean loadFinished) {
        view.loadFinished = loadFinished;
    }

    static void setOrderList(ChargeNewPaySearchView view, List<Order> orderList) {
        view.orderList = orderList;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof ChargeNewActivity) {
            activity.setContentView(((ChargeNewActivity) activity).chargeNewView.getContentView());
        } else {
            activity.finish();
        }
    }
}
