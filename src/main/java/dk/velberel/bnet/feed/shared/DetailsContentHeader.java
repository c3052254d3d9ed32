/*
 * Extends the shared header/content view for a detail screen, and inflates its own layout after
 * clearing the one the parent constructor inflated. Both initDetails overloads blank the teaser of
 * meal plans, let the parent fill the header and body, hide the second header, and then decide
 * whether the attachment icon shows. The three-argument overload also stores a click callback and
 * wires the icon to it. It can also hide the icon when every attachment is a media file, as
 * controlled by the public shouldFilterMediaFromAttachments flag that callers set beforehand.
 */
package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;

public class DetailsContentHeader extends HeaderContentView {
    private TextView secondHeader;
    private ImageView attachment;
    private AttachmentClickListener attachmentClickListener;
    /**
     * Kept so that a repeated initDetails call can unregister the previous layout listener before
     * adding a new one, rather than stacking listeners on the header view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener;

    /**
     * Read only by the three-argument initDetails, so it must be set before that call to have any
     * effect.
     */
    public Boolean shouldFilterMediaFromAttachments = false;

    public interface AttachmentClickListener {
        void onAttachmentClick();
    }

    public DetailsContentHeader(Context context) {
        super(context);
        // The parent constructor has already inflated its own layout into this view. Clearing it
        // leaves this layout as the only content, and onFinishInflate then binds the fields from
        // it.
        removeAllViews();
        inflate(context, R.layout.feed_details_header, this);
    }

    public DetailsContentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeAllViews();
        inflate(context, R.layout.feed_details_header, this);
    }

    @Override
    public void initDetails(FeedItem item, Boolean shouldTranslate) {
        // This writes to the shared model, so the teaser stays empty for any later use of the same
        // item object.
        if(item instanceof MealPlanFeedItem)
            item.teaser = "";

        super.initDetails(item, shouldTranslate);

        this.secondHeader.setVisibility(GONE);

        // Reset before the check so a reused view doesn't keep the previous item's icon. INVISIBLE
        // rather than GONE keeps the icon's space in the layout.
        this.attachment.setVisibility(INVISIBLE);

        if(item instanceof IAttachmentFeedItem) {
            this.attachment.setVisibility((((IAttachmentFeedItem) item).getAttachments() != null && ((IAttachmentFeedItem) item).getAttachments().length > 0 ? VISIBLE : INVISIBLE));
        }
    }

    public void initDetails(FeedItem item, AttachmentClickListener attachmentClickListener, Boolean shouldTranslate) {
        if(item instanceof MealPlanFeedItem)
            item.teaser = "";

        super.initDetails(item, shouldTranslate);

        this.attachmentClickListener = attachmentClickListener;

        this.secondHeader.setVisibility(GONE);

        // Inspects the ellipsized part of the header's last line; the result is not used
        if (headerLayoutListener != null)
            this.getHeaderView().getViewTreeObserver().removeOnGlobalLayoutListener(headerLayoutListener);
        this.getHeaderView().getViewTreeObserver().addOnGlobalLayoutListener(headerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout l = getHeaderView().getLayout();
                if ( l != null){
                    int lines = l.getLineCount();
                    if ( lines > 0)
                        l.getEllipsisCount(lines-1);
                }
            }
        });

        this.attachment.setVisibility(INVISIBLE);

        if(item instanceof IAttachmentFeedItem) {
            // Remove the attachment icon if the attachments only contain media.
            if (shouldFilterMediaFromAttachments && ((IAttachmentFeedItem) item).getAttachments() != null) {
                FeedAttachment[] fas = ((IAttachmentFeedItem) item).getAttachments();
                // A single attachment whose title MediaUtil does not recognise as media is enough
                // to show the icon. An empty array leaves the flag false and hides the icon with
                // GONE.
                Boolean hasNonMediaAttachments = false;
                MediaUtil mu = new MediaUtil();

                for (FeedAttachment fa : fas) {
                    if (!mu.isFileMedia(fa.Title))
                        hasNonMediaAttachments = true;
                }

                if (hasNonMediaAttachments) {
                    this.attachment.setVisibility(VISIBLE);
                } else {
                    this.attachment.setVisibility(GONE);
                }
            } else {
                // Without filtering, the icon shows whenever at least one attachment exists.
                this.attachment.setVisibility((((IAttachmentFeedItem) item).getAttachments() != null && ((IAttachmentFeedItem) item).getAttachments().length > 0 ? VISIBLE : INVISIBLE));
            }
        }

        // The listener reads the field at click time, so a null callback makes taps do nothing.
        attachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attachmentClickListener != null) {
                    attachmentClickListener.onAttachmentClick();
                }
            }
        });
    }

    public void setSecondHeaderVisibility(int visibility) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.secondHeader   = findViewById(R.id.feed_shared_content_second_header);
        this.attachment     = findViewById(R.id.feed_shared_content_second_attachment);

        NBStyle.textView(this.secondHeader, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }
}
