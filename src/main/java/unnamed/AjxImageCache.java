package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.autonavi.minimap.ajx3.loader.picasso.Cache;

/**
 * The engine's image cache: the app image loader's memory cache.
 */
public class AjxImageCache implements Cache {

    public final LruCache<String, Bitmap> memoryCache;

    public AjxImageCache(LruCache<String, Bitmap> memoryCache) {
        this.memoryCache = memoryCache;
    }
}
