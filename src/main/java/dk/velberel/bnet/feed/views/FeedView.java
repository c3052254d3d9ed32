/*
 * Base recycler view holder for feed rows: each subclass binds its own item in init and calls the
 * two shared helpers here for attachments and read state. The read-state label and the gallery
 * container are looked up by fixed ids in the constructor. The label may be absent from a row's
 * layout, and both styling and setIsReadText check for that.
 */
package dk.velberel.bnet.feed.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.components.dialoggallery.DialogGalleryView;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;

public abstract class FeedView extends RecyclerView.ViewHolder {
    public TextView txtIsRead;
    public DialogGalleryView dialogGalleryView;

    public FeedView(View itemView) {
        super(itemView);
        txtIsRead = (TextView) itemView.findViewById(R.id.feed_item_is_read);
        dialogGalleryView = itemView.findViewById(R.id.dialog_gallery_container);
        if (txtIsRead != null)
            NBStyle.textView(txtIsRead, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
    }

    /**
     * Holders are reused by RecyclerView, so each call has to overwrite everything a previous item
     * set on the row.
     */
    public abstract void init(FeedItem feedItem);

    /**
     * Items that are not IAttachmentFeedItem leave the gallery's visibility unchanged. For
     * attachment items the gallery is shown first, filled with the converted media, and hidden
     * again if conversion yields nothing, for example three attachments of which none convert.
     * Null or empty arrays hide it directly.
     */
    public void setImageAttachment(FeedItem feedItem,Context context,Activity activity){
        if(feedItem instanceof IAttachmentFeedItem){
            if(((IAttachmentFeedItem) feedItem).getAttachments()!=null){
                if(((IAttachmentFeedItem) feedItem).getAttachments().length>0){
                    dialogGalleryView.setVisibility(View.VISIBLE);
                    FeedAttachment [] feedAttachments = ((IAttachmentFeedItem) feedItem).getAttachments();
                    MediaItem[] mediaItems = new MediaUtil().convertAttachmentsToMediaItems(feedAttachments);
                    dialogGalleryView.addMediaItems(mediaItems, activity);
                    if(mediaItems.length==0){
                        dialogGalleryView.setVisibility(View.GONE);
                    }
                }else{
                    dialogGalleryView.setVisibility(View.GONE);
                }
            }else{
                dialogGalleryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The label text comes from the read or unread GenericText held by the Profile singleton,
     * chosen by the item's isRead flag. When the matching text is null the label is hidden
     * instead.
     */
    public void setIsReadText(FeedItem feedItem, Context mContext) {
        if (txtIsRead != null) {
            if (feedItem.isRead) {
                if (Profile.getInstance().titleReadState != null) {
                    txtIsRead.setVisibility(View.VISIBLE);
                    GenericText card = Profile.getInstance().titleReadState;
                    if (card != null) {
                        txtIsRead.setText(card.getText(mContext));
                    }
                } else {
                    txtIsRead.setVisibility(View.GONE);
                }
            } else {
                if (Profile.getInstance().titleUnreadState != null) {
                    txtIsRead.setVisibility(View.VISIBLE);
                    GenericText card = Profile.getInstance().titleUnreadState;
                    if (card != null) {
                        txtIsRead.setText(card.getText(mContext));
                    }
                } else {
                    txtIsRead.setVisibility(View.GONE);
                }
            }
        }
    }
}
