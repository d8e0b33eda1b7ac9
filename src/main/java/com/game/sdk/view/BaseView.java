/*
 * Base for SDK screens that inflate a layout into rootView and look up child views by resource
 * name through MResource. Subclasses must set rootView before any helper runs, since every lookup
 * goes through it. The helpers resize the main panel to the screen, set the title bar's opacity,
 * and show or hide a shared progress panel.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.util.MResource;

public abstract class BaseView implements View.OnClickListener{
	protected LayoutInflater inflater;
  	protected  View rootView;//自定义布局文件
  	private LinearLayout progressLayout;
	
	
	
	/**
	 * 
	 * 获取View
	 * 
	 */
	public abstract View getContentView();
	
	/**
	 * 设置标题颜色
	 * @param context
	 */
	public void setTitlebackground(Activity context){
		
		RelativeLayout titleRelat  = (RelativeLayout)rootView.findViewById(MResource.getIdByName(context,
    			"id", "title_relat"));	
		
		titleRelat.getBackground().setAlpha(200);
	}
	
	/**
	 * 设置窗口大小
	 * @param context
	 */
	public void setViewHeight(Activity context, boolean orientation_is_landscape){
		LinearLayout main_linearlayout = (LinearLayout)rootView.findViewById(MResource.getIdByName(context,
    			"id", "linearlayout"));	
    	//获取屏幕宽高
    	DisplayMetrics dm = new DisplayMetrics();
    	// Example: portrait 1080x1920 gives a 720x1280 panel, and landscape changes only the
    	// height, so 1080 becomes 540. The existing LayoutParams object is changed in place.
    	context.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int screenWidth = dm.widthPixels;
    	int screenHeight = dm.heightPixels;
    	
    	if(main_linearlayout!=null){
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_linearlayout.getLayoutParams();
        	if(orientation_is_landscape)
        		layoutParams.height = screenHeight-screenHeight/2;
        	else{
        		layoutParams.width = screenWidth - screenWidth/3 ;
        		layoutParams.height = screenHeight-screenHeight/3;
        	}
    	}
	}

	
	/** The view under the id name in this screen. */
	protected View find(String id){
		return rootView.findViewById(MResource.getIdByName(rootView.getContext(), "id", id));
	}

	/** The trimmed text of the field under the id name. */
	protected String trimmedText(String id){
		// Casts to TextView, so the id must name a TextView or a subclass of it.
		return ((TextView) find(id)).getText().toString().trim();
	}

	/**
	 * Looks the panel up on each call and caches it for dissmisProgess, which looks it up itself
	 * only if it was never shown.
	 */
	public void showProgess(Activity context){
		 progressLayout = (LinearLayout)rootView.findViewById(MResource.getIdByName(context,
	    			"id", "progess"));
		progressLayout.setVisibility(View.VISIBLE);
	}
	public void dissmisProgess(Activity context){
		if(progressLayout==null){
			progressLayout = (LinearLayout)rootView.findViewById(MResource.getIdByName(context,
				"id", "progess"));
		}
		progressLayout.setVisibility(View.GONE);
	}
	
	
	
	
}
