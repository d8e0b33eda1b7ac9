/*
 * Shows the signed-in user's recharge records as a paged list that requests the next page when the
 * user scrolls to the end. The constructor sizes the view, sets up the title bar, footer and
 * adapter, then requests page 1. getData sends the page number on YTAppService.threadPool; its
 * callback parses records_list and hands the rows to setListView, which adds them to records and
 * decides from the row count whether another page may exist. The scroll listener reads page,
 * pageCount, pageOffset and isLoading to start the next request, so these fields are shared
 * between the callback and the listener.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.MePTBBean;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.pay.PayRequestTask;
import com.game.sdk.ui.adapter.PtbRecordAdapter;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordView extends BaseView {
	private RelativeLayout leftTitleLayout,rightTitleLayout;
	private TextView titleText;
	private Activity activity;
	/**
	 * A page returning fewer than pageSize rows is taken as the last one.
	 */
	private static final int pageSize = 10;
	private MyNoFocusListView recordListView;
	private TextView footerText;
	PtbRecordAdapter recordAdapter;
	private List<MePTBBean> records = new ArrayList<MePTBBean>();
	/**
	 * pageCount is the highest page that may be requested, page is the page last requested
	 * starting from 1, and pageOffset counts rows received since the last request.
	 */
	int pageCount;
	int page = 1;
	int pageOffset = 0;
	/**
	 * loadComplete becomes true on the first code 1 response and is never reset; isLoading blocks
	 * a second request while one is in flight.
	 */
	boolean loadComplete = false;
	private boolean isLoading = false;
	
	LinearLayout emptyLayout;
	private TextView emptyText;
	
	public RechargeRecordView(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_rechargerecord_portrait"), null);
		if (YTSDKManager.getInstance(activity).getScreenView()==1){
			setViewHeight(activity,true);
		}else {
			setViewHeight(activity,false);
		}
		setTitlebackground(activity);
		// inItView must run before inItData, which sets text and the adapter on the views it
		// finds.
		inItView();
		inItData();
	}

	@Override
	public View getContentView() {

		return rootView;
	}

	public void inItView() {

		leftTitleLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_left_linear"));
		rightTitleLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
		titleText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "title_name"));

		emptyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "defaul_text"));
		emptyLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "default_lin"));
		// Stays hidden until a page-1 response brings no rows.
		emptyLayout.setVisibility(View.GONE);

		recordListView = (MyNoFocusListView)rootView.findViewById(MResource.getIdByName(activity, "id", "lv_order_success"));
		footerText = new TextView(activity);
		footerText.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "white")));
		footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		footerText.setText("");
		footerText.setTextSize(12);
		footerText.setGravity(Gravity.CENTER_HORIZONTAL);
		// Added before inItData sets the adapter; older Android versions reject addFooterView
		// after setAdapter.
		recordListView.addFooterView(footerText);
		recordListView.setOnScrollListener(new listOnScrollListener());

		leftTitleLayout.setOnClickListener(this);
		rightTitleLayout.setOnClickListener(this);
		
	}

	public void inItData() {
		titleText.setText("充值记录");
		emptyText.setText("额~ 暂无充值记录");

		recordAdapter = new PtbRecordAdapter(activity);
		recordListView.setAdapter(recordAdapter);
		
		DialogUtil.showDialog(activity, "加载中...");
		getData();
	}

	@Override
	public void onClick(View v) {
		// The left title button removes the records screen and brings the float window back; the
		// right one only finishes the activity.
		if (v.getId() == leftTitleLayout.getId()) {
			ActivityTaskManager.getInstance().removeActivity("RechargeRecordActivity");
			FloatWindowManager.createFloatWindow(activity);
			FloatWindowManager.showFloatWindow(activity);
		}else if (v.getId() == rightTitleLayout.getId()) {
			activity.finish();

		}
		
	}
	
	/**
	 * Builds one callback for both paths: a signed request for the current page when online, or
	 * the offline handler otherwise.
	 */
	public void getData() {
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onRequestCallback(JSONObject jobj) {
				// Cleared for every response, including codes not handled below.
				isLoading = false;
				if (jobj.optInt("code") == 1) {
					DialogUtil.dismissDialogOnly();
					footerText.setText("");
					loadComplete = true;
					JSONObject dataObj = jobj.optJSONObject("data");
					// A missing data object or records_list counts as an empty page: page 1 shows
					// the empty layout, later pages leave the list as it is.
					if (dataObj != null && dataObj.optJSONArray("records_list") != null) {
						List<MePTBBean> listitem = new Gson().fromJson(dataObj.optJSONArray("records_list").toString(),
								new TypeToken<List<MePTBBean>>() {}.getType());
						if (listitem != null && listitem.size() > 0) {
							setListView(listitem);
						
						}else {
							if (page == 1) {
								emptyLayout.setVisibility(View.VISIBLE);
							}
						}
					}else {
						if (page == 1) {
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}

					
				} else if (jobj.optInt("code") == 0) {
					DialogUtil.dismissDialogOnly();
					Util.errorResponse(activity, jobj, "RechargeActivity");
					Toast.makeText(activity, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
				}else if (jobj.optInt("code") == 3) {
					Util.errorResponse(activity, jobj, "RechargeActivity");

				}

			}
		};

		if (NetworkImpl.isNetWorkConneted(activity)) {
			ParamJson pjson = new ParamJson();
			// The user id and token are sent only when userInfo is set; the request is signed
			// under getPtbInOutRecord before its parameters are built.
			if (null != YTAppService.userInfo) {
				pjson.setUserid(YTAppService.userInfo.mem_id);
				pjson.setUser_token(YTAppService.userInfo.user_token);
			}
			pjson.setPage("" + page);
			pjson.setPaystatus("1");
			RequestSigner.sign(pjson, "getPtbInOutRecord");
			String jsonData = pjson.buildParams().toString();
			PayRequestTask jsonRequest = new PayRequestTask(activity,callback);
			jsonRequest.executeOnExecutor(YTAppService.threadPool,
					activity,"https://sdk.example/sdk/ptb/get_ptb_inout_record.php",
					jsonData,
					true,
					true,
					true,
					true);

		} else {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();

			// The offline handler is given the same callback used for network responses.
			Util.netResponseCommHandler(activity,"RechargeActivity", 1,null, true, callback);
		}
	}
	
	/**
	 * Adds a received page to records and works out whether a further page may exist; page 1
	 * replaces the list, later pages append.
	 */
	public void setListView(List<MePTBBean> listitem){
		if (listitem != null && listitem.size() > 0) {
			// A full page means another may follow.
			pageOffset += listitem.size();
			// E.g. page 1 with 10 rows gives pageCount 2, so scrolling may request page 2; page 2
			// with 4 rows keeps pageCount 2, so no page 3 is requested.
			pageCount = listitem.size() < pageSize ? page : page + 1;
			if (page == 1) {
				records.clear();
				records.addAll(listitem);
				// The passed list is emptied after copying, so the caller's list ends up empty.
				listitem.clear();
			}else {
				records.addAll(listitem);
				listitem.clear();
			}

			// getData's callback sets loadComplete before calling here, so that path always takes
			// the first branch.
			if (loadComplete) {
				footerText.setText("数据加载完成");
			}else {
				footerText.setText("加载中...");
			}

			recordAdapter.setData(records);
			recordAdapter.notifyDataSetChanged();
		}else {
			if (page == 1) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	private class listOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Nothing loads until the pages since the last request brought at least pageSize rows;
			// because pageOffset is reset to 0 when a request starts, this also blocks loads until
			// that page arrives.
			if ( pageOffset >= pageSize ) {
				if ( recordListView.getCount() < 10) {
					return;
				}
				// Fires when scrolling stops or starts by touch while the last adapter row is
				// visible.
				if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL)
						&& (recordListView.getLastVisiblePosition() >= recordAdapter.getCount() - 1)) {
					if (page < pageCount && !isLoading) {
						isLoading = true;
						footLoading();
						// isLoading and the footer text are set before page is incremented so
						// footLoading still sees page below pageCount.
						pageOffset = 0;
						page++;
						getData();
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * Called from the listener while isLoading is true and page is still below pageCount, so there
	 * it shows the loading text.
	 */
	private void footLoading() {
		if (page < pageCount) {
			if (isLoading) {
				footerText.setText("加载中...");
			}else {
				footerText.setText("加载完成");
			}
		}else {
			footerText.setText("已经全部加载");
		}


	}
}
