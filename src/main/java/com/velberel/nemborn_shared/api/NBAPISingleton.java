/*
 * Keeps one shared Volley request queue and an image loader backed by a memory-and-disk image
 * cache. The single instance is created on the first getInstance call, using the parent app's
 * context. The same object also holds the auth token, which a proxy token replaces in debug
 * builds, and a list of video URLs that have already been tried. cancelPendingRequests stops the
 * queue, cancels every request not tagged "uncancelable", then starts the queue again.
 */
package com.velberel.nemborn_shared.api;

import com.velberel.nemborn_shared.api.models.CustomImageCache;
import com.velberel.nemborn_shared.api.models.CustomImageLoader;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velberel.nemborn_shared.initsdk.NBVariables;

import java.util.ArrayList;

public class NBAPISingleton {
    private static NBAPISingleton mInstance = null;
    public static final String userAgent = "NemDialogApp/0.4 (Foobar)";

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    /**
     * 1024 * 1024 * 32 = 33,554,432 bytes (32 MiB) for the in-memory image cache.
     */
    private final int cacheSize = 1024 * 1024 * 32;
    private final CustomImageCache mCache;
    /**
     * 1024 * 1024 * 200 = 209,715,200 bytes (200 MiB) for the on-disk image cache.
     */
    private final int diskCacheSize = 1024 * 1024 * 200;

    /**
     * When this is non-null and the parent app reports debug, getToken copies it into token and
     * returns it.
     */
    public String proxyToken = null;
    private String token;
    /**
     * URLs recorded by addToTriedToFetch; the list keeps duplicates, and hasTriedToFetchVideo
     * checks it with a linear scan.
     */
    private ArrayList<String> videoFetches;

    /**
     * NBVariables.parentApp must be set before the first getInstance call, since the constructor
     * reads its context here.
     */
    private NBAPISingleton() {
        mRequestQueue = Volley.newRequestQueue(NBVariables.parentApp.getAppContext());

        mCache = new CustomImageCache(cacheSize, diskCacheSize);
        mImageLoader = new CustomImageLoader(mRequestQueue, mCache);
        // A zero delay delivers each image response as soon as it arrives instead of batching
        // responses together.
        mImageLoader.setBatchedResponseDelay(0); // disable this

       videoFetches = new ArrayList<>();
    }

    /**
     * The class is only created once and all requests
     * can be queued into our RequestQueue thru this one object.
     */
    public static NBAPISingleton getInstance() {
        if (mInstance == null)
            mInstance = new NBAPISingleton();
        return mInstance;
    }

    public void addToTriedToFetch(String url) {
        videoFetches.add(url);
    }

    public void cancelPendingRequests() {
        synchronized (mRequestQueue) {
            // Stopping the dispatchers first keeps queued requests from starting while the filter
            // cancels them; start() at the end resumes processing.
            mRequestQueue.stop();

            if (mRequestQueue != null) {
                mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        // Cancels requests with no tag or with any tag other than "uncancelable":
                        // a request tagged "uncancelable" survives, while one tagged "feed" or
                        // untagged is cancelled.
                        return request == null ||
                                (request.getTag() == null || !request.getTag().equals("uncancelable"));
                    }
                });
            }

            mRequestQueue.start();
        }
    }

    public ImageLoader.ImageCache getCache() {
        return mCache;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public String getToken() {
        // The proxy token is written into token, so it stays in effect even if proxyToken is later
        // cleared or debug is off.
        if (NBVariables.parentApp.isDebug() && proxyToken != null)
            token = proxyToken;
        // Callers get an empty string rather than null when no token has been set.
        if (token == null)
            return "";
        return token;
    }

    public boolean hasTriedToFetchVideo(String url){
        return videoFetches.contains(url);
    }

    public void setToken(String token) {
        this.token = token;
    }
}
