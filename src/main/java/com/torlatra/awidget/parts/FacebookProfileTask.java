/*
 * Fetches a social profile off the main thread. It downloads the user's picture and, in a second
 * request, the user's name and id as JSON, then hands the combined ShortcutItem, or null, to the
 * EnterSocialAppUid screen on the main thread. doInBackground and onPostExecute only delegate to
 * fetchSocialUser and deliverResult. The screen is held weakly, and the result is dropped if the
 * task was cancelled or the screen is gone.
 */
package com.torlatra.awidget.parts;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.launchers.ShortcutItem;
import com.torlatra.awidget.utils.Downloader;

import java.lang.ref.WeakReference;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class FacebookProfileTask extends AsyncTask<Void, Void, ShortcutItem> {
    private final WeakReference<EnterSocialAppUid> uidRef;
    private final String userId;

    public FacebookProfileTask(EnterSocialAppUid uid, String userId) {
        uidRef = new WeakReference<EnterSocialAppUid>(uid);
        this.userId = userId;
    }

    /**
     * Returns null when cancelled before starting, when the name request throws, when the reply is
     * null, or when the JSON lacks name or id. A null picture still yields an item. The picture is
     * fetched first, and the HTTP client is closed on every path.
     */
    @SafeVarargs
    @SuppressLint("NewApi")
    protected final ShortcutItem fetchSocialUser(Void... params) {
        ShortcutItem result = null;
        if (isCancelled()) {
            return result;
        }
        Bitmap image = Downloader.downloadBitmap("http://graph.facebook.com/" + userId + "/picture");
        String url = null;
        String reply = null;
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        try {
            try {
                url = "http://graph.facebook.com/" + userId + "?fields=name";
                HttpGet get = new HttpGet(url);
                reply = Downloader.downloadText(client, get, url);
            } catch (Exception e) {
                Kernel.reportExceptionWithContext(e, 124, reply);
                return result;
            }
            if (reply != null) {
                try {
                    JSONObject object = new JSONObject(reply);
                    String name = object.getString("name");
                    String id = object.getString("id");
                    result = new ShortcutItem(id, name, image);
                } catch (Exception e) {
                    Kernel.reportExceptionWithContext(e, 124, reply);
                    return result;
                }
            }
            return result;
        } finally {
            client.close();
        }
    }

    protected void deliverResult(ShortcutItem result) {
        if (isCancelled()) {
            return;
        }
        EnterSocialAppUid owner = uidRef.get();
        if (owner != null) {
            owner.onProfileLoaded(result, userId);
        }
    }

    @Override
    protected ShortcutItem doInBackground(Void... params) {
        return fetchSocialUser(params);
    }

    @Override
    protected void onPostExecute(ShortcutItem result) {
        deliverResult(result);
    }
}
