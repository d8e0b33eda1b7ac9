/*
 * Hosts the personal-centre screen built by MeView and drives the avatar-setting flow through
 * onActivityResult. Request codes 10 (camera) and 50 (gallery) pass the chosen picture on to
 * BitmapUtil crop helpers. Request codes 20, 30 and 40 decode an image file from
 * BitmapUtil.IMGPATH, make a rounded copy, and give it and its path to MeView.setPic. The latest
 * rounded bitmap is kept in a field and recycled in onDestroy, and the activity registers and
 * unregisters itself with ActivityTaskManager under the key "MeActivity".
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.CameraUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.view.MeView;

import java.io.File;

/**
 * 个人中心
 *
 */
public class MeActivity extends BaseActivity {

	/**
	 * Created in onCreate; it supplies the content view and receives the rounded avatar through
	 * setPic, with a null check before each use.
	 */
	private MeView meView;
	/**
	 * Path of the file most recently decoded for the avatar, either tmp_faceImage.jpg or
	 * faceImage.jpg under BitmapUtil.IMGPATH.
	 */
	private String imagePath = null;
	/**
	 * File-system path resolved from the gallery result URI and turned back into a file URI for
	 * cropImageUriAfterKikat.
	 */
	private String cropPath = null;
	/**
	 * Rounded bitmap currently wrapped by the avatar drawable; replaced on each successful decode
	 * and recycled in onDestroy if set.
	 */
	private Bitmap roundBitmap = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside the window finishes the activity.
		this.setFinishOnTouchOutside(true);
		meView = new MeView(MeActivity.this);
		pushView2Stack(meView.getContentView());
		// This key must match the one used by removeActivityCommon in onDestroy.
		ActivityTaskManager.getInstance().putActivity("MeActivity", this);
	}

	// 删除Activity管理
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(
				MeActivity.this, "MeActivity");
		if (roundBitmap != null) {
			// Frees the pixels of the rounded avatar once the screen is gone.
			BitmapUtil.recycleBitmap(roundBitmap);
		}
	}

	  /**
	   * Releases the un-rounded source bitmap after toRoundBitmap has made the copy that is kept.
	   */
	  private static void recycleBitmap(Bitmap bitmap) {
	      
		  BitmapUtil.recycleBitmap(bitmap);
		  
	  }

	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event (repeat count 0) finishes the activity; repeats from a held
		// key go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.i("点击了返回", "true");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 设置并显示头像
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request 20 shows tmp_faceImage.jpg, but only when the result is OK and an Intent came
		// back.
		if(requestCode == 20){
			
			if(resultCode == Activity.RESULT_OK && data != null){
			
				try {
					
					imagePath = BitmapUtil.IMGPATH + "tmp_faceImage.jpg";
					
					// Decoded from the fixed file under IMGPATH, not from the returned Intent's
					// data.
					Bitmap bitmap = CameraUtil.decodeUriAsBitmap(MeActivity.this, Uri.fromFile(new File(BitmapUtil.IMGPATH, "tmp_faceImage.jpg")));
					
					if(bitmap != null){
						
						roundBitmap = BitmapUtil.toRoundBitmap(bitmap);
						
						recycleBitmap(bitmap);
						
						if(roundBitmap != null){
							
							BitmapDrawable drawable = BitmapUtil.bitmapTOdrawab(getApplicationContext(), roundBitmap);
							
							if(meView != null){
								meView.setPic(drawable, imagePath);									
							}
							
						}
						
					}
			
				} catch (Exception e) {
					// Any exception while decoding or rounding shows a failure toast, while a null
					// bitmap leaves the avatar unchanged without a message.
					Toast.makeText(MeActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
				}
			
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
			
		}else if(requestCode == 50){
			
			// 选取的图片交给裁剪
			if(resultCode == Activity.RESULT_OK && data != null){
			
				// Resolves the gallery content URI to a file path so that a file URI can be built
				// from it.
				cropPath = CameraUtil.getPath(getApplicationContext(), data.getData());
				
				BitmapUtil.cropImageUriAfterKikat(Uri.fromFile(new File(cropPath)), MeActivity.this);
			
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
			
		}else if(requestCode == 40 && resultCode == Activity.RESULT_OK){
			
			// This branch decodes tmp_faceImage.jpg once the crop is done; data is not checked.
			Logger.msg("4.4以上上的 RESULT_OK");

			// Runs the same decode, round and show steps as request 20. A result for request 40
			// that is not OK matches no branch, so no toast is shown.
			try {
				
				imagePath = BitmapUtil.IMGPATH + "tmp_faceImage.jpg";
				
				Bitmap bitmap = CameraUtil.decodeUriAsBitmap(MeActivity.this, Uri.fromFile(new File(BitmapUtil.IMGPATH, "tmp_faceImage.jpg")));
				
				if(bitmap != null){
					
					roundBitmap = BitmapUtil.toRoundBitmap(bitmap);
					
					recycleBitmap(bitmap);
					
					if(roundBitmap != null){
						
						BitmapDrawable drawable = BitmapUtil.bitmapTOdrawab(getApplicationContext(), roundBitmap);
						
						if(meView != null){
							meView.setPic(drawable, imagePath);									
						}
						
					}
					
				}
		
			} catch (Exception e) {
				Toast.makeText(MeActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
			}
			
		}else if(requestCode == 10){
			
			// 拍照后的图片交给裁剪
			if(resultCode == Activity.RESULT_OK){
				// Passes the camera photo faceImage.jpg on to cropping. Any result other than OK,
				// not just a cancel, shows the cancel toast.
				BitmapUtil.cameraCropImageUri(Uri.fromFile(new File(BitmapUtil.IMGPATH, "faceImage.jpg")),MeActivity.this);
			}else{
				Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
			
		}else if(requestCode == 30){
			
			// Request 30 decodes faceImage.jpg; a result that is neither OK nor CANCELED shows the
			// failure toast.
			if(resultCode == Activity.RESULT_OK && data != null){
			
				try {
					
					imagePath = BitmapUtil.IMGPATH + "faceImage.jpg";
					
					Bitmap bitmap = CameraUtil.decodeUriAsBitmap(MeActivity.this, Uri.fromFile(new File(BitmapUtil.IMGPATH, "faceImage.jpg")));
					
					if(bitmap != null){
						
						roundBitmap = BitmapUtil.toRoundBitmap(bitmap);
						
						recycleBitmap(bitmap);
						
						if(roundBitmap != null){
							
							BitmapDrawable drawable = BitmapUtil.bitmapTOdrawab(getApplicationContext(), roundBitmap);
							
							if(meView != null){
								meView.setPic(drawable, imagePath);									
							}
							
						}
						
					}
			
				} catch (Exception e) {
					Toast.makeText(MeActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
				}
			
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MeActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
			}
		

		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

}
