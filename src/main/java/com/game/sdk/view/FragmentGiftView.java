/*
 * Shows a paged list of gifts for the current game, fetched ten at a time from the gift data
 * endpoint. The constructor inflates the layout, wires the list with a text footer and a scroll
 * listener, then requests page 0. Each response goes through GiftPageCallback into setDataForView,
 * which merges it into the gifts field and hands that list to the adapter. The scroll listener and
 * the callback share pageIndex and loadFinished: reaching the end raises pageIndex and requests
 * again, a short page sets loadFinished, and a failure steps pageIndex back.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.GiftDataTask;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.ui.adapter.GiftListAdapter;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentGiftView extends BaseView {
	private ListView listView;
	private TextView footerText;
	LinearLayout emptyLayout;
	/**
	 * Zero-based page that getDta sends; the scroll listener raises it before a request and onFail
	 * lowers it after a failure.
	 */
	int pageIndex = 0;
	private List<GiftBean> gifts = new ArrayList<GiftBean>();
	int pageCount;
    private static final int pageSize = 10;
    public GiftListAdapter giftAdapter;
	private TextView emptyText;
	int resultCount = 0;
	/**
	 * Recomputed on each successful response; once true, scrolling stops requesting pages and the
	 * footer shows the completion text.
	 */
	boolean loadFinished = false;

	Activity activity;

	public FragmentGiftView(Activity act) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_fragment_gift_landscape"), null, false);
		
		// inItView must run first, since inItData writes to emptyText and the request's callback
		// later updates the list views.
		inItView();
		inItData();
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	public void inItView() {
		emptyText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "defaul_text"));
		emptyLayout = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "default_lin"));
        emptyLayout.setVisibility(View.GONE);
		listView = (ListView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "listview"));
		footerText = new TextView(activity);
		footerText.setBackgroundColor(activity.getResources().getColor(
				MResource.getIdByName(activity, "color", "white")));
		footerText.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		footerText.setText("");
		footerText.setTextSize(12);
        footerText.setPadding(0, 0, 0, 5);
		footerText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The footer is added before setAdapter, which older platform versions require; it also
		// counts in the list's getCount, so the scroll check treats the footer row as the end.
		listView.addFooterView(footerText);
		giftAdapter=new GiftListAdapter(activity);
		listView.setOnScrollListener(new listOnScrollListener(this));
		listView.setAdapter(giftAdapter);
	}

	public void inItData() {
		emptyText.setText(MResource.getIdByName(activity, "string",
				"gift_nothing"));
		showProgess(activity);
		getDta();
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == MResource
                .getIdByName(activity, "id", "title_left_linear")) {
            // The left title control restores and updates the floating window before closing; the
            // right one only closes.
            FloatWindowManager.restoreFloatWindow(activity);
            FloatWindowManager.updateFloatWindow(activity);
            activity.finish();
        }
		if (v.getId() == MResource.getIdByName(activity, "id",
				"title_right")) {
            activity.finish();
		}
	}

    /**
     * Requests one page. With no network, a toast is shown, the progress view is closed and no
     * request is made.
     */
    public void getDta() {
    	ArrayList<GiftBean> listGift = new ArrayList<GiftBean>();
		String appid = YTAppService.gameId;
		// A fresh list per request, so the callback passes only this page's items to
		// setDataForView, not the accumulated ones.
		GiftPageCallback callback = new GiftPageCallback(this, listGift);
		if (NetworkImpl.isNetWorkConneted(activity)) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", appid));
			params.add(new BasicNameValuePair("pagesize", pageSize + ""));
			params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
            new GiftDataTask(activity, callback).executeOnExecutor(YTAppService.threadPool,
                    activity, "https://app.gamesdk.example/api/app/giftdata", params);
		} else {
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			dissmisProgess(activity);
		}
	}

    public void setDataForView(List<GiftBean> gift) {
    	// Page 0 replaces the shown gifts and later pages append; an empty or null page 0 leaves
    	// the previous list as it was.
    	if (pageIndex == 0) {
			if (gift != null && gift.size() > 0) {
				gifts.clear();
				gifts.addAll(gift);
			}
		} else {
			if (gift != null && gift.size() > 0) {
				gifts.addAll(gift);
			} else {
				giftAdapter.notifyDataSetChanged();
			}
		}
		// The adapter gets the whole accumulated list, so after pages 0 and 1 of ten items each it
		// shows 20.
		if (gifts != null && gifts.size() > 0) {
			giftAdapter.setGiftList(gifts);
		} else {
			// The empty layout appears only when no page has contributed any gift.
			emptyLayout.setVisibility(View.VISIBLE);
		}
		if (loadFinished) {
			footerText.setText("数据加载完成");
		} else {
			footerText.setText("加载中...");
		}
    }

	/** One page of the gift list: shown, and the list is complete once a page comes back short. */
	static class GiftPageCallback implements ResultCallback {

		private final FragmentGiftView view;
		private final ArrayList<GiftBean> list;

		GiftPageCallback(FragmentGiftView view, ArrayList<GiftBean> list) {
			this.view = view;
			this.list = list;
		}

		@Override
		public void onSuccess(ResultCode resultCode) {
			list.addAll(Arrays.asList(new Gson().fromJson(resultCode.data, GiftBean[].class)));
			// A page shorter than pageSize ends paging: 7 items gives 7 < 10, so loadFinished is
			// true; exactly 10 keeps it false and the next scroll to the end requests another
			// page, which may come back empty.
			view.loadFinished = list.size() < pageSize;
			view.setDataForView(list);
			view.dissmisProgess(view.activity);
		}

		/** The page is asked for again on the next scroll to the end. */
		@Override
		public void onFail(ResultCode resultCode) {
			view.dissmisProgess(view.activity);
			// A null page leaves the gifts unchanged and only refreshes the footer text.
			view.setDataForView(null);
			// pageIndex stays at 0 when the first page fails, so it never goes negative.
			if (view.pageIndex > 0) {
				view.pageIndex--;
			}
		}
	}

	/** Asks for the next page when the list stops at its end, unless a page is loading or none is left. */
	static class listOnScrollListener implements AbsListView.OnScrollListener {

		private final FragmentGiftView view;

		listOnScrollListener(FragmentGiftView view) {
			this.view = view;
		}

		@Override
		public void onScrollStateChanged(AbsListView list, int scrollState) {
			View progress = view.rootView.findViewById(MResource.getIdByName(view.activity, "id", "progess"));
			// getCount includes the footer, so the last position is the footer row; the visibility
			// of the view with id progess serves as the loading flag, keeping a second request
			// from starting while one is shown in progress.
			if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() >= list.getCount() - 1
					&& !view.loadFinished && progress.getVisibility() != View.VISIBLE) {
				// Raised before the request so getDta sends the new page number.
				view.pageIndex++;
				view.showProgess(view.activity);
				view.getDta();
			}
		}

		@Override
		public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
