package com.velberel.nemborn_shared.api.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.velberel.nemborn_shared.initsdk.NBVariables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/**
 * Image cache of the image loaders: decoded bitmaps in memory (bounded by their byte size), and
 * their PNG bytes on disk in the app's cache directory, so images survive a restart. The loader's
 * cache keys are "#W{width}#H{height}#S{scale}" followed by the image URL.
 */
public class CustomImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> memory;
    private final DiskBasedCache disk;

    public CustomImageCache(int memCacheSizeBytes, int diskCacheSizeBytes) {
        memory = new LruCache<String, Bitmap>(memCacheSizeBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        File dir = new File(NBVariables.parentApp.getAppContext().getCacheDir(), "images");
        disk = new DiskBasedCache(dir, diskCacheSizeBytes);
        disk.initialize();
    }

    @Override
    public synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap != null)
            return bitmap;
        Cache.Entry entry = disk.get(key);
        if (entry == null || entry.data == null)
            return null;
        bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
        if (bitmap != null)
            memory.put(key, bitmap);
        return bitmap;
    }

    @Override
    public synchronized void putBitmap(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            Cache.Entry entry = new Cache.Entry();
            entry.data = out.toByteArray();
            entry.ttl = Long.MAX_VALUE;
            entry.softTtl = Long.MAX_VALUE;
            disk.put(key, entry);
        }
    }

    /**
     * Forgets every size of the image at this URL, e.g. after a new profile picture is uploaded.
     */
    public synchronized void removeUrl(String url) {
        if (url == null)
            return;
        for (Map.Entry<String, Bitmap> e : memory.snapshot().entrySet()) {
            if (e.getKey().endsWith(url))
                memory.remove(e.getKey());
        }
        // Entries written in an earlier run are not known by key, so the disk part is emptied
        // whole; the other images are fetched again when next shown.
        disk.clear();
    }
}
