/*
 * Shows a paged list of the player's paid orders. The constructor builds the screen and starts the
 * first PageLoadTask. Each task fetches one page on a worker thread and appends it to a copy of
 * orderList. Back on the UI thread it swaps that copy in and updates the footer or the empty view;
 * its first success also installs OrderItemAdapter and listOnScrollListener. From then on, the
 * scroll listener starts the next task whenever the list rests at its end, and the view's page,
 * loadFinished, isLoading and currentKeyword fields carry the state between tasks.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.CmsApi;
import com.game.sdk.domain.Order;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's paid orders (sdk/payRecord.php), ten a page, loaded by PageLoadTask as
 * the list is scrolled. Shown in place of the game-pay screen; its title returns there.
 */
public class ChargeNewPaySearchView extends BaseView {

    /** The paystatus of the query: "1", paid orders only. */
    static String defaultKeyword = "1";
    /**
     * Starts empty so it differs from the keyword on the first load, which makes queryOrders clear
     * its copy before adding the first page.
     */
    String currentKeyword = "";
    List<Order> orderList = new ArrayList<Order>();
    /**
     * Next page to request, starting at 1; queryOrders adds one after each reply it parses, so
     * after the first page it holds 2.
     */
    int page = 1;
    View emptyView;
    TextView footerText;
    /**
     * Set once a page brings fewer than ten orders or no data, and never reset, so no further
     * loads start.
     */
    boolean loadFinished;
    /**
     * Set before a task starts and cleared at the end of onPostExecute, so idle scroll events
     * during a load start nothing.
     */
    boolean isLoading;
    OrderItemAdapter orderAdapter;
    private Activity activity;

