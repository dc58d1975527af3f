/*
 * Fetches an image over HTTP on a background thread and hands the decoded bitmap, or an error, to
 * a BitmapCallback on the main thread, tagged with the url. doInBackground first checks the
 * optional MemoryCache, then opens a connection, follows at most one 301, 302 or 303 redirect and
 * passes the final connection to readBitmap. readBitmap buffers the body, decodes it and writes
 * the outcome back to the cache. Basic credentials, when supplied, go with the first request, and
 * with a redirect only when it keeps the same origin.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import app.util.MemoryCache;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private BitmapCallback listener;
    private String url;
    private String username;
    private String password;
    /**
     * Base64 of username, a colon and password, set only by the second constructor and only when
     * both parts are non-null; while it is null no Authorization header is sent.
     */
    private String authToken;
    private MemoryCache cache;

    public DownloadBitmapTask(String url, BitmapCallback listener, MemoryCache cache){
        this.listener = listener;
        this.url = url;
        this.cache = cache;
        this.username = null;
        this.password = null;
        this.authToken = null;
    }

    public DownloadBitmapTask(String url, BitmapCallback listener, MemoryCache cache, String username, String password){
        this.listener = listener;
        this.url = url;
        this.cache = cache;
        this.username = username;
        this.password = password;
        if (username != null && password != null) {
            String userpass = username + ":" + password;
            // getBytes uses the platform default charset, so non-ASCII credentials encode
            // according to it.
            this.authToken = new String(Base64.encodeBase64(userpass.getBytes()));
        }

    }

    protected void onPreExecute () {

    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    protected Bitmap doInBackground(Void... params) {
        Bitmap result = null;
        // A null or empty url returns null at once, so onPostExecute reports an error.
        if (this.url != null && this.url.length() > 0) {

            Bitmap bitmap = null;
            // A cache miss, like having no cache, leaves bitmap null and falls through to the
            // download.
            if (this.cache != null) {
                bitmap = this.cache.get(this.url);
                Log.d("DownloadBitmapTask", this.url + " loaded from cache");
            } else {
                Log.d("DownloadBitmapTask", this.url + " downloading");
            }

            if (bitmap == null) {
                try {
                    URL targetUrl = new URL(this.url);
                    HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();
                    // 60000 ms is a one-minute limit on connecting; no read timeout is set here.
                    connection.setConnectTimeout(60000);
                    if (authToken != null) {
                        connection.setRequestProperty("Authorization", "Basic " + authToken);
                    }
                    connection.setDoInput(true);
                    connection.setUseCaches(false);

                    int responseCode = connection.getResponseCode();
                    // redirect ends up true only for 301, 302 and 303; any other non-200 status is
                    // read as is, and for a status of 400 or more getInputStream throws inside
                    // readBitmap, which catches it.
                    boolean redirect = responseCode != HttpURLConnection.HTTP_OK;
                    if (redirect) {
                        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                                || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                                || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                            redirect = true;
                        } else {
                            redirect = false;
                        }
                    }

                    Log.d("DownloadBitmapTask", "Response Code ... " + responseCode);

                    // Only one hop is followed: the status of the second connection is not checked
                    // before reading.
                    if (redirect) {
                        // get redirect url from "location" header field
                        String redirectUrl = connection.getHeaderField("Location");
                        // Set-Cookie from the first response is copied onto the second request as
                        // its Cookie header.
                        String cookies = connection.getHeaderField("Set-Cookie");

                        // The first connection is released before the redirect target is opened.
                        connection.disconnect();

                        // open the new connection again
                        URL redirectTarget = new URL(redirectUrl);
                        connection = (HttpURLConnection) redirectTarget.openConnection();
                        connection.setRequestProperty("Cookie", cookies);
                        connection.setConnectTimeout(60000);
                        // Credentials go to the redirect target only when scheme, host and
                        // effective port match the original url.
                        if (authToken != null && isSameOrigin(targetUrl, redirectTarget)) {
                            connection.setRequestProperty("Authorization", "Basic " + authToken);
                        }
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        Log.d("DownloadBitmapTask", "Redirect to URL : " + redirectUrl);
                    }

                    bitmap = readBitmap(connection);

                } catch (Exception e) {
                    // Any failure here, such as a malformed url or a missing Location header, is
                    // logged and leaves bitmap null.
                    Log.e("DownloadBitmapTask", "doInBackground " + e.getMessage());
                }
            }
            result = bitmap;
        }
        return result;
    }

    /**
     * A url without a port gets its scheme's default, so a plain http url and the same host with
     * port 80 match, while the same host over https does not, since protocol differs. A null host
     * on the first url gives false.
     */
    private static boolean isSameOrigin(URL first, URL second) {
        int firstPort = first.getPort() != -1 ? first.getPort() : first.getDefaultPort();
        int secondPort = second.getPort() != -1 ? second.getPort() : second.getDefaultPort();
        return first.getProtocol().equalsIgnoreCase(second.getProtocol())
                && first.getHost() != null
                && first.getHost().equalsIgnoreCase(second.getHost())
                && firstPort == secondPort;
    }

    // Reads the response body and decodes it into a bitmap, caching the result
    protected Bitmap readBitmap(HttpURLConnection connection) {
        Bitmap result = null;
        // The body is copied into memory in 512-byte chunks, since decodeByteArray needs the whole
        // array.
        int BUFFER_SIZE = 512; //Size of read buffer
        InputStream inStream = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        try {
            inStream = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
            bytearrayoutputstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = -1;
            while((bytesRead = inStream.read(buffer)) != -1) {
                bytearrayoutputstream.write(buffer, 0, bytesRead);
            }
            bytearrayoutputstream.flush();
            bytearrayoutputstream.close();
            inStream.close();

            // An empty body yields null, and so does a non-empty body that BitmapFactory cannot
            // decode.
            if (bytearrayoutputstream.size() > 0) {
                result = BitmapFactory.decodeByteArray(bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
            } else {
                Log.w("DownloadBitmapTask", url + " result size = 0");
            }
            // The result is stored under the url even when it is null.
            if (this.cache != null) {
                this.cache.put(this.url, result);
            }

        } catch(Throwable t) {
            // HttpURLConnection raises FileNotFoundException for a not-found status, which gets a
            // short warning rather than a stack trace.
            if (t instanceof FileNotFoundException) {
                Log.w("DownloadBitmapTask", "DownloadBitmapTask " + t.getMessage());
            } else {
                t.printStackTrace(); // Log ex
            }
        } finally {
            // These closes cover the paths where an exception skipped the ones above; any error
            // from them is ignored.
            try {
                if (bytearrayoutputstream != null) {
                    bytearrayoutputstream.close();
                }
            } catch (Exception e) { }

            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) { }
        }
        return result;
    }

    /**
     * A null bitmap becomes an error with an empty message, tagged with the url.
     */
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            this.listener.onBitmapLoaded(result, this.url);
        } else {
            this.listener.onBitmapError("", this.url);
        }
    }
}
