/*
 * Lists the gifts the player has already received for the current game and lets each code be
 * copied or opened in a detail screen. The constructor inflates the layout, binds the views,
 * attaches a GiftAdapter and requests up to 100 received gifts in one call. ReceivedGiftsCallback
 * refills the shared gifts list and calls setDataForView, which switches between the list and the
 * empty layout. GiftAdapter and GiftItemClickListener read that same list by position, and
 * notifyListView lets other code put a newly received gift at the top without a request.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.ReceivedGiftTask;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.ui.MeGiftDetialActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class FragmentMeGiftView extends BaseView {
	Activity activity;
	private ListView giftListView;
	LinearLayout emptyLayout;
	LinearLayout giftListLayout;
	private GiftAdapter adapter;
	/**
	 * Backing list for GiftAdapter and GiftItemClickListener, which both read it through this view
	 * by position on every call.
	 */
	List<GiftBean> gifts = new ArrayList<GiftBean>();
	private TextView emptyText;

	public void notifyListView(GiftBean gift) {
		if (gifts == null) {
			gifts = new ArrayList<GiftBean>();
		}
		// Inserted at index 0 so the newest gift comes first; the adapter reads gifts directly, so
		// notifyDataSetChanged is enough to show it.
		gifts.add(0, gift);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// After an insert the list is never empty, so the empty layout is hidden and the list
		// layout shown.
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
		if (giftListLayout != null) {
			giftListLayout.setVisibility(View.VISIBLE);
		}
	}

	public FragmentMeGiftView(Activity act) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_fragment_megift_landscape"), null, false);
		// inItView must run before inItData, which sets the adapter on giftListView and text on
		// emptyText.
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
		giftListView = (ListView) rootView.findViewById(MResource
				.getIdByName(activity, "id", "rechargerecord_listview"));
		giftListLayout = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "gift_list_lin"));
		emptyLayout = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "default_lin"));
		giftListView.setOnItemClickListener(new GiftItemClickListener(this));
	}

	public void inItData() {
		// The adapter exists before any response arrives, so setDataForView normally only has to
		// notify it.
		adapter = new GiftAdapter(this);
		giftListView.setAdapter(adapter);
		emptyText.setText(MResource.getIdByName(activity, "string",
				"megift_nothing"));
		showProgess(activity);
		getDta();
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == MResource
                .getIdByName(activity, "id", "title_left_linear")) {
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
	 * Always asks for page 0 with a page size of 100, so at most 100 received gifts come back.
	 * With no network, a toast is shown and the progress view is closed.
	 */
	public void getDta() {
		String appid = YTAppService.gameId;
		// Each call fetches the whole received list again; this view keeps no paging state.
		ReceivedGiftsCallback callback = new ReceivedGiftsCallback(this);
		if (NetworkImpl.isNetWorkConneted(activity)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("appid", appid));
            params.add(new BasicNameValuePair("pagesize", 100 + ""));
            params.add(new BasicNameValuePair("pageindex", 0 + ""));
            new ReceivedGiftTask(activity, callback).executeOnExecutor(YTAppService.threadPool,
                    activity, "https://app.gamesdk.example/api/appgift/received_data", params);
		} else {
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			dissmisProgess(activity);
		}
	}

    public void setDataForView(List<GiftBean> gift) {
		// The gift argument is not read; the choice rests on the gifts field, which the callback
		// has already filled. On failure that field keeps its earlier contents, so a list shown
		// before stays shown.
		if (gifts != null && gifts.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			giftListLayout.setVisibility(View.VISIBLE);
			// Recreates the adapter if it is missing, so the list view has one whenever there are
			// items.
			if (adapter == null) {
				adapter = new GiftAdapter(this);
				giftListView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			giftListLayout.setVisibility(View.GONE);
		}
    }
    
    public void goToGift(String code){
		// Only versions above HONEYCOMB use the ClipData clipboard; HONEYCOMB itself and older go
		// through the text ClipboardManager. Both paths show the same toast.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("simple text", code));
			Toast.makeText(activity, "领取成功，礼包码已自动复制",
					Toast.LENGTH_LONG).show();
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(code);
			Toast.makeText(activity, "领取成功，礼包码已自动复制",
					Toast.LENGTH_LONG).show();
		}
	}

	/** A received gift opens its detail. */
	static class GiftItemClickListener implements AdapterView.OnItemClickListener {

		private final FragmentMeGiftView meGiftView;

		GiftItemClickListener(FragmentMeGiftView view) {
			this.meGiftView = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes gifts directly because the list has no header views; the
			// GiftBean travels in the intent with its position, which putExtra accepts only for a
			// Serializable or Parcelable type.
			meGiftView.activity.startActivity(new Intent(meGiftView.activity, MeGiftDetialActivity.class)
					.putExtra("giftbean", meGiftView.gifts.get(position)).putExtra("position", position));
		}
	}

	/** The player's received gifts replace the list. */
	static class ReceivedGiftsCallback implements ResultCallback {

		private final FragmentMeGiftView meGiftView;

		ReceivedGiftsCallback(FragmentMeGiftView view) {
			this.meGiftView = view;
		}

		@Override
		public void onSuccess(ResultCode resultCode) {
			// Clearing and refilling keeps the same list object that the adapter and click
			// listener read.
			meGiftView.gifts.clear();
			meGiftView.gifts.addAll(Arrays.asList(new Gson().fromJson(resultCode.data, GiftBean[].class)));
			meGiftView.setDataForView(meGiftView.gifts);
			meGiftView.dissmisProgess(meGiftView.activity);
		}

		@Override
		public void onFail(ResultCode resultCode) {
			meGiftView.dissmisProgess(meGiftView.activity);
			// Passing null changes no data; setDataForView decides from whatever gifts currently
			// holds.
			meGiftView.setDataForView(null);
		}
	}

	/** Rows of the received gifts, each with its code and a copy button. */
	static class GiftAdapter extends BaseAdapter {

		private final FragmentMeGiftView meGiftView;

		GiftAdapter(FragmentMeGiftView view) {
			this.meGiftView = view;
		}

		@Override
		public int getCount() {
			// The count follows the live gifts list, so notifyDataSetChanged after any change to
			// it is enough.
			return meGiftView.gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return meGiftView.gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; only when none is passed in is a new one inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(meGiftView.activity).inflate(
						MResource.getIdByName(meGiftView.activity, "layout", "new_layout_giftme_item"), parent, false);
			}
			GiftBean gift = meGiftView.gifts.get(position);
			((TextView) find(convertView, "giftname")).setText(gift.name);
			((TextView) find(convertView, "giftcode")).setText("礼包码：" + gift.code);
			// The listener is set on every bind, so a recycled row copies the code of the gift it
			// now shows, not the one it first showed.
			find(convertView, "giftcopy").setOnClickListener(v -> meGiftView.goToGift(gift.code));
			return convertView;
		}

		private View find(View row, String id) {
			// Resolves the id name to its resource id on each call, then looks it up inside the
			// given row.
			return row.findViewById(MResource.getIdByName(meGiftView.activity, "id", id));
		}
	}
}
