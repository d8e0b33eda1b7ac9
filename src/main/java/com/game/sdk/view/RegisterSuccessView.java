/*
 * Shows the newly registered account name and password, and offers static helpers that store them
 * as an image in the device gallery. The constructor picks a landscape or portrait layout, binds
 * two text views and two buttons, and sends both button clicks to the listener it receives; its
 * own onClick does nothing. saveToAlbum draws the credentials onto a bitmap on a new thread,
 * passes it to saveImageToGallery, and reports the result to an OnSavePictureListener.
 * encodeToString and getViewBitmap are independent static helpers.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.MResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RegisterSuccessView extends BaseView {

    private ImageView backImageView;
    private Button saveAccountButton;
    private TextView usernameView;
    private TextView passwordView;
    private String username;
    private String password;
    private View.OnClickListener clickListener;
    private Context context;

    public RegisterSuccessView(Activity context, String username, String password, View.OnClickListener clickListener) {
        // If either credential is empty, the constructor returns before setting any field or
        // assigning rootView.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        this.clickListener = clickListener;
        this.context = context;
        this.username = username;
        this.password = password;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A screen view of 1 selects the landscape layout.
        if (YTSDKManager.getInstance(context).getScreenView() == 1) {
            rootView = inflater.inflate(MResource.getIdByName(context, "layout", "sdk_one_register_success_landscape"), null);
        } else {
            rootView = inflater.inflate(MResource.getIdByName(context, "layout", "sdk_one_register_success"), null);
        }


        usernameView = rootView.findViewById(MResource.getIdByName(this.context, "id", "tv_username"));
        passwordView = rootView.findViewById(MResource.getIdByName(this.context, "id", "tv_password"));
        saveAccountButton = rootView.findViewById(MResource.getIdByName(this.context, "id", "btn_save_account"));
        backImageView = rootView.findViewById(MResource.getIdByName(this.context, "id", "iv_back"));

        // Both buttons share the caller's listener, which must tell them apart by view.
        saveAccountButton.setOnClickListener(this.clickListener);
        backImageView.setOnClickListener(this.clickListener);

        refreshAccountText();
    }


    @Override
    public void onClick(View v) {


    }

    @Override
    public View getContentView() {
        return rootView;
    }

    private void refreshAccountText() {
        usernameView.setText(String.format("账号:%s", this.username));
        passwordView.setText(String.format("密码:%s", this.password));
    }

    private void bindViews() {
        // This repeats the constructor's lookups and requires rootView, context and clickListener
        // to be set already.
        usernameView = rootView.findViewById(MResource.getIdByName(context, "id", "tv_username"));
        passwordView = rootView.findViewById(MResource.getIdByName(context, "id", "tv_password"));
        saveAccountButton = rootView.findViewById(MResource.getIdByName(context, "id", "btn_save_account"));
        backImageView = rootView.findViewById(MResource.getIdByName(context, "id", "iv_back"));
        saveAccountButton.setOnClickListener(clickListener);
        backImageView.setOnClickListener(clickListener);
    }


    // 保存图片到相册
    public interface OnSavePictureListener {
        /**
         * success receives the string returned by saveImageToGallery, which is the folder path,
         * not the file path.
         */
        void success(String path);

        void error();
    }


    public static void saveToAlbum(final String username, final String password, final Context activity, final RegisterSuccessView.OnSavePictureListener listener) {
        // Both listener methods are called on this worker thread, so callers must post any UI work
        // to the main thread themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 把账号密码画到图片上
                Bitmap bitmap = Bitmap.createBitmap(720, 240, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(36);
                canvas.drawText(String.format("账号:%s", username), 40, 100, paint);
                canvas.drawText(String.format("密码:%s", password), 40, 170, paint);
                // A null result means the JPEG could not be written.
                String path = RegisterSuccessView.saveImageToGallery(activity, bitmap);
                if (listener != null) {
                    if (path != null) {
                        listener.success(path);
                    } else {
                        listener.error();
                    }
                }
            }
        }).start();
    }

    // 图片保存到本地并发送广播；写入失败时返回 null
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        // 首先创建图片保存的路径
        File appDir = new File(Environment.getExternalStorageDirectory(), "星果");
        // The folder has a fixed name at the root of external storage. The result of mkdir is not
        // checked.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // 图片文件名格式
        String fileName = System.currentTimeMillis() + ".jpg";
        // 最终的文件
        File file = new File(appDir, fileName);
        // 保存文件，流总会关闭
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The gc request runs whether the write succeeds or fails.
            System.gc();
        }

        // Errors while registering with the gallery are only printed, and the method still returns
        // a path.
        try {
            if (file.exists()) {
                // 最后通知图库更新
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This returns the folder path, not the path of the saved file.
        return appDir.getAbsolutePath();
    }

    // 生成带时间戳的Base64图片文件名
    public static String encodeToString(String text) {
        // The text plus the current milliseconds is Base64-encoded without line breaks, using -
        // and _. For example, "a" at 1000 ms gives "YTEwMDA=.jpg".
        return Base64.encodeToString((text + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE) + ".jpg";
    }


    // 把View转成Bitmap
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            // Measuring with UNSPECIFIED lets the view take its natural size, which layout then
            // applies before drawing.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());
            view.buildDrawingCache();
            // The returned bitmap is the view's own drawing cache, not a copy. Any exception
            // leaves the result null.
            bitmap = view.getDrawingCache();
        } catch (Exception ex) {

        }
        return bitmap;
    }

}
