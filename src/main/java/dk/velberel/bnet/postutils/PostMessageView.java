/*
 * View holder for one mail row in the swipeable post list. The constructor looks up the row's
 * views and applies the swipe icon and color chosen by the adapter to the positive background.
 * init fills the row from a PostMessage: sender or recipient, date, subject, a shortened body, the
 * attachment icon and the read marker. The IDualTouch getters let the swipe callback move the main
 * container and show exactly one of the two backgrounds, and onItemClear and resetView put the row
 * back at rest.
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.interfaces.ItemTouchHelperViewHolder;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.IDualTouch;

import java.text.SimpleDateFormat;

public class PostMessageView extends RecyclerView.ViewHolder implements IDualTouch, ItemTouchHelperViewHolder {
    private final TextView sender, subject, date, content, fromLabel;
    private final CharSequence fromLabelText;
    private final ImageView attachmentIcon, readStatus;
    private RelativeLayout mainContainer;
    private final RelativeLayout positiveBackground, negativeBackground;
    /**
     * Body length above which init shortens the preview.
     */
    private final int charLenght = 160;

    public PostMessageView(View itemView, int backgroundIcon, int backgroundColor) {
        super(itemView);
        content = (TextView) itemView.findViewById(R.id.post_item_content);
        date = (TextView) itemView.findViewById(R.id.post_item_date);
        sender = (TextView) itemView.findViewById(R.id.post_item_sender);
        fromLabel = (TextView) itemView.findViewById(R.id.post_item_from);
        // The layout's own label text is kept so that a recycled row that showed the recipient
        // label can switch back to it.
        fromLabelText = fromLabel.getText();
        subject = (TextView) itemView.findViewById(R.id.post_item_subject);
        attachmentIcon = (ImageView) itemView.findViewById(R.id.post_item_attachment);
        readStatus = (ImageView) itemView.findViewById(R.id.post_item_read_status);
        positiveBackground = (RelativeLayout) itemView.findViewById(R.id.post_item_positive_background);


        // init positive background
        ImageView i = positiveBackground.findViewById(R.id.post_item_positive_background_image);
        // Only the positive background gets the icon and color chosen by the adapter; the negative
        // one keeps whatever the layout defines.
        i.setImageResource(backgroundIcon);
        positiveBackground.setBackgroundResource(backgroundColor);

        negativeBackground = (RelativeLayout) itemView.findViewById(R.id.post_item_negative_background);
        mainContainer = (RelativeLayout) itemView.findViewById(R.id.post_item_main_container);
    }

    @Override
    public RelativeLayout getMainContainer() {
        return mainContainer;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Each background getter shows its own background and hides the other, so only one is
        // visible during a swipe.
        negativeBackground.setVisibility(View.VISIBLE);
        positiveBackground.setVisibility(View.GONE);
        return negativeBackground;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        positiveBackground.setVisibility(View.VISIBLE);
        negativeBackground.setVisibility(View.GONE);
        return positiveBackground;
    }

    @Override
    public boolean isSwipeable() {
        return true;
    }

    public void init(PostMessage mail, Context mContext) {
        // Folder value 1 shows the recipient under the alternative label; every other folder shows
        // the sender under the saved layout label.
        if (mail.MailFolder == 1) {
            fromLabel.setText(mContext.getResources().getString(R.string.nempost_to));
            sender.setText(mail.ToName);
        } else {
            fromLabel.setText(fromLabelText);
            sender.setText(mail.FromName);
        }

        // Day, month and four-digit year separated by slashes, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        date.setText(sdf.format(mail.TimeStamp));

        subject.setText(mail.Subject);

        String body = mail.Body;
        // Body must be non-null. A body over 160 characters is cut at the first space at or after
        // index 160 and gets "..." appended; for example, with a space at index 163, characters 0
        // to 162 are kept. If no space follows, indexOf returns -1 and the full body is shown.
        if (body.length() > charLenght){
            int indexSpace = body.indexOf(" ", charLenght);
            if (indexSpace < body.length() && indexSpace > 0){
                String cutBody = body.substring(0, indexSpace);
                body = cutBody + "...";
            }
        }
        content.setText(ViewUtils.replaceBrTags(body));
        // The attachment icon is hidden only when the count is exactly 0.
        attachmentIcon.setVisibility(mail.AttachmentCount == 0 ? View.GONE : View.VISIBLE);
        readStatus.setImageResource(mail.MailOpened ? R.drawable.post_circle_read : R.drawable.post_circle_unread);
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {
        negativeBackground.setVisibility(View.GONE);
        positiveBackground.setVisibility(View.GONE);
        // Called from clearView when a gesture ends. It hides both backgrounds and undoes the
        // swipe translation.
        mainContainer.setTranslationX(0);
    }

    public void resetView() {
        mainContainer.setTranslationX(0);
        // Unlike onItemClear, this leaves visibility alone and resizes both backgrounds to the
        // container's full size. Before layout, the container's width and height are 0.
        positiveBackground.setLayoutParams(new RelativeLayout.LayoutParams(mainContainer.getWidth(), mainContainer.getHeight()));
        negativeBackground.setLayoutParams(new RelativeLayout.LayoutParams(mainContainer.getWidth(), mainContainer.getHeight()));
    }
}
