/*
 * Holds one lazily created Volley request queue and image loader for the whole app, together with
 * the session token and the video URLs that have already been attempted. The first getInstance
 * call builds the queue from ApplicationContext, so that context must be available by then.
 * setToken stores the token here and also pushes it to NBVariables; getToken returns an empty
 * string until a token is set. cancelPendingRequests stops the queue, drops every request not
 * tagged "uncancelable", and restarts it.
 */
package dk.velberel.bnet.api;

import com.velberel.nemborn_shared.api.models.CustomImageCache;
import com.velberel.nemborn_shared.api.models.CustomImageLoader;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velberel.nemborn_shared.initsdk.NBVariables;

import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;

public class VolleySingleton {
    private static VolleySingleton mInstance;

    public String proxyToken = null;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private final CustomImageCache mCache;
    /**
     * 32 MB is 33,554,432 bytes for the memory cache; the 200 MB disk cache below is 209,715,200
     * bytes.
     */
    private final int cacheSize = 1024 * 1024 * 32; //32 MB
    private final int diskCacheSize = 1024 * 1024 * 200; //200 MB
    private String token;

    /**
     * Only ever grows; hasTriedToFetchVideo checks it with a linear contains.
     */
    private ArrayList<String> videoFetches;

    private VolleySingleton() {

        mRequestQueue = Volley.newRequestQueue(ApplicationContext.getAppContext());
        mCache = new CustomImageCache(cacheSize, diskCacheSize);
        mImageLoader = new CustomImageLoader(mRequestQueue, mCache);

        // A zero delay makes the loader deliver each image response as soon as it arrives instead
        // of batching them.
        mImageLoader.setBatchedResponseDelay(0);

        videoFetches = new ArrayList<>();
    }

    public static VolleySingleton getInstance() {
        if (mInstance == null)
            mInstance = new VolleySingleton();
        return mInstance;
    }

    public void addToTriedToFetch(String videoUrl){
        videoFetches.add(videoUrl);
    }

    public void cancelPendingRequests() {
        // Locking on the queue keeps two concurrent callers from interleaving their stop, cancel
        // and start steps.
        synchronized (mRequestQueue) {
            mRequestQueue.stop();
            if (mRequestQueue != null) {
                mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {

                        // Requests tagged "uncancelable" are kept
                        if (request == null || request.getTag() == null || !request.getTag().equals("uncancelable")) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            mRequestQueue.start();
        }
    }

    public ImageLoader.ImageCache getCache(){
        return mCache;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * read only access to private property
     */
    public String getToken() {
        if (token == null)
            return "";
        return token;
    }

    public boolean hasTriedToFetchVideo(String videoUrl){
        return videoFetches.contains(videoUrl);
    }

    /**
     * An id equal to the profile's own id clears the parent's image URL from the cache; any other
     * id is looked up as a child of the profile.
     */
    public void removeProfileImageFromCache(int id) {

        if(Profile.getInstance().id == id){
            mCache.removeUrl(Profile.getInstance().profileImageUrl);
            String profileImageUrl = Profile.getInstance().profileImageUrl;
        }
        else{
            mCache.removeUrl(Profile.getInstance().getChildById(id).profileImageUrl);
            String profileImageUrl = Profile.getInstance().getChildById(id).profileImageUrl;
        }

    }

    /**
     * sets token, also as the shared session token
     */
    public void setToken(String token) {
        // The shared session token is set before the local copy, so both hold the same value once
        // the method returns.
        NBVariables.Companion.setSessionToken(token);

        this.token = token;
    }
}
