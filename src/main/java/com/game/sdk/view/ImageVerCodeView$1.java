package com.game.sdk.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;

/**
 * Handles the captcha check reply. Only code 1 counts as success.
 */
class ImageVerCodeView$1 implements ResultCallback {
	private ImageVerCodeView view;
	ImageVerCodeView$1(ImageVerCodeView view){
		this.view = view;
	}
	@Override
	public void onSuccess(ResultCode resultCode) {
		if (resultCode != null && resultCode.code == 1) {
			// Report back which registration flow the code was checked for
			if (!TextUtils.isEmpty(view.fromSource)
					&& ("fastregister")
							.equals(view.fromSource)) {
				// 8001 for fastregister and 8002 for register; the caller has to match these
				// codes. Any other fromSource finishes with no result set here.
				ImageVerCodeView.activity.setResult(8001, null);
			} else if (!TextUtils.isEmpty(view.fromSource)
					&& ("register")
							.equals(view.fromSource)) {
				ImageVerCodeView.activity.setResult(8002, null);
			}
			ImageVerCodeView.activity.finish();
		}
	}
	@Override
	public void onFail(ResultCode resultCode) {
		// A null resultCode on failure is ignored with no message.
		if(resultCode != null){
			Toast.makeText(ImageVerCodeView.activity, resultCode.msg,Toast.LENGTH_SHORT).show();
		}
	}

}
