/*
 * Wraps any adapter in DefaultTextAdapter, which adds row 0 showing getPrompt() and shifts every
 * other row down by one. Code outside sees the inner adapter's positions: setSelection adds one,
 * while getSelectedItemPosition and the listener wrapper subtract one. The open list is the one
 * exception, because it reports raw rows. performClick sets choosingFromList so that the next
 * setSelection passes its row through unshifted.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that shows its prompt as default text until the user picks an entry. The prompt sits
 * in front of the adapter's entries as an extra first row that cannot be picked from the list;
 * setSelection, getSelectedItemPosition and the item selected listener keep using the adapter's
 * own positions, and the listener is not told about the default text.
 */
public class SpinnerWithDefaultText extends AppCompatSpinner {

    /**
     * Inflated for the default text row in the closed spinner.
     */
    private int layout = android.R.layout.simple_spinner_item;

    // True while the list is open; the list selects by row, counting the default text row.
    private boolean choosingFromList;

    public SpinnerWithDefaultText(Context context) {
        super(context);
    }

    public SpinnerWithDefaultText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerWithDefaultText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout of the default text row; it must be a TextView or hold android.R.id.text1.
     */
    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // A fresh wrapper is made on each call; a null adapter stays null.
        super.setAdapter(adapter == null ? null : new DefaultTextAdapter(adapter));
    }

    @Override
    public boolean performClick() {
        // The list opens through performClick, and a pick in it calls setSelection with a row that
        // already counts the default text.
        choosingFromList = true;
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus clears the flag, so a list closed without a pick does not leave
        // the next programmatic setSelection unshifted.
        if (hasWindowFocus) {
            choosingFromList = false;
        }
    }

    @Override
    public void setSelection(int position) {
        if (choosingFromList) {
            choosingFromList = false;
            super.setSelection(position);
            return;
        }
        // Example: setSelection(0) selects row 1, the first adapter entry; setSelection(-1)
        // selects row 0 and shows the default text again.
        super.setSelection(position + 1);
    }

    @Override
    public int getSelectedItemPosition() {
        // Returns -1 while the default text row is selected.
        return super.getSelectedItemPosition() - 1;
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the default text and is not reported; row 3 reaches the listener as
                // position 2. The id already comes from the inner adapter through getItemId.
                if (position > 0) {
                    listener.onItemSelected(parent, view, position - 1, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    private class DefaultTextAdapter implements SpinnerAdapter {
        private final SpinnerAdapter adapter;

        DefaultTextAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // Even an empty adapter gives one row, so the default text always has a row.
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 returns the prompt, a CharSequence, rather than an adapter item.
            return position == 0 ? getPrompt() : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The default text view is inflated fresh on each call instead of reusing
                // convertView.
                View view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
                TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
                if (text != null) {
                    text.setText(getPrompt());
                }
                return view;
            }
            // convertView is not passed on, because it could be the default text view; the inner
            // adapter builds its own view.
            return adapter.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The default text is not offered in the list.
            if (position == 0) {
                View empty = new View(getContext());
                // A zero-height view keeps row 0 in the list, so list rows still match the
                // wrapper's rows while nothing shows.
                empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return empty;
            }
            return adapter.getDropDownView(position - 1, null, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps the spinner and its list from recycling views across
            // rows.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Follows the inner adapter, not getCount, so an empty adapter reports empty despite
            // the default text row.
            return adapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers attach to the inner adapter, so its changes reach the spinner directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
