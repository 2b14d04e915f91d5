/*
 * Serves as the Application object: onCreate stores the running instance in a static field, and
 * callers reach the shared Volley RequestQueue and ImageLoader through getInstance(). Both are
 * created lazily on first call. The loader is built on the same queue and keeps decoded bitmaps in
 * a small in-memory LRU cache keyed by URL.
 */
package com.garrirex.festivalwinter.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: holds the one Volley request queue and image loader, made on first use.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until the platform has run onCreate for the application.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The application context is used so the queue does not hold on to any activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Going through getRequestQueue() makes image fetches share the one queue, creating it
            // first if needed.
            mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here carries the same tag, so all of them can be matched as one
        // group.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /** Keeps up to 4 MB of decoded bitmaps for the image loader. */
    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache() {
            // The cache limit is a byte count, 4,194,304, because sizeOf below measures entries in
            // bytes rather than counting them.
            super(4 * 1024 * 1024);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
