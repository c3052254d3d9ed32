/*
 * Builds the pages of a ViewPager that shows children's pictures: with more than one child, page 0
 * is an overview row of every child and each later page shows one child, while a single child gets
 * one page of its own. instantiateItem inflates the layouts, records each child's layout in the
 * pictures list through addChildPictureToList, and sets status icons through changeStatus, which
 * shows the cached status and then requests a fresh one from VolleyFeedHandles. The listeners
 * registered in the constructor, and checkStatus, later walk the pictures list to refresh those
 * icons. Taps on overview items reach the listener set by setPageClickListner, through
 * ItemClickDispatcher and notifyPageSelected.
 */
package dk.velberel.bnet.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.Status;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.AppConfig;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.views.OnChildPagerItemClickListener;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.shared_parameters.SharedParameters;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.Converter;

import java.util.ArrayList;
import java.util.List;

public class FeedMetaPagerAdapter extends PagerAdapter {
    private Context context;
    private final List<Child> childList;
    /**
     * Page total fixed in the constructor; getCount returns it unchanged, so later changes to
     * childList don't change the number of pages.
     */
    private int count = 0;
    private ImageView imgCreateprofileImg;
    private OnChildPagerItemClickListener pagerItemClickListener;

    /**
     * Pairs each child with its inflated layout so that status updates can find the icon to
     * change; entries are written by addChildPictureToList and are not removed when destroyItem
     * drops a page.
     */
    private ArrayList<ChildPictureConnection> pictures;
    public class ChildPictureConnection {
        public Child child;
        public View picture;
        public ChildPictureConnection (Child child, View picture) {
            this.child = child;
            this.picture = picture;
        }
    }

    public FeedMetaPagerAdapter(Context context, List<Child> childList) {
        // One child gives one page; otherwise there is one overview page plus one page per child,
        // e.g. 3 children give 4 pages. An empty list gives 1.
        count = childList.size() == 1 ? childList.size() : childList.size() + 1;
        this.childList = childList;
        this.context = context;
        pictures = new ArrayList<ChildPictureConnection>();

        for (Child child : childList) {
            // Each child gets a listener that, on any status change, resets the icon of every
            // recorded layout with the same child id from that child's stored status, so a child
            // shown both on the overview and on its own page is updated in both places.
            child.addChildStatusChangeListener(new Child.ChildStatusChangeListener() {
                @Override
                public void onStatusChanged(Child child, Status status) {
                    for (ChildPictureConnection picture : pictures) {
                        if (picture.child.id == child.id) {
                            ImageView icon = (ImageView) picture.picture.findViewById(R.id.feed_meta_icon);
                            icon.setImageResource(picture.child.getStatus().getIcon(picture.child.getStatus().getStatusType()));
                        }
                    }
                }
            });
        }

    }

    //On page clicked
    public static void onChildPageClicked(FeedMetaPagerAdapter adapter, Child child, int childPosition, View view) {
        adapter.notifyPageSelected(child, childPosition, view);
    }

    /**
     * Page 0 stores child k at index k. Page p > 0 stores at size + p - 1, e.g. 3 children and
     * page 2 give index 4. An existing entry at that index is replaced, and a new one is appended
     * at that index, after any missing earlier slots are filled with this entry until replaced.
     */
    private void addChildPictureToList(Child child, View view, int position, int childPosition){
        int index = 0;
        if(position == 0){
            index = childPosition;
        }
        else{
            index = (childList.size() + position) - 1;
        }

        if(pictures.size() > index){
            pictures.remove(index);
            pictures.add(index, new ChildPictureConnection(child, view));
        }
        else{
            while(pictures.size() < index){
                pictures.add(new ChildPictureConnection(child, view));
            }
            pictures.add(index, new ChildPictureConnection(child, view));
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View imageContainerView = inflater.inflate(R.layout.feed_meta_image_container, null);
        Child currentChild = null;

        // With no children the inflated container is returned without being added to the pager.
        if(childList.size() == 0){
            return imageContainerView;
        }

        final LinearLayout imageContainer = imageContainerView.findViewById(R.id.feed_meta_image_container);
        imageContainer.removeAllViews();

        // The overview row is built only when there are several children; with a single child,
        // page 0 goes to the else branch and shows that child alone.
        if (position == 0 && count != 1) {

            for (int childPosition = 0; childPosition < childList.size(); childPosition++) {
                @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.feed_meta_image_layout, null);
                imgCreateprofileImg = layout.findViewById(R.id.feed_meta_make_profile_image);
                currentChild = childList.get(childPosition);
                toggleCreateProfileImage(currentChild, imgCreateprofileImg);
                final Child promptChild = currentChild;
                imgCreateprofileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pagerItemClickListener.onCreatedProfileImage(promptChild);
                    }
                });
                addChildPictureToList(currentChild, layout, position, childPosition);
                ImageView icon = changeStatus(layout, currentChild, container.getContext());

