/*
 * Picture helpers for the avatar. IMGPATH is a folder on external storage that is created when the
 * class loads. crop sends a crop intent that writes a 200×200 square JPEG into that folder and
 * reports back through onActivityResult, with request 40 for a picked picture and 30 for a camera
 * picture. toRoundBitmap cuts a circle out of a picture; the other methods wrap or release
 * bitmaps.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

public final class BitmapUtil {
    /** The folder of the avatar pictures, ending with a separator. */
    public static String IMGPATH = Environment.getExternalStorageDirectory().getPath() + "/gamesdk/";

    static {
        // Runs once, when the class loads; the result of mkdirs is not checked.
        new File(IMGPATH).mkdirs();
    }

    public static void setViewDrawable(Context context, ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /** The largest centred circle of the picture. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The side is the shorter edge: 300×200 gives 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as a mask; with SRC_IN, the picture keeps only the pixels the
        // circle covered.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre the picture: for 300×200 they are x = (200-300)/2 = -50 and y = 0, so
        // 50 px are cut from each side.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return round;
    }

    public static BitmapDrawable bitmapTOdrawab(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // The guard skips null and already recycled bitmaps, so a second call does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Crops a picked picture into tmp_faceImage.jpg; the result comes back as request 40. */
    public static void cropImageUriAfterKikat(Uri src, Activity activity) {
        crop(src, "tmp_faceImage.jpg", activity, 40);
    }

    /** Crops the camera's picture into faceImage.jpg; the result comes back as request 30. */
    public static void cameraCropImageUri(Uri src, Activity activity) {
        crop(src, "faceImage.jpg", activity, 30);
    }

    private static void crop(Uri src, String outName, Activity activity, int requestCode) {
        // An implicit intent; if no installed app answers it, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with a 200×200 output keeps the avatar square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // The cropped picture is written to the EXTRA_OUTPUT file instead of coming back in the
        // result Intent, so the caller reads it from IMGPATH.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMGPATH, outName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }
}
