/*
 * Builds a history list row that shows a child's name above a foldable panel of parent contacts.
 * init rebuilds the panel from the Contact: it adds one inflated sub-view and a divider for each
 * parent, or a single placeholder when there are none, and leaves the panel collapsed at zero
 * height. toggleFolding animates the panel open or closed and turns the arrow, and isShown keeps
 * the state between calls. Phone fields are underlined and open the dialer when tapped. The row
 * cannot be swiped and has no swipe containers.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.Contact;
import dk.velberel.bnet.models.ContactParent;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.utils.AnimationUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.IDualTouch;

public class ContactItem extends HistoryItemView implements IDualTouch
{
    private final TextView name;
    private final LinearLayout folder;
    private final LinearLayout container;
    private final LayoutInflater inflater;
    private final ImageView arrow;
    private final Context mContext;
    private Contact contact;
    /**
     * True while the panel is expanded. init resets it because init always collapses the panel.
     */
    private boolean isShown = false;

    public ContactItem(View itemView, Context context)
    {
        super(itemView, context);
        mContext = context;
        name = itemView.findViewById(R.id.history_contact_child_name);
        folder = itemView.findViewById(R.id.history_contact_folder);
        container = itemView.findViewById(R.id.history_contact_container);
        arrow = itemView.findViewById(R.id.history_contact_arrow);

        inflater = (LayoutInflater) itemView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        NBStyle.textView(name, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * Rotates the arrow about its drawable's centre: 180 degrees when wanted is false and none
     * when it is true. toggleFolding passes the state from before the switch, so opening flips the
     * arrow and closing turns it back.
     */
    private void setArrow(boolean wanted)
    {
        Matrix matrix = new Matrix();
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        arrow.setScaleType(ImageView.ScaleType.MATRIX);
        if (!wanted)
        {
            // Drawable bounds are ints, so the pivot uses integer halves. For example, bounds of
            // 25 by 25 put the pivot at 12, 12.
            matrix.postRotate(180, arrow.getDrawable().getBounds().width() / 2, arrow.getDrawable().getBounds().height() / 2);
        }
        else
        {
            matrix.postRotate(0, arrow.getDrawable().getBounds().width() / 2, arrow.getDrawable().getBounds().height() / 2);
        }
        arrow.setImageMatrix(matrix);
    }

    /**
     * Fills one label and value pair of a contact sub-view, and hides both when
     * ViewUtils.isNullOrEmpty reports the data as missing.
     */
    private void setupTextViews(View item, int text, int label, String data, boolean isPhone)
    {
        TextView textView = item.findViewById(text);
        TextView textLabel = item.findViewById(label);

        if (ViewUtils.isNullOrEmpty(data))
        {
            textView.setVisibility(View.GONE);
            textLabel.setVisibility(View.GONE);
        }
        else
        {
            textView.setText(data);
            textView.setVisibility(View.VISIBLE);
            textLabel.setVisibility(View.VISIBLE);
        }
        if (isPhone)
        {
            // Adds the underline flag and keeps the other paint flags.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The dial listener is attached even when the data is empty, but the view is GONE in
            // that case and cannot be tapped.
            textView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission. trim drops only surrounding spaces, so " 12 34 " becomes "tel:12
                    // 34".
                    intent.setData(Uri.parse("tel:" + data.trim()));
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void init(ListItem listItem)
    {
        contact = (Contact) listItem;
        name.setText(contact.ChildName);
        // Clears the sub-views left from an earlier contact, because the same row can be bound
        // again.
        container.removeAllViews();
        ContactParent[] parents = contact.Contacts;
        if (parents != null && parents.length != 0)
        {
            for (ContactParent subItem : parents)
            {
                // Inflated with a null parent, so the layout params on the root of
                // contact_sub_item are not applied.
                View item = inflater.inflate(R.layout.contact_sub_item, null);
                setupTextViews(item, R.id.contact_sub_item_address, R.id.contact_sub_item_address_label, subItem.Address, false);
                setupTextViews(item, R.id.contact_sub_item_name, R.id.contact_sub_item_name_label, subItem.Name, false);
                setupTextViews(item, R.id.contact_sub_item_phone, R.id.contact_sub_item_phone_label, subItem.Phone, true);
                setupTextViews(item, R.id.contact_sub_item_phone2, R.id.contact_sub_item_phone2_label, subItem.Phone2, true);
                setupTextViews(item, R.id.contact_sub_item_mobile, R.id.contact_sub_item_mobile_label, subItem.Mobile, true);
                setupTextViews(item, R.id.contact_sub_item_email, R.id.contact_sub_item_email_label, subItem.Email, false);
                setupTextViews(item, R.id.contact_sub_item_email2, R.id.contact_sub_item_email2_label, subItem.Email2, false);

                container.addView(item);
                View divider = inflater.inflate(R.layout.divider, null);
                container.addView(divider);
            }
        }
        else
        {
            View none = inflater.inflate(R.layout.contact_no_item, null);
            container.addView(none);
        }
        // A height of 0 collapses the panel without animation, and toggleFolding expands it later.
        container.getLayoutParams().height = 0;
        container.requestLayout();
        isShown = false;
    }

    public void toggleFolding()
    {
        setArrow(isShown);
        if (!isShown)
        {
            AnimationUtils.expand(container);
        }
        else
        {
            AnimationUtils.collapse(container);
        }

        // Flipped after the animation starts, so the next call reverses it.
        isShown = !isShown;
    }

    @Override
    public boolean isSwipeable()
    {
        return false;
    }

    /**
     * Returns null because isSwipeable is false and the row has no swipe backgrounds.
     */
    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear()  {

    }

    public void restoreToNormal() {

    }
}
