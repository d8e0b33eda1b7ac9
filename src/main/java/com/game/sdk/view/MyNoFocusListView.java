/*
 * A plain ListView subclass with the three standard constructors, adding no behaviour of its own,
 * so layouts can inflate it by name.
 */
package com.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the record screens, inflated from layouts.
 */
public class MyNoFocusListView extends ListView {

    public MyNoFocusListView(Context context) {
        super(context);
    }

    public MyNoFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
