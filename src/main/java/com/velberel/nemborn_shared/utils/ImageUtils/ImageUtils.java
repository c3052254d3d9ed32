/*
 * Loads, transforms and caches bitmaps, doing all but the rounding step off the main thread.
 * Images are fetched over HTTP and video frames pulled with MediaMetadataRetriever, both sending
 * the app metadata JSON in an Assemble-Metadata header. Bitmaps are written to and read from a
 * private cached_images directory, and results go back through callback interfaces. Saving and
 * loading share that directory and the name-plus-.jpg naming, so a name saved by
 * saveToInternalStorage is the one loadImageFromStorage finds.
 */
package com.velberel.nemborn_shared.utils.ImageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.velberel.nemborn_shared.api.utils.AppMetaManager;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageUtils {
    /**
     * Callback for loadImageFromStorage. It runs on the activity's UI thread and receives null
     * when the file is missing or cannot be decoded.
     */
    public interface OnBitmapLoaded {
        void onBitmapLoaded(Bitmap bitmap);
    }
    /**
     * Returns a new ARGB_8888 bitmap the size of the input, with its corners cut to the given
     * radius, and leaves the input untouched. An opaque rounded rectangle is drawn first, then
     * SRC_IN draws the source only where that shape has alpha. For example, a 100x100 image with
     * radius 10 keeps every pixel except the four 10px corner arcs, which stay transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int cornerRadious) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // Only this colour's alpha matters, because SRC_IN replaces the colour with the source
        // pixels.
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = cornerRadious;

        paint.setAntiAlias(true);
        // Clears the canvas to transparent so everything outside the rounded shape ends up fully
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return result;
    }
    /**
     * Downloads and decodes the image at src on a new thread and posts success to the main looper.
     * A body that cannot be decoded and an IOException both end in onImageFailed, which is called
     * from the worker thread.
     */
    public void getBitmapFromURL(final String src, final MediaItem.Size size, final OnImageRecived onImageRecived) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(src);
                    connection = (HttpURLConnection) url.openConnection();
                    // Sends the app metadata JSON with the request, the same header
                    // makeThumbFromVideo uses.
                    connection.addRequestProperty("Assemble-Metadata", AppMetaManager.getAppMetaDataModelAsJsonString());
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    if (bitmap == null) {
                        // Not an image: report it as a failure, never as a null bitmap.
                        onImageRecived.onImageFailed();
                        return;
                    }
                    if (size == MediaItem.Size.THUMBNAIL) {
                        // THUMBNAIL is forced to exactly 200x200 without filtering, whatever the
                        // aspect ratio, so an 800x400 image comes out stretched to 200x200.
                        bitmap = Bitmap.createScaledBitmap(bitmap,200,200,false);
                    }


                    final Bitmap finalBitmap = bitmap;
                    // Moves delivery of the bitmap onto the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onImageRecived.onImageRecieved(finalBitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    onImageRecived.onImageFailed();
                } finally {
                    // Runs on every path, including the early return for an undecodable body, so
                    // the stream is closed and the connection released each time.
                    try {
                        if (input != null)
                            input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null)
                        connection.disconnect();
                }

            }
        }).start();


    }
    /**
     * Reads cached_images/<fileID>.jpg on AsyncTask's shared executor and delivers the bitmap
     * through activity.runOnUiThread. The one-element array lets the inner Runnables write and
     * read the result, since captured locals must be final.
     */
    public void loadImageFromStorage(final String fileID,final Activity activity,final OnBitmapLoaded onBitmapLoaded) {
        final Bitmap[] b = new Bitmap[1];
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream fileInputStream = null;
                try {
                    // Resolves the folder from the app context, as saveToInternalStorage does, so
                    // both methods use the same directory.
                    ContextWrapper cw = new ContextWrapper(NBVariables.parentApp.getAppContext());
                    File directory = cw.getDir("cached_images", Context.MODE_PRIVATE);
                    File f = new File(directory, fileID + ".jpg");
                    // A missing file throws here and the exception is swallowed, leaving b[0] null
                    // for the callback.
                    fileInputStream = new FileInputStream(f);
                    b[0] = BitmapFactory.decodeStream(fileInputStream);

                } catch (FileNotFoundException e) {
                } finally {
                    try {
                        if (fileInputStream != null)
                            fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the finally block, so the stream is already closed when the
                // callback runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBitmapLoaded.onBitmapLoaded(b[0]);
                    }
                });
            }
        });

    }public void makeThumbFromVideo(final String url, final VideoThumbReceiver receiver) {
        // Grabs a frame from the video at url on a new thread. The no-argument getFrameAtTime lets
        // the retriever choose the frame. Success is posted to the main looper, while any
        // exception calls videoThumbFailed from the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                MediaMetadataRetriever mmr = null;
                try {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Assemble-Metadata", AppMetaManager.getAppMetaDataModelAsJsonString());
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(url, headers);
                    final Bitmap bitmap = mmr.getFrameAtTime();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            receiver.videoThumbComplete(bitmap);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    receiver.videoThumbFailed();
                } finally {
                    try {
                        if (mmr != null)
                            mmr.release();
                    } catch (Throwable ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Writes bitmapImage as PNG into cached_images/<fileName>.jpg on AsyncTask's executor and
     * returns at once, so a load started right afterwards may not find the file yet. PNG is
     * lossless, so the quality of 100 has no effect, and errors are only logged.
     */
    public void saveToInternalStorage(Bitmap bitmapImage,String fileName){
        ContextWrapper cw = new ContextWrapper(NBVariables.parentApp.getAppContext());
        File directory = cw.getDir("cached_images", Context.MODE_PRIVATE);
        // The file path is resolved on the caller's thread; only the write is deferred.
        final File imageFile = new File(directory, fileName + ".jpg");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(imageFile);
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
