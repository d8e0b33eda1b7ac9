package com.game.sdk.view;

import android.os.AsyncTask;
import android.view.View;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.CmsApi;
import com.game.sdk.domain.Order;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of pay records on a worker thread and updates the search view on the UI thread.
 * The first execute argument is the query string that is sent.
 */
class ChargeNewPaySearchView$1 extends AsyncTask
{
	private ChargeNewPaySearchView searchView;
	private String keyword;
	private MyNoFocusListView listView;
	/** The list as this load leaves it, built on the worker thread and shown on the UI thread. */
	private List rows;
	
	ChargeNewPaySearchView$1(ChargeNewPaySearchView searchView, String keyword, MyNoFocusListView listView)
	{
		this.searchView = searchView;
		this.keyword = keyword;
		this.listView = listView;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return queryOrders((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		ResultCode resultCode = (ResultCode)result;
		
		// The adapter's list is only replaced here, on the UI thread.
		if (rows != null) {
			ChargeNewPaySearchView.setOrderList(searchView, rows);
		}
		// Recorded after each load, so the next load with the same keyword appends instead of
		// clearing (see the check in queryOrders).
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

		if ((resultCode != null) && (resultCode.code == 1))
		{
			List orders = this.searchView.orderList;

			// page is incremented after every fetch, so page 2 here means the first page just
			// arrived. An empty first page shows the empty view.
			if ((this.searchView.page == 2) && (orders.size() == 0)) {
				this.searchView.emptyView.setVisibility(View.VISIBLE);
			}
			if (this.searchView.loadFinished)
			{
				this.searchView.footerText.setText("数据加载完成");
			}
			else
			{
				this.searchView.footerText.setText("加载中...");
			}

			// Only the default keyword gets an adapter and scroll listener here. Rows for other
			// keywords are added to orderList without touching the adapter.
			if (ChargeNewPaySearchView.defaultKeyword.equals(this.keyword))
			{
				if (this.searchView.orderAdapter == null)
				{
					searchView.orderAdapter = new ChargeNewPaySearchView$OrderItemAdapter(searchView,keyword);
					this.listView.setAdapter(this.searchView.orderAdapter);
					this.listView.setOnScrollListener(new ChargeNewPaySearchView$listOnScrollListener(searchView,keyword,this.listView,searchView.footerView,this.searchView.orderAdapter));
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

		// Cleared on every outcome, so a later scroll can start another load.
		this.searchView.isLoading = false;
	}
	
	private ResultCode queryOrders(String[] params) {
		ResultCode resultCode = null;
		
		try {
			// Set on the worker thread before the request. onPostExecute clears it.
			this.searchView.isLoading = true;

			String reply = CmsApi.getInstance(searchView.context).requestPayRecord(this.searchView.context, YTAppService.userInfo.mem_id, params[0], YTAppService.appId, this.searchView.page, YTAppService.userInfo.user_token);
			
			Logger.msg(reply);

			resultCode = new ResultCode();
			String data = "";
			JSONObject json = new JSONObject(reply);

			try {
				// Missing fields default to code 0, empty msg and empty data. Any code other than
				// 1 leads onPostExecute to show the empty view.
				resultCode.code = (json.isNull("code") ? 0 : json.getInt("code"));
				resultCode.msg = (json.isNull("msg") ? "" : json.getString("msg"));
				resultCode.data = (json.isNull("data") ? "" : json.getString("data"));
				data = resultCode.data;

				List list = this.searchView.orderList;
				// Returning null skips the page increment and ends in the empty-view branch.
				if (list == null) return null;
				// A copy is filled here; the adapter's list is not touched off the UI thread.
				rows = list = new ArrayList(list);
				// A new keyword drops the previous keyword's rows before this page is appended.
				if (!this.searchView.currentKeyword.equals(this.keyword)) {
					list.clear();
				}
				if (!"".equals(data))
				{
					JSONArray items = new JSONArray(data);
					// A page with fewer than 10 rows is taken as the last. An exact multiple of 10
					// needs one more, empty, fetch to finish.
					if (items.length() < 10) {
						ChargeNewPaySearchView.setLoadFinished(this.searchView, true);
					}

					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						Order order = new Order();
						// Rows use short keys: a is the order id, b the amount, c the pay type, d
						// the create time.
						order.amount = item.getString("b");
						order.create_time = item.getString("d");
						order.orderid = item.getString("a");
						order.paytype = item.getString("c");
						list.add(order);
					}
				} 
				else{
					ChargeNewPaySearchView.setLoadFinished(this.searchView, true);
				}
			}
			catch (JSONException e) {
				// A malformed body replaces the list with an empty one, but the page is still
				// counted.
				rows = new ArrayList();
				e.printStackTrace();
			}
			this.searchView.page += 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any other failure, including a null user, returns null and leaves the page number
			// unchanged.
			resultCode = null;
		}

		return resultCode;
	}
}
