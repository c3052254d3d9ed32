/*
 * Shows up to two avatars for a feed item's recipients, resolved through the profile's child list.
 * One recipient shows only the first avatar, and two recipients show both. Three or more turn the
 * second avatar into a blank circle under a "+N" overlay. init just forwards to initPictures,
 * which needs the views bound in onFinishInflate.
 */
package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.models.profile.Profile;

import java.util.List;

public class HeaderProfilePicture extends RelativeLayout {
    private RoundedNetworkImageView one;
    private RoundedNetworkImageView two;
    private TextView overlay;

    public HeaderProfilePicture(Context context) {
        super(context);

        inflate(context, R.layout.feed_shared_profile_picture, this);
    }

    public HeaderProfilePicture(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.feed_shared_profile_picture, this);
    }

    /**
     * With no matching children nothing is changed, so a reused view keeps the previous item's
     * pictures.
     */
    private void initPictures(FeedItem item) {
        List<Child> children = Profile.getInstance().getChildListById(item.recipientUserIds);
        if(children.size() > 0) {
            this.one.setInitials(children.get(0).getInitials());
            // The first child's initials are set before the image URL so that something shows
            // while the image loads through the shared Volley image loader.
            this.one.setImageUrl(children.get(0).profileImageUrl, VolleySingleton.getInstance().getImageLoader());

            if(children.size() == 1) {
                this.two.setVisibility(GONE);
                this.overlay.setVisibility(GONE);
            } else if(children.size() == 2) {
                this.two.setInitials(children.get(1).getInitials());
                d_2.setImageUrl(this.two, children.get(1).profileImageUrl);
                this.two.setVisibility(VISIBLE);
                this.overlay.setVisibility(GONE);
            } else {
                // Clearing the image and background leaves the second avatar as a plain backdrop
                // for the overlay text.
                this.two.setImageDrawable(null);
                this.two.setBackground(null);
                this.two.setVisibility(VISIBLE);
                this.overlay.setVisibility(VISIBLE);
                // The count is the number of children minus two. For example, 5 children give
                // "+3", even though only the first child is pictured.
                this.overlay.setText("+" + (children.size()-2));

                // Styled here rather than in onFinishInflate, so the overlay is only styled when
                // it is actually shown.
                NBStyle.textView(this.overlay, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_colored_backgroound);
            }
        }
    }

    public void init(FeedItem item) {
        this.initPictures(item);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.one = findViewById(R.id.feed_profile_picture_one);
        this.two = findViewById(R.id.feed_profile_picture_two);
        this.overlay = findViewById(R.id.feed_profile_picture_overlay);
    }
}
