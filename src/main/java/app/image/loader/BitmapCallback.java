/*
 * Receives a loaded bitmap or an error message, each with its request tag.
 */
package app.image.loader;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String tag);
    void onBitmapError(String message, String tag);
}
