package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.Stack;

/**
 * Base of the SDK screens: no title bar, and each screen's view is pushed onto a stack and shown.
 */
public class BaseActivity extends Activity {

    private Stack<View> viewStack = new Stack<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void pushView2Stack(View view) {
        viewStack.push(view);
        setContentView(view);
    }
}
