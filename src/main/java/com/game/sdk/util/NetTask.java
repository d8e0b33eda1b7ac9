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
    protected Object doInBackground(Object... args) {
        context = (Context) args[0];
        GetDataImpl net = GetDataImpl.getInstance(context);
        String url = (String) args[1];
        if (args[2] instanceof String) {
            InputStream in = net.doRequest(url, (String) args[2], (Boolean) args[3], (Boolean) args[4]);
            return in == null ? null : Encrypt.readNetStream(in, (Boolean) args[5], (Boolean) args[6]);
        }
        List<NameValuePair> params = (List<NameValuePair>) args[2];
        return args.length > 3 ? net.postMultipart(url, params, (String) args[3]) : net.postForm(url, params);
    }
}
