package com.welbelix.fusionsdk.resource.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks the app's resources up by name.
 */
public final class ResourceLoader {

    private static ResourceLoader instance;

    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context;
    }

    public static synchronized ResourceLoader getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ResourceLoader(app);
        }
        return instance;
    }

    /** The drawable of that name, or null when there is none. */
    public Drawable getDrawable(String name) {
        int id = getId(name, "drawable");
        return id == 0 ? null : context.getDrawable(id);
    }

    /** The layout of that name inflated with no parent, or null when there is none. */
    public View getLayout(String name) {
        int id = getId(name, "layout");
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
    }

    private int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
