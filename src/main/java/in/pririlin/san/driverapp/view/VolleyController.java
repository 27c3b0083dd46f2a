/*
 * Keeps one Volley RequestQueue for the whole process, created on the first getInstance call and
 * built on the application context so the queue holds no activity. getImageLoader lazily adds an
 * ImageLoader that sends its requests through that same queue and caches decoded bitmaps in
 * memory.
 */
package in.pririlin.san.driverapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app-wide Volley request queue, and the image loader that shares it.
 */
public class VolleyController {

    private static VolleyController mInstance;
    private final RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleyController(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that simultaneous first calls create a single instance; the context passed
     * on any later call is ignored.
     */
    public static synchronized VolleyController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyController(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // LruCache's default size is a count of entries, so this holds at most 20 bitmaps,
                // whatever their byte size.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
