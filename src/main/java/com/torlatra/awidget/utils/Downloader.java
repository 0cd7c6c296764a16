/*
 * Fetches remote resources over HTTP: downloadBitmap and fetchBitmap decode an image from a URL,
 * and downloadText reads a UTF-8 body through a caller-supplied AndroidHttpClient. downloadBitmap
 * wraps fetchBitmap and turns exceptions into a reported failure and a null result. fetchBitmap
 * and downloadText let failures escape unchecked through sneakyThrow, and readStream reads a whole
 * stream into one string for downloadText.
 */
package com.torlatra.awidget.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;

import com.torlatra.awidget.Kernel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Downloader {
    /**
     * Returns null when the URL cannot be parsed or fetchBitmap throws an exception; the exception
     * is reported with the URL as context instead of propagating.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bm = null;

        try {
            URL aURL = new URL(url);

            bm = fetchBitmap(aURL);
        } catch (Exception e) {
            Kernel.reportExceptionWithContext(e, 0, url);
        }

        return bm;
    }

    public static Bitmap fetchBitmap(URL url) {
        org.apache.http.client.HttpClient httpclient = null;
        try {
            Bitmap bitmap = null;

            Kernel.debugLog("Downloading: " + url.toString());

            //Starting HttpClient
            HttpURLConnection.getFollowRedirects();
            // A fresh client is made per call, and the finally block shuts its connection manager
            // down so no connections outlive the call.
            httpclient = new DefaultHttpClient();

            URI uri = null;
            try {
                uri = url.toURI();
            } catch (URISyntaxException e) {
                // A URL that is not a valid URI is logged and yields null without any request.
                Kernel.logException(e);
                return bitmap;
            }

            //Making HTTP request
            String scheme = uri.getScheme();
            // Only http and https are requested; any other scheme, such as file, returns null
            // without a request.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                final HttpGet getRequest = new HttpGet(url.toURI());
                try {
                    final HttpResponse response = httpclient.execute(getRequest);
                    final org.apache.http.HttpEntity entity = response.getEntity();
                    InputStream is = null;
                    if (entity == null)
                        return bitmap;

                    // BufferedHttpEntity reads the whole body into memory first, so decoding works
                    // from a byte copy rather than the live connection.
                    final BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
                    is = bufferedEntity.getContent();
                    try {
                        // decodeStream returns null when the bytes are not a decodable image, and
                        // that null is what the caller receives.
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        entity.consumeContent();
                    }
                } catch (Throwable e) {
                    getRequest.abort();
                    throw e;
                }
                getRequest.abort();
                return bitmap;
            }

            return bitmap;
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, so checked exceptions such as IOException
            // reach the caller without a throws clause.
            throw sneakyThrow(t);
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * The caller owns the client and the request and this method does not close the client; it
     * only adds the gzip header, executes, and reads the body, returning null when the response
     * has no entity.
     */
    public static String downloadText(AndroidHttpClient client, HttpGet get, String url) {
        try {
            Kernel.debugLog("Downloader.downloadURL:" + url);

            AndroidHttpClient.modifyRequestToAcceptGzipResponse(get);

            HttpResponse response = client.execute(get);
            int respCode = response.getStatusLine().getStatusCode();

            // Check to see if there was an error accessing the resource.
            if (respCode != HttpStatus.SC_OK) {
                // Any status other than 200, such as 404, becomes a RuntimeException naming the
                // code and the URL.
                throw new RuntimeException("Error " + respCode + ", can't load data from " + url);
            }

            String res = null;
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Convert and parse the GZIP compressed resulting data.
                InputStream compressedContent = AndroidHttpClient.getUngzippedContent(response.getEntity());
                if (compressedContent != null) {
                    try {
                        res = readStream(compressedContent, "UTF-8");
                    } finally {
                        compressedContent.close();
                    }
                    Kernel.debugLog("Downloader.downloadResults:" + res);
                    return res;
                }
            }
            if (entity != null)
                res = EntityUtils.toString(entity, "UTF-8");

            return res;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String readStream(InputStream is, String charset) {
        // The \A delimiter matches only at the start of input, so next() returns the entire stream
        // as one token; an empty stream has no token and yields an empty string.
        java.util.Scanner s = new java.util.Scanner(is, charset).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so this throws the original object; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t), and the
        // method never returns normally.
        throw (T) thrown;
    }
}
