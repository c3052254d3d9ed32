/*
 * Shows an image attachment inside a message card, loaded either from the server by attachment id
 * or from a local bitmap. init stores the attachment, looks up the child views, hooks a tap on the
 * card and loads a 300-size thumbnail URL through the shared Volley image loader. It also
 * right-aligns the card for the user's own messages. A tap builds a one-item MediaItem list with a
 * 1024-size URL, saves it through PrefUtils and opens MiniGalleryActivity at that item.
 * feedHandles is built once per view and serves both URLs.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.views.CustomNetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.bnet.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Date;

public class ContactBookImageView extends RelativeLayout
{
    private CustomNetworkImageView mAttachmentImage;
    private View mCardView;

    private ContactBookMessageAttachment mAttachment;
    private MediaItem mMediaItem;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    VolleyFeedHandles feedHandles = new VolleyFeedHandles(this.getContext());

   public ContactBookImageView(Context context)
   {
        super(context);
        int layout = R.layout.list_item_contact_book_image;
        inflate(context, layout, this);
    }

   public ContactBookImageView(Context context, AttributeSet attributeSet)
   {
       super(context, attributeSet);
       int layout = R.layout.list_item_contact_book_image;
       inflate(context, layout, this);
   }

    private void initGalleryActivity()
    {
        mCardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ContactBookMessageAttachment attachment = getAttachment(ContactBookImageView.this);
                // initFromBitmap never sets mAttachment, so on a view set up only from a bitmap
                // the tap does nothing.
                if (attachment == null)
                    return;
                final MediaItem item = buildMediaItem(ContactBookImageView.this, attachment);



                ArrayList<MediaItem> list = new ArrayList<>();
                list.add(item);

                Intent intent = new Intent(getContext(), MiniGalleryActivity.class);
                // The list reaches the gallery through preferences under "miniGalleryWrite", not
                // as an intent extra. With one item, "index" is always 0.
                PrefUtils.saveSerializeable(getContext(), "miniGalleryWrite", list);
                intent.putExtra("index", list.indexOf(item));
                intent.putExtra("showDots", false);

                int attachmentIndex = list.indexOf(item);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Static accessors that let the anonymous click listener reach this view's attachment and
     * MediaItem builder.
     */
    public static ContactBookMessageAttachment getAttachment(ContactBookImageView latestComment)
    {
        return latestComment.mAttachment;
    }

    public static MediaItem buildMediaItem(ContactBookImageView latestComment, ContactBookMessageAttachment attachment)
    {
        return latestComment.populateMediaItem(attachment);
    }

    private MediaItem populateMediaItem(ContactBookMessageAttachment attachment)
    {
        // Name and title both come from the attachment. File size is fixed at 1, and the upload
        // date is the moment of the tap. The 1024 passed for the image URL requests a larger image
        // than the 300 used for the thumbnail.
        MediaItem mediaItem = new MediaItem();
        mediaItem.setDescription("");
        mediaItem.setFileName(attachment.getFileName());
        mediaItem.setFileSize(1L);
        mediaItem.setImageUrl(feedHandles.getContactBookAttachmentUrl(attachment.getId(), 1024));
        mediaItem.setUploadDate(new Date());
        mediaItem.setType(MediaItem.MediaType.Image);
        mediaItem.setTitle(attachment.getFileName());
        return mediaItem;
    }

    public void init(ContactBookMessageAttachment attachment, boolean forMe)
    {
        mAttachment = attachment;

        initVariables();
        initGalleryActivity();

        if (attachment.getFilePath() != null)
            attachment.getFilePath();

        mAttachmentImage.setImageUrl(feedHandles.getContactBookAttachmentUrl(attachment.getId(), 300), VolleySingleton.getInstance().getImageLoader());

        // The rule is added to the card's existing layout params, pushing the card to the right
        // edge of this row.
        if(forMe)
        {
            ((RelativeLayout.LayoutParams)mCardView.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * Shows a bitmap with no network load and always right-aligns, as init does when forMe is
     * true. mAttachment is left as it was.
     */
    public void initFromBitmap(Bitmap bitmap)
    {
        initVariables();
        initGalleryActivity();

        mAttachmentImage.setLocalImageBitmap(bitmap);

        ((RelativeLayout.LayoutParams)mCardView.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
    }

    public void initVariables()
    {
        mAttachmentImage = (CustomNetworkImageView) findViewById(R.id.contact_book_image_thumbnail);
        // The cast means the layout must hold a LinearLayout with this id, even though the field
        // is typed as View.
        mCardView = (LinearLayout) findViewById(R.id.card_contact_book_message);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

    }
}
