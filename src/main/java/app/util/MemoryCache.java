/*
 * Keeps bitmaps in an LRU cache sized in kilobytes to one eighth of the maximum heap, plus a list
 * of the cached keys. The cache and key list are static, so all instances share them, and each new
 * instance replaces the cache for all of them.
 */
package app.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

public class MemoryCache {
	private static LruCache<String, Bitmap> cache;
	// indici elementi cache;
	private static List<String> keyList;
	// dimensioni massime applicazione in (kB);
	static final int maxSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
	// il 12.5% della capienza massima totale;
	final int cacheSize = maxSizeKb / 8;

	public MemoryCache() {
		Log.d("MemoryCache", "MEMORY CACHE CREATA size="+cacheSize);
		
		// Example: a 256 MB heap gives maxSizeKb 262144 and a budget of 32768 kB. A 1000x1000
		// ARGB_8888 bitmap then counts as 3906 kB.
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Evicted and removed keys leave the key list too, so it holds only cached keys.
				keyList.remove(key);
			}
		};
	}

	public Bitmap get(String key) {
		return cache!=null && key != null ? cache.get(key) : null;
	}

	public void put(String key, Bitmap value) {
		if (key != null && value != null) {
			try {
				// An existing key is never replaced, so a new bitmap under a cached key is
				// dropped.
				if (get(key) == null) {
					if (keyList == null) {
						keyList = new ArrayList<String>();
					}
					// The key list must exist before cache.put, because an eviction during put
					// calls entryRemoved, which edits the list.
					cache.put(key, value);
					keyList.add(key);
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		} else {
			Log.w("MemoryCache", "key == null || value == null");
		}
	}

	public void remove(String key) {
		String msg = "MemoryCache null";
		if(cache!=null){
			Bitmap bitmapRemove = cache.remove(key);
			if(bitmapRemove!=null){
				// Explicit removal recycles the bitmap, so nothing may draw it afterwards.
				// Eviction does not recycle.
				bitmapRemove.recycle();
				msg = "Bitmap Rimossa";
			}
			
			else{
				msg = "Bitmap non presente";
			}
		}
		Log.d("MemoryCache", msg);
	}
}
