/*
 * Replaces the request that Volley's ImageLoader builds by default with one that has the same size
 * limits and scale type but carries the standard headers. Success and failure are passed back with
 * the cache key through onGetImageSuccess and onGetImageError, so the base loader fills the cache
 * and notifies the views that are waiting.
 */
package com.velberel.nemborn_shared.api.models;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.velberel.nemborn_shared.api.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Image loader whose requests carry the standard headers, so images behind the session are served.
 */
public class CustomImageLoader extends ImageLoader {

    public CustomImageLoader(RequestQueue queue, CustomImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                               ImageView.ScaleType scaleType, final String cacheKey) {
        // RGB_565 uses 2 bytes per pixel and has no alpha channel. A 500×500 image therefore takes
        // 500,000 bytes instead of 1,000,000, which halves its cost in the byte-sized memory
        // cache.
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are built on each call, so a retried request picks up the current
                // token.
                Map<String, String> headers = new HashMap<>();
                RequestUtils.addStandartHeaders(headers);
                return headers;
            }
        };
    }
}
