/*
 * Wraps the private SharedPreferences file "gamesdk" for strings and for whole beans. A bean is
 * Java-serialized, Base64-encoded and saved as a string under its key, and is read back by
 * reversing those steps. Failures in either direction are swallowed: saving only prints the stack
 * trace, and loading returns null, just as for a missing key.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The SDK's own preferences file.
 */
public class PreferencesUtil {
    private final SharedPreferences prefs;

    public PreferencesUtil(Context context) {
        prefs = context.getSharedPreferences("gamesdk", Context.MODE_PRIVATE);
    }

    public String getStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setStringValueAndCommit(String key, String value) {
        // commit writes synchronously, and its boolean result is ignored.
        prefs.edit().putString(key, value).commit();
    }

    /** Stores a Serializable bean, Base64 text of its serialized form, under key. */
    public static void saveSharedPreferencesBean(Context context, Object bean, String key) {
        // The bean must be Serializable; otherwise writeObject throws, nothing is stored and the
        // previous value stays.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            new PreferencesUtil(context).setStringValueAndCommit(key,
                    Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The bean stored under key, or null. */
    public static Object getSharedPreferencesBean(Context context, String key) {
        String text = new PreferencesUtil(context).getStringValue(key, null);
        if (text == null) {
            return null;
        }
        try {
            // The caller casts the result; data that no longer deserializes into its class gives
            // null.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
