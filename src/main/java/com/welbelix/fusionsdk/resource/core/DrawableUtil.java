package com.welbelix.fusionsdk.resource.core;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableUtil {

    private DrawableUtil() {
    }

    /** Shows the drawable in the view; a null view or drawable is ignored. */
    public static void applyDrawable(ImageView view, Drawable drawable) {
        if (view != null && drawable != null) {
            view.setImageDrawable(drawable);
        }
    }
}