    public ChargeNewPaySearchView(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "ttw_order_item_sucess"), null);
        setViewHeight(activity, YTSDKManager.getInstance(activity).getScreenView() == 1);
        setTitlebackground(activity);
        ((TextView) find("title_name")).setText("购买记录");
        find("title_left_linear").setOnClickListener(this);
        find("title_right").setOnClickListener(this);
        emptyView = find("ll_null");
        // Hidden until a load fails or the first page comes back empty.
        emptyView.setVisibility(View.GONE);
        footerText = new TextView(activity);
        footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        MyNoFocusListView listView = (MyNoFocusListView) find("lv_order_success");
        // The footer is added before any adapter is set, as older ListView versions require.
        listView.addFooterView(footerText);
        // The first page loads at once; the footer text and the adapter appear only when it
        // returns.
        new PageLoadTask(this, defaultKeyword, listView).execute(new String[]{defaultKeyword});
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both title buttons lead here: in ChargeNewActivity the pay screen's view is put back,
        // otherwise the activity closes.
        if (activity instanceof ChargeNewActivity) {
            activity.setContentView(((ChargeNewActivity) activity).chargeNewView.getContentView());
        } else {
            activity.finish();
        }
    }

    static class PageLoadTask extends AsyncTask
    {
        private ChargeNewPaySearchView searchView;
        private String keyword;
        private MyNoFocusListView listView;
        /** The list as this load leaves it, built on the worker thread and shown on the UI thread. */
        private List rows;

        PageLoadTask(ChargeNewPaySearchView searchView, String keyword, MyNoFocusListView listView)
        {
            this.searchView = searchView;
            this.keyword = keyword;
            this.listView = listView;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The keyword arrives as params[0] and is sent as the paystatus of the request.
            return queryOrders((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            ResultCode resultCode = (ResultCode)result;

            // The adapter's list is only replaced here, on the UI thread.
            if (rows != null) {
                // rows stays null when the request failed before the copy was made, and the list
                // already shown is then kept.
                searchView.orderList = rows;
            }
            // Recording the keyword makes later pages append to the list instead of clearing it.
            searchView.currentKeyword = keyword;
            try {

                DialogUtil.dismissDialog();
                DialogUtil.dismissDialog();
                DialogUtil.dismissDialog();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            super.onPostExecute(resultCode);

            // A code other than 1, or a failed request, shows the empty view, even over orders
            // already listed.
            if ((resultCode != null) && (resultCode.code == 1))
            {
                List orders = this.searchView.orderList;

                // page has already been advanced, so 2 here means the first page just came back;
                // an empty first page shows the empty view.
                if ((this.searchView.page == 2) && (orders.size() == 0)) {
                    this.searchView.emptyView.setVisibility(View.VISIBLE);
                }
                // With 23 orders, the pages bring 10, 10 and 3; the third sets loadFinished, so
                // the footer shows the finished text.
                if (this.searchView.loadFinished)
                {
                    this.searchView.footerText.setText("数据加载完成");
                }
                else
                {
                    this.searchView.footerText.setText("加载中...");
                }

                if (ChargeNewPaySearchView.defaultKeyword.equals(this.keyword))
                {
                    // The first successful load installs the adapter and the scroll listener;
                    // later loads only notify, since the adapter reads orderList afresh on each
                    // call.
                    if (this.searchView.orderAdapter == null)
                    {
                        searchView.orderAdapter = new OrderItemAdapter(searchView,keyword);
                        this.listView.setAdapter(this.searchView.orderAdapter);
                        this.listView.setOnScrollListener(new listOnScrollListener(searchView,keyword,this.listView,searchView.footerText,this.searchView.orderAdapter));
                    }
                    else
                    {
                        this.searchView.orderAdapter.notifyDataSetChanged();
                    }
                }
            }
            else {
                this.searchView.emptyView.setVisibility(View.VISIBLE);
            }

            // Cleared whatever the outcome, so the next idle scroll at the end can start another
            // load.
            this.searchView.isLoading = false;
        }

        private ResultCode queryOrders(String[] params) {
            ResultCode resultCode = null;

            try {
                // Also set here, off the UI thread, which covers the constructor's first load that
                // nothing flagged beforehand.
                this.searchView.isLoading = true;

                String reply = CmsApi.getInstance(searchView.activity).requestPayRecord(this.searchView.activity, YTAppService.userInfo.mem_id, params[0], YTAppService.appId, this.searchView.page, YTAppService.userInfo.user_token);

                Logger.msg(reply);

                resultCode = new ResultCode();
                String data = "";
                JSONObject json = new JSONObject(reply);

                try {
                    // A missing code, msg or data is read as 0, "" and "" respectively.
                    resultCode.code = (json.isNull("code") ? 0 : json.getInt("code"));
                    resultCode.msg = (json.isNull("msg") ? "" : json.getString("msg"));
                    resultCode.data = (json.isNull("data") ? "" : json.getString("data"));
                    data = resultCode.data;

                    List list = this.searchView.orderList;
                    // A null list ends the load with no result; page and rows stay untouched, and
                    // onPostExecute shows the empty view.
                    if (list == null) return null;
                    // A copy is filled here; the adapter's list is not touched off the UI thread.
                    rows = list = new ArrayList(list);
                    if (!this.searchView.currentKeyword.equals(this.keyword)) {
                        list.clear();
                    }
                    if (!"".equals(data))
                    {
                        JSONArray items = new JSONArray(data);
                        // A short page is taken as the last one, so with exactly 20 orders the end
                        // is only found by an empty third page.
                        if (items.length() < 10) {
                            this.searchView.loadFinished = true;
                        }

                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            Order order = new Order();
                            // Reply items use short keys: b is the amount, d the create time, a
                            // the order id and c the pay type.
                            order.amount = item.getString("b");
                            order.create_time = item.getString("d");
                            order.orderid = item.getString("a");
                            order.paytype = item.getString("c");
                            list.add(order);
                        }
                    } 
                    else{
                        this.searchView.loadFinished = true;
                    }
                }
                catch (JSONException e) {
                    // A malformed data array replaces the list with an empty one, yet page still
                    // advances and code may still be 1.
                    rows = new ArrayList();
                    e.printStackTrace();
                }
                this.searchView.page += 1;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A failed request or a reply that is not JSON leaves page unchanged and rows
                // null.
                resultCode = null;
            }

            return resultCode;
        }
    }

    /**
     * Rows of the pay records: order id, amount, pay way and time. Reads the view's list on every
     * call, since a load may replace it.
     */
    static class OrderItemAdapter extends BaseAdapter {
        private ChargeNewPaySearchView searchView;

        OrderItemAdapter(ChargeNewPaySearchView view, String keyword) {
            this.searchView = view;
        }

        @Override
        public int getCount() {
            return searchView.orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchView.orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay with an order when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new one is inflated only when none is offered, and every field
            // is set again each time.
            if (convertView == null) {
                convertView = searchView.inflater.inflate(
                        MResource.getIdByName(searchView.activity, "layout", "ttw_order_item"), parent, false);
            }
            Order order = searchView.orderList.get(position);
            text(convertView, "tv_order").setText("订单号：" + order.orderid);
            text(convertView, "tv_money").setText(order.amount + "元");
            // Any pay type other than "weixin", including null, is shown as 支付宝.
            text(convertView, "tv_paytype").setText("weixin".equals(order.paytype) ? "微信" : "支付宝");
            text(convertView, "tv_date").setText(order.create_time);
            return convertView;
        }

        private TextView text(View row, String id) {
            return (TextView) row.findViewById(MResource.getIdByName(searchView.activity, "id", id));
        }
    }

    /**
     * Loads the next page of pay records once the list rests on its last row.
     */
    static class listOnScrollListener implements AbsListView.OnScrollListener {
        private ChargeNewPaySearchView searchView;
        private String keyword;
        private MyNoFocusListView listView;

        listOnScrollListener(ChargeNewPaySearchView view, String keyword, MyNoFocusListView listView,
                View footerView, OrderItemAdapter adapter) {
            this.searchView = view;
            this.keyword = keyword;
            this.listView = listView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes the footer, so the last position is the footer row: a load starts
            // only once the footer is in view and scrolling has stopped.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                    && !searchView.isLoading && !searchView.loadFinished) {
                // Flagged here on the UI thread before execute, so a second idle event cannot
                // start a duplicate task before the first reaches queryOrders.
                searchView.isLoading = true;
                new PageLoadTask(searchView, keyword, listView).execute(new String[]{keyword});
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
