package com.game.sdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.game.sdk.util.GetDataImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the captcha image off the UI thread and shows it once done.
 */
class ImageVerCodeView$MyAsync extends AsyncTask<String, Void, Bitmap> {
	private ImageVerCodeView view;
	ImageVerCodeView$MyAsync(ImageVerCodeView view){
		this.view = view;
	}
	@Override
	protected Bitmap doInBackground(String... params) {

		return fetchImage();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// A null bitmap, from a network or decode failure, leaves the previous image in place.
		if (null != result) {
			view.codeImage.setImageBitmap(result);
		}
	}
	/**
	 * Returns null on any failure, and exceptions are only logged. The stream is closed in finally
	 * even when decoding throws.
	 */
	private static Bitmap fetchImage() {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = GetDataImpl.getInstance(ImageVerCodeView.activity).getImgFromNet("https://sdk.gamesdk.example/index.php/Web/Register/verify");
			// The image source may give back null, in which case nothing is decoded.
			if (is != null){
				bitmap = BitmapFactory.decodeStream(is);
			}
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
}
