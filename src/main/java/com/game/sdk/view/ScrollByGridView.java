package com.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, so that it can sit inside a ScrollView.
 */
public class ScrollByGridView extends GridView {

    public ScrollByGridView(Context context) {
        super(context);
    }

    public ScrollByGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollByGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
