/*
 * Adapter for a gallery of MediaItems that builds one page view per item: image items get an
 * ImageViewWithLoading with description and translation, and any other type gets a video thumbnail
 * that opens NBVideoActivity on tap. Each page has a download button, shown only when the parent
 * app allows media downloads, that runs a DownloadTask behind a cancelable progress dialog.
 * setPrimaryItem passes the current page's image view to the GalleryViewPager so its touch
 * handling can consult the zoom state, so the container must be a GalleryViewPager and each page
 * root a RelativeLayout. The page count is fixed when the adapter is built.
 */
package com.velberel.nemborn_shared.components.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.activities.NBVideoActivity;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTask;
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;
import com.velberel.nemborn_shared.views.VideoPictureImageView;

import java.util.List;

public class ImagePager extends PagerAdapter {

    /**
     * Taken once from the list size; items added or removed later are not reflected in getCount.
     */
    private int count = 0;

    /**
     * Held by reference and read by position in instantiateItem, so it must keep at least count
     * entries.
     */
    private final List<MediaItem> imageItems;
    private Context context;
    private FragmentManager fragmentManager;

    public ImagePager(Context context, List<MediaItem> items, FragmentManager fragmentManager){
        this.count = items.size();

        this.imageItems = items;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        (  (ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater)container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the XML root's layout parameters are not applied; the view
        // is attached to the pager further down.
        View viewLayout = inflater.inflate(R.layout.gallery_image_layout,
                null);

        ImageViewWithLoading imageView = (ImageViewWithLoading) viewLayout.findViewById(R.id.pagerImageView);
        VideoPictureImageView videoView = (VideoPictureImageView) viewLayout.findViewById(R.id.pager_video_view);
        ImageView downloadButton = (ImageView) viewLayout.findViewById(R.id.pager_download_icon);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if(NBVariables.parentApp.getAccessToMediaDownload()){
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.INVISIBLE);
        }
        final MediaItem mediaItem = this.imageItems.get(position);

        initDownloadButton(mediaItem, downloadButton);

        // Only Image takes this branch; every other media type is shown as video.
        if(mediaItem.type == MediaItem.MediaType.Image) {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The language screen is added over the pager on the back stack, so Back returns here.
            imageView.init(mediaItem.getImageUrl(), mediaItem.description, new TranslationManager.OnSwitchFragment() {
                @Override
                public void onSwitch(@NonNull Fragment fragment) {
                    fragmentManager.beginTransaction()
                            .add(R.id.fragmentHolder, fragment)
                            .addToBackStack("translationLanguage")
                            .commit();
                }
            }, this.fragmentManager);
        } else {
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            videoView.init(mediaItem, MediaItem.Size.FULL);
            videoView.setPlayIconVisibility(true);
            videoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item travels to the video screen as the "item" extra.
                    Intent intent = new Intent(ImagePager.this.context, NBVideoActivity.class);
                    intent.putExtra("item", mediaItem);
                    ImagePager.this.context.startActivity(intent);
                }
            });
        }

        ((ViewPager) container).addView(viewLayout, 0);



        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, since instantiateItem returns the page view as its key object.
        return view == ((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Throws ClassCastException unless the page root is a RelativeLayout and the container a
        // GalleryViewPager.
        View view = (RelativeLayout) object;
        GalleryViewPager pager = (GalleryViewPager) container;
        // findViewById ignores visibility, so video pages also pass their hidden image view;
        // instanceof is false when the id is absent.
        if (view.findViewById(R.id.pagerImageView) instanceof ImageViewWithLoading) {
            pager.setCurrentView((ImageViewWithLoading) view.findViewById(R.id.pagerImageView));
        }
    }

    @Override
    public Parcelable saveState() {
        // Returns no state, so the pager restores nothing from this adapter.
        return null;
    }

    /**
     * Each click builds a new dialog and task, so repeated taps start separate downloads.
     */
    private void initDownloadButton(MediaItem mediaItem, ImageView downloadButton) {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProgressDialog progressDialog = new ProgressDialog(ImagePager.this.context);
                progressDialog.setMessage(ImagePager.this.context.getString(R.string.contact_book_mini_gallery_downloading_files));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelable so Back dismisses the dialog, which fires the listener set below and
                // cancels the task.
                progressDialog.setCancelable(true);

                DownloadTask downloadTask = new DownloadTask(ImagePager.this.context, progressDialog, new DownloadTask.onDownloadDoneListener() {
                    @Override
                    public void onDownloadDone(String folder) {
                        Toast.makeText(ImagePager.this.context, ImagePager.this.context.getString(R.string.contact_book_mini_gallery_files_downloaded), Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(DownloadTaskException downloadTaskError) {
                        int i = downloadTaskError.getStatusCode();
                        // Shows the status code carried by the exception.
                        Toast.makeText(ImagePager.this.context, "Download failed (" + i + ")", Toast.LENGTH_LONG).show();
                    }
                });
                // Downloads from the image URL under the item's file name, for video items as
                // well.
                downloadTask.execute(mediaItem.getImageUrl(), mediaItem.getFileName());
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        downloadTask.cancel(true);
                    }
                });
            }
        });
    }
}
