/*
 * Inflates the picture-reply layout into itself; init then finds the rounded image view, sets
 * initials from the given name and passes the view and URL on to d_2.setImageUrl.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;

public class PictureReply extends RelativeLayout {

    private RoundedNetworkImageView imageView;

    public PictureReply(Context context) {
        super(context);
        inflate(context, R.layout.picture_reply, this);
    }

    public PictureReply(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.picture_reply, this);
    }

    /**
     * The image view is looked up here rather than in the constructors, so imageView stays null
     * until init has run once.
     */
    public void init(String imageUrl, String name) {
        imageView = findViewById(R.id.picture_reply_image);
        imageView.setInitials(name);
        d_2.setImageUrl(imageView, imageUrl);
    }
}
