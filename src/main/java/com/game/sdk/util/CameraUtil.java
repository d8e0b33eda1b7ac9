/*
 * Turns a picked picture's Uri into a Bitmap or a file path. decodeUriAsBitmap reads through the
 * content resolver. getPath returns a file Uri's path directly, looks a document Uri up in the
 * external images table by the part of its id after the colon, and otherwise queries the given
 * Uri's DATA column.
 */
package com.game.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.IOException;

public class CameraUtil {
    /** The picture at uri, or null. */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) throws IOException {
        InputStream in;
        try {
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // A missing file gives null; other I/O errors still propagate.
            return null;
        }
        // decodeStream yields null when the data is not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    /** The file path of a picked picture: a file Uri, a media content Uri or a media document Uri. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            // "image:42" gives "42"; an id with no colon gives indexOf -1, so substring(0) keeps
            // the whole id.
            args = new String[]{id.substring(id.indexOf(':') + 1)};
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        String path = null;
        if (cursor != null) {
            // An empty result leaves the path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
