/*
 * Decodes a bitmap from an app resource or a local file on a background thread and reports it to a
 * BitmapCallback, tagged with the source string. The constructor fixes the source type, pixel
 * config and size limit. doInBackground takes the first argument and checks the optional
 * MemoryCache. On a miss it dispatches to loadFromResource for RAW and DRAWABLE or loadFromFile
 * for FILE, caching only a non-null result.
 */
package app.image.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.solterix.rds.library.view.SolterixImageView;

import app.util.MemoryCache;
import app.util.ResourceUtil;

import java.io.File;

public class LoadBitmapTask extends AsyncTask<String, Void, Bitmap>{
    private BitmapCallback listener;
    /**
     * Chooses the loader in doInBackground; null in the constructor means RAW.
     */
    private SolterixImageView.SourceType sourceType;
    /**
     * Preferred pixel format for both loaders; null in the constructor means RGB_565.
     */
    private Bitmap.Config config;
    private Context context;
    private String logTag = "SolterixLibrary.LoadBitmapTask";
    /**
     * Set from the first argument in doInBackground and used as the callback tag; it stays null
     * when that step is skipped.
     */
    private String source;
    /**
     * Upper bound on either side of a file bitmap; a constructor value of 0 keeps 1920.
     */
    private int maxSize = 1920;
    private MemoryCache cache;

    public LoadBitmapTask(Context context, BitmapCallback listener, SolterixImageView.SourceType sourceType, MemoryCache cache, Bitmap.Config config, int maxSize) {
        this.context = context;
        this.listener = listener;
        this.cache = cache;
        if (config != null) {
            this.config = config;
        } else {
            this.config = Bitmap.Config.RGB_565;
        }
        if (maxSize != 0) {
            this.maxSize = maxSize;
        }
        if (sourceType != null) {
            this.sourceType = sourceType;
        } else {
            this.sourceType = SolterixImageView.SourceType.RAW;
        }
    }

    private Bitmap loadFromFile(String path) {
        Bitmap bitmap = null;
        // A null or empty path, or a file that does not exist, returns null without decoding.
        if (path != null && path.length() > 0) {
            File f = new File(path);
            if (f != null && f.exists()) {

                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // File decoding asks for the task's config with dithering off, and halves the
                    // size until neither side is larger than maxSize.
                    options.inPreferredConfig = config;
                    options.inDither = false;
                    options.inJustDecodeBounds = true;
                    // This pass only fills outWidth and outHeight; no pixels are allocated.
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = 1;
                    // Example: a 4000x3000 file with maxSize 1920 fails at sample sizes 1 and 2,
                    // since 4000 and 2000 exceed 1920, then stops at 4, which gives 1000 by 750.
                    while (options.outWidth / options.inSampleSize > maxSize || options.outHeight / options.inSampleSize > maxSize)
                        options.inSampleSize *= 2;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Throwable e) {
                    // Any error, out-of-memory included, is logged and the method returns null.
                    Log.e(logTag, e.toString());
                }
            }
        }
        return bitmap;
    }

    private Bitmap loadFromResource(String resource) {
        Bitmap bitmap = null;
        try {
            Resources res = context.getResources();
            // ResourceUtil maps the name and source type to an id; unlike loadFromFile, no
            // downscaling is applied.
            int resourceId = ResourceUtil.getResourceId(resource, this.sourceType, context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeResource(res, resourceId, options);
        } catch(OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(String... sources) {
        Bitmap bitmap = null;
        // Only the first argument is used; with no context or a null first argument the result is
        // null.
        if (this.context != null && sources[0] != null) {
            this.source = sources[0];
            if (this.cache != null) {
                bitmap = this.cache.get(sources[0]);
            }

            if (bitmap == null) {
                switch (this.sourceType) {
                    case RAW: bitmap = this.loadFromResource(sources[0]); break;
                    case DRAWABLE: bitmap = this.loadFromResource(sources[0]); break;
                    case FILE: bitmap = this.loadFromFile(sources[0]); break;
                    // Any other source type leaves bitmap null.
                    default: break;
                }
                if (bitmap != null) {
                    if (this.cache != null) {
                        this.cache.put(sources[0], bitmap);
                    }
                }
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.listener.onBitmapLoaded(bitmap, this.source);
        } else {
            this.listener.onBitmapError("bitmap is null", this.source);
        }
    }
}
