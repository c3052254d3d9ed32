/*
 * Shows a child's photos and videos in a three-column grid and lets the user download a chosen set
 * through the system DownloadManager. getRealView builds the grid and starts the first fetch, so
 * setChild must be called before it or nothing loads. getItemsForChild turns server records into
 * MediaItems and appends them to the shared adapter. A long press enters selection mode, and the
 * top bar's download button calls startDownload, which enqueues each selected item. The onComplete
 * receiver, registered in onCreate and removed in onDestroy, counts completions down and posts a
 * single notification when the batch ends.
 */
package dk.velberel.bnet.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.api.utils.AppMetaManager;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.MediaItem;
import androidx.core.content.ContextCompat;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.activities.VideoActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.NewMediaItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.newgallery.NewImageAdapter;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.PrefUtils;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class NewGalleryFragment extends BaseFragment implements ChildConsumer
{
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CODE_DOWNLOAD_GALLERY_FRAGMENT = 101;
    /**
     * Media URL pattern of base address, media kind folder and item id, so MediaType 0 with Id 42
     * yields "<base>/images/42".
     */
    private final String tempUrl = "%s/%s/%d";
    private final String videoString = "videos";
    private final String imageString = "images";
    /**
     * A fixed English locale keeps the %d id in tempUrl formatted with ASCII digits whatever the
     * device locale.
     */
    private static final java.util.Locale requestLocal = java.util.Locale.ENGLISH;
    private ArrayAdapter imageAdapter;
    private boolean inSelectionMode = false;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Completions still outstanding in the current batch; startDownload sets it and onComplete
     * counts it down.
     */
    private int downloadCount = 0;
    private Child child;
    /**
     * Size of the most recent batch, kept unchanged so the finished notification can report it
     * after downloadCount reaches zero.
     */
    private int lastDownloadCount = 0;
    private MenuTopbar topBar;
    private DownloadManager dm;

    @Override
    public @NotNull
    CreationExtras getDefaultViewModelCreationExtras() {
        // Always supplies empty creation extras to view model factories.
        return CreationExtras.Empty.INSTANCE;
    }


    public static NewGalleryFragment newInstance()
    {
        NewGalleryFragment fragment = new NewGalleryFragment();
        return fragment;
    }

    public NewGalleryFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void normalResume() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, a runtime-registered receiver must declare its export flag.
            // DownloadManager completion broadcasts come from a system process, so it is
            // registered as exported.
            getActivity().registerReceiver(onComplete, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(onComplete, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }


    }

    @Override
    public View getRealView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_new_gallery, container, false);
        swipeContainer = v.findViewById(R.id.gallery_fragment_swipe);
        topBar = v.findViewById(R.id.fragment_gallery_header_container);

        // Setup download manager
        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        final GridView gridview = (GridView) v.findViewById(R.id.gallery_fragment_grid);
        // The NewImageAdapter is kept in imageAdapter, which the fetch, click and download code
        // all share.
        gridview.setAdapter(imageAdapter = new NewImageAdapter(getActivity()));
        gridview.setNumColumns(3);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override public void onItemClick(AdapterView<?> parent, final View v,
                                              int position, long id)
            {
                MediaItem item =  ((MediaItem)imageAdapter.getItem(position));
                // In selection mode a tap only flips the item's selected flag and redraws. It
                // never opens a viewer.
                if (inSelectionMode)
                {
                    item.setSelected(!item.isSelected());
                    imageAdapter.notifyDataSetChanged();
                }
                else if (item != null )
                {
                    final ArrayList<MediaItem> items = ((NewImageAdapter)imageAdapter).getAllItems();
                    if (item.type == MediaItem.MediaType.Image)
                    {

                        Intent intent = new Intent(NewGalleryFragment.this.getActivity(), MiniGalleryActivity.class);

                        // The whole list is handed over through preferences under
                        // "miniGalleryWrite" rather than the intent, and only the tapped item's
                        // index travels as an extra.
                        PrefUtils.saveSerializeable(NewGalleryFragment.this.getActivity(), "miniGalleryWrite", items);
                        intent.putExtra("index", items.indexOf(item));
                        intent.putExtra("showDots", false);
                        items.indexOf(item);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(NewGalleryFragment.this.getActivity(), VideoActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                }
            }
        });

        // Posting defers the call until the layout is attached. The spinner is shown only when a
        // child is set, because otherwise getItemsForChild makes no request that would later turn
        // it off.
        swipeContainer.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeContainer.setRefreshing(child != null);
            }
        });

        swipeContainer.setEnabled(true);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (child == null)
                {
                    swipeContainer.setRefreshing(false);
                    return;
                }
                // The success path appends with addAll, so the old items are cleared first to keep
                // a refresh from duplicating the grid.
                imageAdapter.clear();
                getItemsForChild(child);
            }
        });
        getItemsForChild(child);
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                     int position, long id)
            {
                // The event is consumed only when the child has media download access. Otherwise
                // it returns false and selection mode never starts.
                if (Profile.getInstance().doesChildHasAccess(child.id, ConfigUtils.CustomerFeatureType.MEDIA_DOWNLOAD))
                {
                    longPressPosition(position);
                    return true;
                }
                return false;
            }
        });

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CODE_DOWNLOAD_GALLERY_FRAGMENT: {
                    // The grant results are not read here. startDownload checks the permission
                    // again itself and shows the explanation dialog once more if it is still
                    // missing.
                    startDownload();
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }

        }
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in onCreate. Both use the hosting activity, which must still
        // be attached at this point.
        getActivity().unregisterReceiver(onComplete);
        super.onDestroy();
    }

    private void getItemsForChild(Child child)
    {
        // A null child makes no request, so the refresh spinner is left as the caller set it.
        if (child != null)
        {
            VolleyFeedHandles handles = new VolleyFeedHandles(getActivity());
            handles.getNewGalleryItems(child.id, new OnRequestListener<NewMediaItem[]>()
            {
                @Override public void onError(String error, final int statusCode, final byte[] data)
                {
                    swipeContainer.setRefreshing(false);
                    // Any failed request stops the spinner and shows the fixed error code "900",
                    // whatever the status code.
                    AlertManager.showErrorCode(context, "900");
                }

                @Override public void onRequestResponse(NewMediaItem[] response)
                {
                    if (response != null)
                    {
                        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
                        for (NewMediaItem item : response)
                        {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.description = item.PhotoDescription;
                            // The thumbnail and the full image share one URL. The media kind
                            // folder comes from MediaType, where 0 means image and anything else
                            // means video.
                            mediaItem.thumbnailUrl = mediaItem.imageUrl  = String.format(requestLocal, tempUrl, "https://media-api.example",(item.MediaType == 0 ? imageString : videoString), item.Id);
                            if (item.FileName != null)
                            {
                                // Keeps only the part after the last backslash, so "a\b\photo.jpg"
                                // becomes "photo.jpg" and a name without backslashes stays whole.
                                // It is used as both Title and FileName.
                                String[] longName = item.FileName.split("\\\\");
                                mediaItem.Title = mediaItem.FileName = longName[longName.length -1 ];
                            }
                            mediaItem.type = item.MediaType == 0 ? MediaItem.MediaType.Image : MediaItem.MediaType.Video;
                            items.add(mediaItem);
                        }

                        ((ArrayAdapter<MediaItem>)imageAdapter).addAll(items);
                    }
                    // Runs whether or not the response was null, so the spinner always stops once
                    // a reply arrives.
                    swipeContainer.setRefreshing(false);

                }
            });
        }
    }

    BroadcastReceiver onComplete = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent Extra)
        {
            // Each received completion broadcast counts down by one, with no check of its download
            // id. For a batch of three, the third broadcast brings the count to zero and triggers
            // the notification.
            NewGalleryFragment.this.downloadCount--;
            if (downloadCount == 0 )
            {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, dk.velberel.bnet.fcm.handlers.AbstractHandler.CHANNEL_ID)
                                .setSmallIcon(dk.velberel.parent.syddjurs.R.drawable.download_file_button)
                                .setContentTitle(context.getString(R.string.gallery_files_downloaded))
                                .setContentText(context.getString(R.string.gallery_has_downloaded) + " "+ lastDownloadCount + " " +  context.getString(R.string.gallery_files));

                NotificationManager notificationManager = (NotificationManager) context.
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // Uses the fixed notification id 1, so a later batch's notice replaces an earlier
                // one rather than stacking.
                notificationManager.notify(1, mBuilder.build());
            }
        }
    };

    private void downLoadFile(MediaItem item)
    {
        // The request saves into the public Pictures directory under the item's prefixed title.
        // The app metadata header goes with it, and the download shows in the system Downloads
        // list. DownloadManager then fetches the file in the background and sends the completion
        // broadcast that onComplete counts.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.getImageUrl()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                item.getTitleWithPrefix());
        request.addRequestHeader("Assemble-Metadata", AppMetaManager.getAppMetaDataModelAsJsonString());
        request.setVisibleInDownloadsUi(true);
        dm.enqueue(request);
    }

    @Override
    public void setChild(@NotNull Child child)
    {
        this.child = child;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void longPressPosition(int position)
    {
        // A long press toggles selection mode. The pressed item is marked selected when the mode
        // turns on, and all items are unselected when it turns off. The download button shows
        // only while the mode is on.
        inSelectionMode = !inSelectionMode;

        // The button's handler calls startDownload, which hides the button again and ends
        // selection mode after enqueuing.
        topBar.registerRightButton(new MenuTopbar.OnMenuRightClicked()
        {
            @Override
            public void onMenuRightClick()
            {
                startDownload();
            }
        }, MenuTopbar.MenuButtonType.DOWNLOAD);
        topBar.setRightVisibility(inSelectionMode);
        for (MediaItem item : ((NewImageAdapter) imageAdapter).getAllItems())
        {
            item.setSelected(false);
        }
        ((MediaItem) imageAdapter.getItem(position)).setSelected(inSelectionMode);
        ((NewImageAdapter) imageAdapter).setSelectionMode(inSelectionMode);
        imageAdapter.notifyDataSetChanged();
    }

    private void startDownload()
    {
        topBar.setRightVisibility(false);
        // From Android 13, WRITE_EXTERNAL_STORAGE is not checked, and saving to the public
        // Pictures folder goes ahead without it. Older versions need it granted first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ViewUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) )
        {
            final ArrayList<MediaItem> selectedItemList = ((NewImageAdapter) imageAdapter).getSelectedItems();
            // Both counters take the batch size before any request is enqueued, so onComplete
            // never sees a count that has not yet been set.
            downloadCount = selectedItemList.size();
            lastDownloadCount = selectedItemList.size();
            int counter = 0;
            for (MediaItem item : selectedItemList)
            {
                downLoadFile(item);
                counter++;
                // Each item is unselected as it is enqueued, so the next selection starts empty.
                item.setSelected(false);
            }
            // The toast reports how many requests were enqueued, which equals the selected count.
            Toast.makeText(getActivity(), getString(R.string.gallery_downloading_files) + ": " + counter, Toast.LENGTH_LONG).show();
            inSelectionMode = false;
            ((NewImageAdapter) imageAdapter).setSelectionMode(false);
            imageAdapter.notifyDataSetChanged();
        }
        else
        {
            ViewUtils.showMessageOKCancel(getContext(), getContext().getString(R.string.permissions_access_write_to_disk),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Answered through onRequestPermissionsResult with
                            // CODE_DOWNLOAD_GALLERY_FRAGMENT, which runs startDownload again.
                            NewGalleryFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_DOWNLOAD_GALLERY_FRAGMENT);
                        }
                    });

        }
    }
}
