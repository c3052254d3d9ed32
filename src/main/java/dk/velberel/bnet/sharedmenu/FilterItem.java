/*
 * Builds a history list row with a text field that filters the list as the user types. When the
 * bound FilterDataItem is enabled, init attaches a text watcher that passes each new text to the
 * item's filter. The cancel image clears the field, which then triggers the filter with an empty
 * string. A disabled item disables both views, and the row is never swipeable.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.views.IDualTouch;

public class FilterItem extends HistoryItemView implements IDualTouch
{

    private final EditText filterView;
    private final ImageView cancel;
    /**
     * The text last sent to the filter, kept so that unchanged text does not cause repeated calls.
     */
    private String lastString;
    private final Context mContext;
    private TextWatcher textWatcher;

    public FilterItem(View itemView, Context context)
    {
        super(itemView, context);
        mContext = context;
        filterView = itemView.findViewById(R.id.history_filter_text);
        cancel = itemView.findViewById(R.id.history_filter_image);

        NBStyle.textView(filterView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    public void init(ListItem listItem)
    {
        FilterDataItem fdi = (FilterDataItem) listItem;

        // Reset on each bind, so the next non-empty text is passed on even if it equals the text
        // from an earlier item.
        lastString = "";
        // A null item leaves the views as they were, with any earlier watcher still attached.
        if(fdi != null)
        {
            if(fdi.isEnabled())
            {
                filterView.setEnabled(true);
                filterView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                cancel.setEnabled(true);
                // Removes the watcher from an earlier bind. Without this, each rebind would add
                // another watcher and the filter would run several times per keystroke.
                if(textWatcher != null)
                {
                    filterView.removeTextChangedListener(textWatcher);
                }
                textWatcher = new TextWatcher(){

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Skips the call when the text did not change, as when setText sets the
                        // same string again.
                        if(!s.toString().equals(lastString))
                        {
                            lastString = s.toString();
                            fdi.filter(lastString);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                filterView.addTextChangedListener(textWatcher);

                cancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Clearing fires onTextChanged, which sends an empty string to the filter
                        // unless the field was already empty.
                        filterView.setText("");
                    }
                });
            }
            else
            {
                filterView.setEnabled(false);
                cancel.setEnabled(false);
            }
        }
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
    public void onItemSelected() {

    }

    @Override
    public void onItemClear()  {

    }

    @Override
    public boolean isSwipeable() {
        // The filter row is never swiped, which is why the container getters above return null.
        return false;
    }
}
