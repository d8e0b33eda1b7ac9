package com.game.sdk.view;

import android.os.AsyncTask;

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
	
	ChargeNewPaySearchView$1(ChargeNewPaySearchView paramView, String paramString, MyNoFocusListView myNoFocusListView)
	{
		this.searchView = paramView;
		this.keyword = paramString;
		this.listView = myNoFocusListView;
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		return queryOrders((String[])paramArrayOfObject);
	}

	@Override
	protected void onPostExecute(Object result) {
		ResultCode localResultCode = (ResultCode)result;
		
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
		catch (Exception localException)
		{
			localException.printStackTrace();
		}

		super.onPostExecute(localResultCode);

		if (localResultCode != null) {
			String str = localResultCode.msg;
		}

		if ((localResultCode != null) && (localResultCode.code == 1))
		{
			List localList = this.searchView.orderList;

			// page is incremented after every fetch, so page 2 here means the first page just
			// arrived. An empty first page shows the empty view.
			if ((this.searchView.page == 2) && (localList.size() == 0)) {
				this.searchView.emptyView.setVisibility(0);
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
			this.searchView.emptyView.setVisibility(0);
		}

		// Cleared on every outcome, so a later scroll can start another load.
		this.searchView.isLoading = false;
	}
	
	private ResultCode queryOrders(String[] params) {
		ResultCode orderResultCodes = null;
		
		try {
			// Set on the worker thread before the request. onPostExecute clears it.
			this.searchView.isLoading = true;

			String str1 = CmsApi.getInstance(searchView.context).requestPayRecord(this.searchView.context, YTAppService.userInfo.mem_id, params[0], YTAppService.appId, this.searchView.page, YTAppService.userInfo.user_token);
			
			Logger.msg(str1);

			orderResultCodes = new ResultCode();
			String str2 = "";
			JSONObject localJSONObject = new JSONObject(str1);

			try {
				// Missing fields default to code 0, empty msg and empty data. Any code other than
				// 1 leads onPostExecute to show the empty view.
				orderResultCodes.code = (localJSONObject.isNull("code") ? 0 : localJSONObject.getInt("code"));
				orderResultCodes.msg = (localJSONObject.isNull("msg") ? "" : localJSONObject.getString("msg"));
				orderResultCodes.data = (localJSONObject.isNull("data") ? "" : localJSONObject.getString("data"));
				str2 = orderResultCodes.data;

				List localList = this.searchView.orderList;
				// Returning null skips the page increment and ends in the empty-view branch.
				if (localList == null) return null;
				// A copy is filled here; the adapter's list is not touched off the UI thread.
				rows = localList = new ArrayList(localList);
				// A new keyword drops the previous keyword's rows before this page is appended.
				if (!this.searchView.currentKeyword.equals(this.keyword)) {
					localList.clear();
				}
				if (!"".equals(str2))
				{
					JSONArray localJSONArray = new JSONArray(str2);
					// A page with fewer than 10 rows is taken as the last. An exact multiple of 10
					// needs one more, empty, fetch to finish.
					if (localJSONArray.length() < 10) {
						ChargeNewPaySearchView.setLoadFinished(this.searchView, true);
					}

					for (int i = 0; i < localJSONArray.length(); i++) {
						JSONObject localJSONObject1 = localJSONArray.getJSONObject(i);
						Order localOrder = new Order();
						// Rows use short keys: a is the order id, b the amount, c the pay type, d
						// the create time.
						localOrder.amount = localJSONObject1.getString("b");
						localOrder.create_time = localJSONObject1.getString("d");
						localOrder.orderid = localJSONObject1.getString("a");
						localOrder.paytype = localJSONObject1.getString("c");
						localList.add(localOrder);
					}
				} 
				else{
					ChargeNewPaySearchView.setLoadFinished(this.searchView, true);
				}
			}
			catch (JSONException localJSONException) {
				// A malformed body replaces the list with an empty one, but the page is still
				// counted.
				rows = new ArrayList();
				localJSONException.printStackTrace();
			}
			this.searchView.page += 1;
		}
		catch (Exception localThrowable)
		{
			localThrowable.printStackTrace();
			// Any other failure, including a null user, returns null and leaves the page number
			// unchanged.
			orderResultCodes = null;
		}

		return orderResultCodes;
	}
	
	private void handleResult(ResultCode code){
		
		if (rows != null) {
			ChargeNewPaySearchView.setOrderList(searchView, rows);
		}
		searchView.currentKeyword = keyword;
		try {
			
			DialogUtil.dismissDialog();
			DialogUtil.dismissDialog();
			DialogUtil.dismissDialog();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}

		super.onPostExecute(code);

		if (code != null) {
			String str = code.msg;
		}

		if ((code != null) && (code.code == 1))
		{
			List localList = this.searchView.orderList;

			if ((this.searchView.page == 2) && (localList.size() == 0)) {
				this.searchView.emptyView.setVisibility(0);
			}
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
			this.searchView.emptyView.setVisibility(0);
		}

		this.searchView.isLoading = false;
	}
}
