/*
 * Turns a given bitmap into a circular one with CircleBitmapUtil.toCircle on a background thread,
 * then reports to the callback on the main thread, using the url only as the tag passed back. No
 * other loading happens here.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.util.CircleBitmapUtil;

public class BitmapTransformTask extends AsyncTask<Void, Void, Bitmap> {

    private BitmapCallback listener;
    private Bitmap source;
    private String url;

    public BitmapTransformTask(Bitmap bitmap, String url, BitmapCallback listener){
        this.listener = listener;
        this.url = url;
        this.source = bitmap;
    }

    protected void onPreExecute () {

    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    protected Bitmap doInBackground(Void... params) {
        Bitmap result = null;
        try {
            // A null source skips the conversion and leaves the result null.
            if (source != null) {
                result = CircleBitmapUtil.toCircle(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            this.listener.onBitmapLoaded(result, this.url);
        } else {
            // A null result becomes an error with an empty message.
            this.listener.onBitmapError("", this.url);
        }
    }
}
