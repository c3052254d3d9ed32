/*
 * Shows a single line of text as a history row that cannot be swiped. init takes the text from the
 * TextItem, and because isSwipeable is false, the touch callback never asks for the null
 * containers.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.views.IDualTouch;

public class TextItemView extends HistoryItemView implements IDualTouch
{
    private final TextView textView;

    public TextItemView(View itemView, Context context)
    {
        super(itemView, context);
        textView = (TextView) itemView.findViewById(R.id.history_text_item_view_text);

        NBStyle.textView(textView, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background);
    }

    @Override
    public void init(ListItem item) {
        // The cast needs the adapter to bind only TextItem items to this holder.
        TextItem textItem = ((TextItem)item);
        textView.setText(textItem.getText());
    }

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
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