                RoundedNetworkImageView imageView = layout.findViewById(R.id.pagerImageView);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // If the full-size row (160 dp picture plus 20 dp margin per child) is wider than
                // the screen, the pictures are shrunk below; e.g. with 3 children and dpToPx
                // giving 480 and 60, the row needs 3 * 480 + 3 * 60 = 1620 px, so a 1080 px screen
                // triggers resizing.
                int margin = Converter.dpToPx(context, 20);
                int marginSum = margin * childList.size();
                int maxSize = Converter.dpToPx(context, 160);
                int maxSizeSum = maxSize * childList.size() + marginSum;
                LinearLayout.LayoutParams lp = null;

                if (layout.getLayoutParams() != null) {
                    lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // The margin actually applied is 5 dp on each side; the 20 dp value above only
                // feeds the width test.
                margin = Converter.dpToPx(context, 5);
                lp.setMargins(margin, 0, margin, 0);

                if (maxSizeSum > (size.x)) {
                    // Both the status icon and the create-profile image are scaled; lp is shared,
                    // so the second call sets the same layout size again.
                    resizeSatelliteIcons(size, margin, lp, icon);
                    resizeSatelliteIcons(size, margin, lp, imgCreateprofileImg);
                }

                layout.setLayoutParams(lp);
                setupRoundedImageView(imageView, currentChild.getInitials());
                imageContainer.addView(layout);

                // Passes childPosition + 1 so a tap on an overview item selects that child's own
                // page, e.g. the second child (index 1) selects page 2, which getItemAtPosition
                // maps back to index 1.
                setupImageClickListener(layout, currentChild, childPosition + 1);
            }
            ((ViewPager)container).addView(imageContainerView, 0);
            // Image URLs are set after the container is attached to the pager, one per overview
            // item, using the profile's child list at the same index as the item.
            for(int i = 0; i < imageContainer.getChildCount(); i++){
                RoundedNetworkImageView image = imageContainer.getChildAt(i).findViewById(R.id.pagerImageView);
                if(image != null){
                    d_2.setImageUrl(image, Profile.getInstance().getChildList().get(i).profileImageUrl);
                }
            }
        } else {
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.feed_meta_image_layout, null);
            imgCreateprofileImg = layout.findViewById(R.id.feed_meta_make_profile_image);
            // With one child its page is page 0, so index 0; otherwise page p shows child p - 1.
            currentChild = childList.get(count == 1 ? 0 : position - 1);
            // Passing childPosition 0 makes addChildPictureToList store this page at index size +
            // position - 1.
            addChildPictureToList(currentChild, layout, position, 0);
            changeStatus(layout, currentChild, container.getContext());

            RoundedNetworkImageView imageView = layout.findViewById(R.id.pagerImageView);

            setupRoundedImageView(imageView, currentChild.getInitials());
            imageContainer.addView(layout);
            ((ViewPager) container).addView(imageContainerView, 0);
            d_2.setImageUrl(imageView, currentChild.profileImageUrl);

            toggleCreateProfileImage(currentChild, imgCreateprofileImg);
        }
        // imgCreateprofileImg holds the view from the last inflated layout. On the overview page
        // each child's create-profile image already has its own listener; this one is the last child's.
        final Child finalChild = currentChild;
        imgCreateprofileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagerItemClickListener.onCreatedProfileImage(finalChild);
            }
        });
        return imageContainerView;
    }

    //Set item click listener
    private void setupImageClickListener(View layout, Child currentChild, int position) {
        // Kind 1 is stored on the dispatcher, whose onClick forwards to onChildPageClicked
        // whatever the kind.
        layout.setOnClickListener(new ItemClickDispatcher(this, position, 1, currentChild));
    }

    //Check whether the page view belongs to the given key object
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's root view as its key, so a page matches its key only
        // by identity.
        return view == object;
    }

    //Destroy image view
    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public int getCount() {
        return count;
    }

    //Setup border and initials of rounded image
    private void setupRoundedImageView(RoundedNetworkImageView imageView, String name) {
        imageView.setBorderWidth(Converter.dpToPx(context, 2));
        imageView.setBorderColor(Color.WHITE);
        imageView.setInitials(name);
    }

    @Override
    public Parcelable saveState() {
        // Returning null gives the pager no adapter state to restore.
        return null;
    }

    //Notity page is selected
    private void notifyPageSelected(Child child, int position, View view)
    {
        // setPageClickListner must have been called before any tap, since this and the
        // create-profile click handlers call the listener without a null check.
        pagerItemClickListener.selectPage(child, position);
    }

    public Child getItemAtPosition (int position){
        // Page 0 is the overview and has no single child; page p maps to childList index p - 1.
        if (position == 0) return null;
        return childList.get(position - 1);
    }

    /**
     * Sets up the status icon in a child's layout and returns it so the caller can resize it; the
     * icon stays hidden unless AppConfig.hasItem reports feed_meta_icon among the shared item ids.
     */
    public ImageView changeStatus(View layout, Child child, Context context){
        final ImageView icon = layout.findViewById(R.id.feed_meta_icon);

        if (!AppConfig.hasItem(R.id.feed_meta_icon, SharedParameters.Companion.getItemIds())) {
            icon.setVisibility(View.GONE);
            return icon;
        }

        icon.setVisibility(View.VISIBLE);

        // The cached status, if any, is shown at once; the request below may replace it later.
        if (child.getStatus() != null) {
            icon.setImageResource(child.getStatus().getIcon(child.getStatus().getStatusType()));
        }

        // A non-null response updates both the icon and the child's stored status, while an error
        // or a null response leaves the cached icon in place.
        new VolleyFeedHandles(context).getStatus(child.id, new OnRequestListener<Status>() {
            @Override
            public void onRequestResponse(Status response) {
                if (response != null) {
                    icon.setImageResource(response.getIcon(response.getStatusType()));
                    child.setStatus(response);
                }
            }

            @Override
            public void onError(String message, int status, byte[] data) {

            }
        });
        return icon;
    }

    public void checkStatus(Context context) {
        // Redraws the status icon of every recorded layout, sending a new status request for each
        // entry, including repeated entries for the same child.
        if(pictures == null) return;

        for(ChildPictureConnection picture : pictures){
            changeStatus(picture.picture, picture.child, context);
        }
    }

    Child.ChildStatusChangeListener listener =  new Child.ChildStatusChangeListener() {
        @Override
        public void onStatusChanged(Child child, Status status) {
            for (ChildPictureConnection picture : pictures) {
                if(picture.child.id == child.id){
                    ImageView icon = (ImageView) picture.picture.findViewById(R.id.feed_meta_icon);
                    icon.setImageResource(picture.child.getStatus().getIcon(picture.child.getStatus().getStatusType()));
                }
            }
        }
    };

    private void toggleCreateProfileImage(Child currentChild, ImageView imgCreateprofileImg) {
        // The create-profile image is shown only when the child may use the profile-image feature
        // and has no profile image URL yet.
        if(!Profile.getInstance().doesChildHasAccess(currentChild.id, ConfigUtils.CustomerFeatureType.PROFILE_IMAGE)){
            imgCreateprofileImg.setVisibility(View.GONE);
            return;
        }

        if(currentChild.profileImageUrl == null){
            imgCreateprofileImg.setVisibility(View.VISIBLE);
        } else {
            imgCreateprofileImg.setVisibility(View.GONE);
        }
    }

    private void resizeSatelliteIcons(Point size, int margin, LinearLayout.LayoutParams lp, ImageView icon) {
        // Splits the screen width evenly after side margins: with a 1080 px screen, 3 children and
        // a 15 px margin, (1080 - 3 * 30) / 3 = 330 px per picture and 330 / 4 = 82 px for the
        // icon.
        int sizeModifier = size.x - (childList.size() * (margin * 2));
        int modifiedSize = sizeModifier / childList.size();
        lp.height = modifiedSize;
        lp.width = modifiedSize;
        // The icon's layout params are cast to RelativeLayout.LayoutParams, so the icon must sit
        // inside a RelativeLayout in the item layout.
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        imgLayoutParams.height = modifiedSize / 4;
        imgLayoutParams.width = modifiedSize / 4;
        icon.setLayoutParams(imgLayoutParams);
    }

    public void setPageClickListner(OnChildPagerItemClickListener pagerItemClickListener) {
        this.pagerItemClickListener = pagerItemClickListener;
    }
}
