package com.game.sdk.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one request off the main thread and hands the reply text (or null on failure) to
 * onPostExecute. Arguments: the Context, the URL, then one of
 * a List of pairs (form POST); a List and a file path (multipart upload);
 * a signed JSON String and four flags (JSON POST).
 */
public class NetTask extends AsyncTask<Object, Integer, Object> {
    /** The Context of the running request, argument 0. */
    protected Context context;

    public NetTask() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... a) {
        context = (Context) a[0];
        GetDataImpl net = GetDataImpl.getInstance(context);
        String url = (String) a[1];
        if (a[2] instanceof String) {
            InputStream in = net.doRequest(url, (String) a[2], (Boolean) a[3], (Boolean) a[4]);
            return in == null ? null : Encrypt.readNetStream(in, (Boolean) a[5], (Boolean) a[6]);
        }
        List<NameValuePair> params = (List<NameValuePair>) a[2];
        return a.length > 3 ? net.postMultipart(url, params, (String) a[3]) : net.postForm(url, params);
    }
}
