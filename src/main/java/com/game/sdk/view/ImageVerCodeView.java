package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.CheckVerifyTask;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Image captcha entry. When the check succeeds, the host activity is finished, with a result code
 * for the registration flows.
 */
public class ImageVerCodeView extends BaseView {

	private TextView cancelButton;
	private TextView submitButton;
	private EditText codeEditText;
	ImageView codeImage;
	/**
	 * Static so the callback and the image task can reach it through the class. Each new instance
	 * overwrites it, so only the latest host is used.
	 */
	public static Activity activity;
	String fromSource;

	public ImageVerCodeView(Activity act) {
		this.activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_image_code_layout"), null, false);

		// fromSource is read before any submit, since the callback picks the result code from it.
		loadFromIntent();
		bindViews();
		// Loads the first image only after bindViews, because the task writes into codeImage.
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
		// Tapping the image fetches a new captcha.
		if (v.getId() == codeImage.getId()) {
			showImageCode();
		} else if (v.getId() == cancelButton.getId()) {

			activity.finish();

		} else if (v.getId() == submitButton.getId()) {
			submitCode();
		}

	}

	public void showImageCode() {
		new ImageVerCodeView$MyAsync(this).execute(new String[0]);
	}

	private void submitCode() {
		String editStr = codeEditText.getText().toString();
		// Empty input is rejected here and no request is sent.
		if (TextUtils.isEmpty(editStr)) {
			Toast.makeText(activity, "请输入图片验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		Activity act = activity;
		ImageVerCodeView$1 callback = new ImageVerCodeView$1(this);
		if (NetworkImpl.isNetWorkConneted(act)) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("code", editStr));
			new CheckVerifyTask(act, callback).executeOnExecutor(YTAppService.threadPool,
					act, "https://sdk.gamesdk.example/index.php/Web/Api/checkVerify", params);
		} else {
			Toast.makeText(act, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

}
