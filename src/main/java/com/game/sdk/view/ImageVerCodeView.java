/*
 * Shows an image captcha and sends the typed code for checking, closing the activity when the
 * server accepts it. The constructor reads the from extra of the launching intent, binds the views
 * and starts MyAsync, which downloads the image on a background thread and sets it on codeImage.
 * Tapping the image loads a new one, cancel finishes the activity, and submit posts the code
 * through CheckVerifyTask with CheckCodeCallback handling the result. The activity sits in a
 * static field that the callback and the image download read.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.CheckVerifyTask;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageVerCodeView extends BaseView {

	private TextView cancelButton;
	private TextView submitButton;
	private EditText codeEditText;
	ImageView codeImage;
	/**
	 * Static, so it holds the activity of the most recently constructed view; the callback and
	 * fetchImage read it rather than any instance field.
	 */
	public static Activity activity;
	String fromSource;

	public ImageVerCodeView(Activity act) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_image_code_layout"), null, false);

		// The source is read before any submit so the callback can pick the result code; bindViews
		// must come before showImageCode because the download ends by setting codeImage.
		loadFromIntent();
		bindViews();
		showImageCode();

	}

	@Override
	public View getContentView() {
		return rootView;
	}

	private void loadFromIntent() {
		if (activity != null) {
			fromSource = activity.getIntent().getStringExtra("from");
		}
	}

	private void bindViews() {
		codeEditText = (EditText) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_editxt_img"));
		codeImage = (ImageView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_image"));
		cancelButton = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_cacel"));
		submitButton = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_submit"));
		codeImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == codeImage.getId()) {
			// Each tap starts a new download and replaces the image when it arrives.
			showImageCode();
		} else if (v.getId() == cancelButton.getId()) {

			activity.finish();

		} else if (v.getId() == submitButton.getId()) {
			submitCode();
		}

	}

	public void showImageCode() {
		new MyAsync(this).execute(new String[0]);
	}

	private void submitCode() {
		String editStr = codeEditText.getText().toString();
		// Empty input shows a toast and sends nothing.
		if (TextUtils.isEmpty(editStr)) {
			Toast.makeText(activity, "请输入图片验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		Activity act = activity;
		CheckCodeCallback callback = new CheckCodeCallback(this);
		if (NetworkImpl.isNetWorkConneted(act)) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("code", editStr));
			new CheckVerifyTask(act, callback).executeOnExecutor(YTAppService.threadPool,
					act, "https://sdk.gamesdk.example/index.php/Web/Api/checkVerify", params);
		} else {
			// Offline, a toast is shown and no check is made; the image and typed text stay as
			// they are.
			Toast.makeText(act, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}


	static class CheckCodeCallback implements ResultCallback {
		private ImageVerCodeView view;
		CheckCodeCallback(ImageVerCodeView view){
			this.view = view;
		}
		@Override
		public void onSuccess(ResultCode resultCode) {
			// Only result code 1 counts as success; any other code, or a null result, leaves the
			// screen open with no message.
			if (resultCode != null && resultCode.code == 1) {
				// Report back which registration flow the code was checked for
				if (!TextUtils.isEmpty(view.fromSource)
						&& ("fastregister")
								.equals(view.fromSource)) {
					ImageVerCodeView.activity.setResult(8001, null);
				} else if (!TextUtils.isEmpty(view.fromSource)
						&& ("register")
								.equals(view.fromSource)) {
					ImageVerCodeView.activity.setResult(8002, null);
				}
				// Finishes for every source; a source other than the two checked closes without
				// setting a result.
				ImageVerCodeView.activity.finish();
			}
		}
		@Override
		public void onFail(ResultCode resultCode) {
			if(resultCode != null){
				// Shows the server's message; a null result shows nothing.
				Toast.makeText(ImageVerCodeView.activity, resultCode.msg,Toast.LENGTH_SHORT).show();
			}
		}

	}

	static class MyAsync extends AsyncTask<String, Void, Bitmap> {
		private ImageVerCodeView view;
		MyAsync(ImageVerCodeView view){
			this.view = view;
		}
		@Override
		protected Bitmap doInBackground(String... params) {

			// The string parameters are not used; the image address is fixed inside fetchImage.
			return fetchImage();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download gives null, which leaves the previous image in place.
			if (null != result) {
				view.codeImage.setImageBitmap(result);
			}
		}
		/**
		 * Returns null when the stream is null or any exception is thrown; the stream is closed in
		 * finally whether or not decoding succeeded.
		 */
		private static Bitmap fetchImage() {
			InputStream is = null;
			Bitmap bitmap = null;
			try {
				is = GetDataImpl.getInstance(ImageVerCodeView.activity).getImgFromNet("https://sdk.gamesdk.example/index.php/Web/Register/verify");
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
}
