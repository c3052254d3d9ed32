package com.velberel.nemborn_shared.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.api.NBAPISingleton;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.utils.NBViewUtils;

/**
 * Composite view that shows a media item's picture, thumbnail or video inside an inflated layout,
 * with an overlay icon, play button and background toggled by media type. Child views are looked
 * up only in init and presentAttachmentMedia, so one of them must run before setScaleType or
 * setPlayIconVisibility. Both entry points first clear the previous bitmap and URL, then branch on
 * the item's type.
 */
public class VideoPictureImageView extends RelativeLayout {

    private CustomNetworkImageView cniv;
    private ImageView icon;
    private ImageView play;
    private String imageUrl;
    private MediaItem.MediaType myType;
    private RelativeLayout backGround;
    private ProgressBar progressIndicator;

    public VideoPictureImageView(Context context) {
        super(context);
        inflate(context, R.layout.video_picture_image_view, this);
    }

    public VideoPictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_picture_image_view, this);
    }

    /**
     * Appends /thumb unless the URL already contains it in any letter case: .../img/42 becomes
     * .../img/42/thumb, while .../THUMB/42 stays as it is. A null URL is returned unchanged.
     */
    private String getThumbNail(MediaItem item) {
        String thumbURL = item.getThumbnailUrl();
        if (thumbURL != null) {
            if (!thumbURL.toLowerCase().contains("/thumb"))
                thumbURL += "/thumb";
        }
        return thumbURL;
    }

    public String getImageURL() {
        return imageUrl;
    }

    public MediaItem.MediaType getMediaType() {
        return myType;
    }

    /**
     * The size argument only affects images: FULL loads the full image URL, and any other size
     * loads the thumbnail URL. When item.type is null nothing is loaded and imageUrl keeps its
     * previous value.
     */
    public void init(MediaItem item, MediaItem.Size size) {

        cniv = (CustomNetworkImageView) findViewById(R.id.video_picture_image_view_picture);
        icon = (ImageView) findViewById(R.id.video_picture_image_view_icon);
        play = (ImageView) findViewById(R.id.video_picture_image_view_play);
        backGround = (RelativeLayout) findViewById(R.id.video_picture_image_view_background);
        progressIndicator = (ProgressBar) findViewById(R.id.progress_indicator);
        // Clearing both the local bitmap and the URL first stops a reused view from showing the
        // previous item's image.
        cniv.setLocalImageBitmap(null);
        cniv.setImageUrl(null, NBAPISingleton.getInstance().getImageLoader());
        // The play button starts hidden, and only the Video branch shows it.
        play.setVisibility(GONE);

        myType = item.type;
        if (myType != null) {

            switch (myType) {
                case Image:
                    icon.setVisibility(GONE);
                    backGround.setVisibility(GONE);
                    imageUrl = (size == MediaItem.Size.FULL) ? item.getImageUrl() : getThumbNail(item);
                    cniv.setImageUrl(imageUrl, NBAPISingleton.getInstance().getImageLoader());
                    break;
                case PhotoSound:
                case Audio:
                    icon.setVisibility(VISIBLE);
                    backGround.setVisibility(VISIBLE);
                    // Audio and PhotoSound items get a frame taken from the media URL instead of a
                    // network image load, with the overlay icon and background shown.
                    NBViewUtils.retriveVideoFrameFromVideo(item.getImageUrl(), cniv);
                    imageUrl = item.getImageUrl();
                    break;
                case Video:
                    play.setVisibility(VISIBLE);
                    imageUrl = item.getImageUrl();
                    icon.setVisibility(VISIBLE);
                    backGround.setVisibility(VISIBLE);
                    // The URL goes through setVideoUrl, so the inner view loads it as a video
                    // rather than as a still image.
                    cniv.setVideoUrl(imageUrl, NBAPISingleton.getInstance().getImageLoader());
                    break;
            }
        }

    }

    /**
     * Differs from init only for images, which load as attachments using the activity and the file
     * name. Other types delegate to init at full size, which looks up and resets the child views
     * again.
     */
    public void presentAttachmentMedia(MediaItem item, Activity activity) {

        cniv = (CustomNetworkImageView) findViewById(R.id.video_picture_image_view_picture);
        icon = (ImageView) findViewById(R.id.video_picture_image_view_icon);
        play = (ImageView) findViewById(R.id.video_picture_image_view_play);
        backGround = (RelativeLayout) findViewById(R.id.video_picture_image_view_background);
        cniv.setLocalImageBitmap(null);
        cniv.setImageUrl(null, NBAPISingleton.getInstance().getImageLoader());
        play.setVisibility(GONE);

        myType = item.type;

        if (myType != null) {

            switch (myType) {
                case Image:
                    icon.setVisibility(GONE);
                    backGround.setVisibility(GONE);
                    imageUrl = item.getImageUrl();
                    cniv.setAttachmentImage(imageUrl, activity, item.FileName);
                    break;
                case PhotoSound:
                case Audio:
                    init(item, MediaItem.Size.FULL);
                    break;
                case Video:
                    init(item, MediaItem.Size.FULL);
                    break;
            }
        }
    }


    public void setScaleType(ImageView.ScaleType scaleType) {
        cniv.setScaleType(scaleType);
    }

    /**
     * The overlay icon always shows the opposite state of the play button, so showing the play
     * button hides the icon.
     */
    public void setPlayIconVisibility(boolean visible) {
        play.setVisibility(visible ? VISIBLE : GONE);
        icon.setVisibility(visible ? GONE : VISIBLE);
    }
}
