package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * The SDK's HTTP client. Every request keeps the PHP session (PHPSESSID cookie) and goes to the
 * server named by the app's meta-data GAMESDK_SERVER when it is set.
 */
public class GetDataImpl {
    /** The PHP session id the server gave last; sent back with every request. */
    public static String PHPSESSID;
    /** The failure of the last request, or null when it got a reply. */
    public static Exception mException;

    private static GetDataImpl instance;
    private final Context context;

    private GetDataImpl(Context context) {
        this.context = context;
    }

    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl(context.getApplicationContext());
        }
        return instance;
    }

    /** POSTs the JSON body; the reply stream, or null on failure. */
    public InputStream doRequest(String url, String jsonBody, boolean flag1, boolean flag2) {
        try {
            return send(url, "application/json; charset=utf-8", jsonBody.getBytes("UTF-8"));
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    /** POSTs the pairs url-encoded; the reply text, or null on failure. */
    public String postForm(String url, List<NameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            return Encrypt.readNetStream(send(url, "application/x-www-form-urlencoded; charset=utf-8",
                    body.toString().getBytes("UTF-8")), true, true);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    /** POSTs the pairs and the file (part "file") as multipart/form-data; the reply text, or null. */
    public String postMultipart(String url, List<NameValuePair> params, String filePath) {
        try {
            String boundary = "----GameSdk" + System.currentTimeMillis();
            StringBuilder head = new StringBuilder();
            for (NameValuePair pair : params) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(pair.getName()).append("\"\r\n\r\n").append(pair.getValue()).append("\r\n");
            }
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(new File(filePath).getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(head.toString().getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(filePath);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            return Encrypt.readNetStream(send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()), true, true);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    /** GETs the url (the captcha image); the reply stream, or null on failure. */
    public InputStream getImgFromNet(String url) {
        try {
            return send(url, null, null);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    /** Sends a GET (body null) or a POST and returns the reply stream, keeping the session. */
    private InputStream send(String url, String contentType, byte[] body) throws Exception {
        mException = null;
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        if (PHPSESSID != null) {
            conn.setRequestProperty("Cookie", "PHPSESSID=" + PHPSESSID);
        }
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = conn.getInputStream();
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    if (cookie.startsWith("PHPSESSID=")) {
                        PHPSESSID = cookie.substring(10).split(";")[0];
                    }
                }
            }
        }
        return in;
    }

    /** The url with its scheme, host and port replaced by GAMESDK_SERVER when the app sets it. */
    private String serverUrl(String url) {
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.msg("GAMESDK_SERVER: " + e);
        }
        String server = meta == null ? null : meta.getString("GAMESDK_SERVER");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
