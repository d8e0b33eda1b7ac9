/*
 * Builds one LoginView, shows it, and forwards results, back presses and destruction to it;
 * ActivityTaskManager tracks the screen under "LoginActivity".
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.LoginView;

/**
 * Hosts LoginView (started by YTSDKManager.showLogin) and hands it the captcha's result.
 */
public class LoginActivity extends BaseActivity {

	private LoginView loginView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		loginView = new LoginView(this);
		pushView2Stack(loginView.getContentView());
		ActivityTaskManager.getInstance().putActivity("LoginActivity", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of screens started from here reach LoginView only through this call.
		loginView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// When back() returns true the press is consumed and the screen stays; on false the
		// default back runs.
		if (!loginView.back()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginView.close();
		ActivityTaskManager.getInstance().removeActivityCommon(this, "LoginActivity");
	}
}
