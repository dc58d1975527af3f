/*
 * Hands out one image cache for the whole app, created on the first request.
 */
package app.radio.library.core.application;

import app.util.MemoryCache;
import lib.media.radio.core.app.LibraryApplication;

public class BaseApplication extends LibraryApplication {
    // One cache for the whole app: a new MemoryCache replaces the static LruCache and drops every bitmap.
    private static MemoryCache imageCache;

    /**
     * Synchronized, so concurrent first calls still create only one MemoryCache.
     */
    public static synchronized MemoryCache getImageCache() {
        if (imageCache == null)
            imageCache = new MemoryCache();
        return imageCache;
    }
}
