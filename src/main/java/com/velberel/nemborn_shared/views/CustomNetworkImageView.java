/*
 * A Volley NetworkImageView that can also show a bitmap held locally. That bitmap can be set
 * directly, read from internal storage, downloaded, or built as a video thumbnail. While
 * mShowLocal is set, the local bitmap is applied on each layout pass, so code that stores one also
 * requests a layout. Attachment and video loads record their URL in mPendingUrl, and each
 * asynchronous callback applies its result only if that URL is still pending. Every later call to
 * setImageUrl, setLocalImageBitmap or another load replaces or clears it. Layout passes are also
 * forwarded to an optional LayoutSender.
 */
package com.velberel.nemborn_shared.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.interfaces.LayoutListener;
import com.velberel.nemborn_shared.interfaces.LayoutSender;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.utils.ImageUtils.ImageUtils;
import com.velberel.nemborn_shared.utils.ImageUtils.OnImageRecived;
import com.velberel.nemborn_shared.utils.ImageUtils.VideoThumbReceiver;

import org.jetbrains.annotations.NotNull;

public class CustomNetworkImageView extends NetworkImageView implements LayoutListener {

    private LayoutSender mLayoutSender;
    /**
     * The bitmap drawn in place of the network image while mShowLocal is true.
     */
    private Bitmap mLocalBitmap;
    private boolean mShowLocal;
    // The URL last set; the served Volley NetworkImageView keeps its own private.
    private String mImageUrl;
    // The remote URL whose asynchronous attachment or video load may still update this view.
    private String mPendingUrl;

    public CustomNetworkImageView(Context context) {
        this(context, null);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }




    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This is re-applied after the superclass layout, which can load or reset the network
        // image. With mShowLocal set, the local bitmap wins.
        if (mShowLocal){
            setImageBitmap(mLocalBitmap);
        }

        if (mLayoutSender != null) {
            mLayoutSender.onLayoutChange();
        }

    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // A network URL turns off local display and clears any pending attachment or video load,
        // so their late callbacks are ignored.
        mShowLocal = false;
        mPendingUrl = null;
        mImageUrl = url;
        super.setImageUrl(url, imageLoader);
    }

    /**
     * Returns the URL last passed to this class's setImageUrl. Attachment and video loads bypass
     * it and leave this value unchanged.
     */
    public String getImageURL() {
        return mImageUrl;
    }

    @Override
    public void setLayoutSender(LayoutSender layoutSender) {
        this.mLayoutSender = layoutSender;
    }

    /**
     * A null bitmap doesn't set mShowLocal. It still replaces mLocalBitmap and cancels any pending
     * remote load.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {

        if(bitmap != null)
            this.mShowLocal = true;

        this.mLocalBitmap = bitmap;
        mPendingUrl = null;
        requestLayout();
    }

    public void setAttachmentImage(String remote_url, Activity activity, String fileName)
    {
        mShowLocal = false;
        mPendingUrl = remote_url;
        // Clearing the superclass URL keeps a Volley image from loading into this view while the
        // stored or downloaded copy is fetched.
        super.setImageUrl(null, null);
        ImageUtils imageUtils = new ImageUtils();
        // fileName is the key in internal storage. The lambda captures remote_url so the result
        // can be checked against mPendingUrl when it arrives.
        imageUtils.loadImageFromStorage(fileName, activity,
                bitmap -> handleAttachmentImage(imageUtils, remote_url, fileName, bitmap));
    }

    private void handleAttachmentImage(ImageUtils imageUtils, String remote_url, String fileName, Bitmap bitmap){
        // Drops the result if another URL or load was set after this one started.
        if (!TextUtils.equals(remote_url, mPendingUrl)) return;
        if(bitmap != null) {
            mShowLocal = true;
            this.mLocalBitmap = bitmap;
            requestLayout();
        } else {
            // Not cached locally: download, show and store it
            imageUtils.getBitmapFromURL(remote_url, MediaItem.Size.FULL, new OnImageRecived() {
                @Override
                public void onImageRecieved(@NotNull Bitmap bitmapFromNetwork) {
                    if (TextUtils.equals(remote_url, mPendingUrl)) {
                        mShowLocal = true;
                        mLocalBitmap = bitmapFromNetwork;
                        CustomNetworkImageView.this.requestLayout();
                    }
                    // Saves the download under fileName even if the view has moved on, so a later
                    // load of the same file finds it in storage.
                    imageUtils.saveToInternalStorage(bitmapFromNetwork, fileName);
                }

                // On failure nothing is shown or stored.
                @Override
                public void onImageFailed() {
                }
            });
        }
    }


    public void setVideoUrl(String remote_url, ImageLoader imageLoader){
        mShowLocal = false;
        mPendingUrl = remote_url;
        super.setImageUrl(null, imageLoader);
        // The storage name is the URL's last path segment, so a/b/clip.mp4 gives clip.mp4. The
        // view's context must be an Activity for the cast below to succeed.
        String[] parts = remote_url.split("/");
        String fileName = parts[parts.length-1];
        ImageUtils imageUtils = new ImageUtils();
        imageUtils.loadImageFromStorage(fileName, (Activity) getContext(),
                bitmap -> handleVideoThumb(imageUtils, remote_url, fileName, bitmap));
    }

    private void handleVideoThumb(ImageUtils imageUtils, String remote_url, String fileName, Bitmap bitmap) {
        // Drops the result if another URL or load was set after this one started.
        if (!TextUtils.equals(remote_url, mPendingUrl)) return;
        if (bitmap != null) {
            mShowLocal = true;
            this.mLocalBitmap = bitmap;
            requestLayout();
        } else {
            // No cached thumbnail: build one from the video and store it
            imageUtils.makeThumbFromVideo(remote_url,
                    new VideoThumbReceiver() {
                        @Override
                        public void videoThumbComplete(Bitmap bitmap) {
                            if (TextUtils.equals(remote_url, mPendingUrl)) {
                                mShowLocal = true;
                                mLocalBitmap = bitmap;
                                CustomNetworkImageView.this.requestLayout();
                            }
                            // The thumbnail is stored whether or not it was still wanted, so the
                            // next load for this video reads it from storage.
                            imageUtils.saveToInternalStorage(bitmap, fileName);
                        }

                        @Override
                        public void videoThumbFailed() {
                        }
                    }
            );
        }
    }

}
