package com.velberel.nemborn_shared.components.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

/**
 * The cache never stores anything: putBitmap ignores its input.
 */
public class LocalImageLoader implements ImageLoader.ImageCache {

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
    }

    /**
     * Decodes images referenced by a file:// URL from local storage; returns null for any other URL.
     */
    @Override
    public Bitmap getBitmap(String url) {
        if (url.contains("file://")) {
            String path = url.substring(url.indexOf("file://") + 7);

            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            return bitmap;
        }

        return null;
    }

}
