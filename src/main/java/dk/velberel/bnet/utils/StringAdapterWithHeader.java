package dk.velberel.bnet.utils;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A dialog list of strings, sorted and grouped under a header row per first letter. Rows are
 * translated back with getItemSelectedPosition to the index of the string in the order it was
 * added, so callers can look the choice up in their own list.
 */
public class StringAdapterWithHeader extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final List<String> items = new ArrayList<>();
    /** One entry per row: a header text, or the index of a string in items. */
    private final List<Object> rows = new ArrayList<>();

    public StringAdapterWithHeader() {
    }

    public void addAll(List<String> strings) {
        items.addAll(strings);
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * The index in the added strings of the string at row, or -1 for a header row.
     */
    public int getItemSelectedPosition(int row) {
        Object entry = rows.get(row);
        return entry instanceof Integer ? (Integer) entry : -1;
    }

    private void buildRows() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, (a, b) -> items.get(a).compareToIgnoreCase(items.get(b)));

        rows.clear();
        String currentHeader = null;
        for (Integer index : order) {
            String header = headerOf(items.get(index));
            if (!header.equals(currentHeader)) {
                rows.add(header);
                currentHeader = header;
            }
            rows.add(index);
        }
    }

    private static String headerOf(String item) {
        String trimmed = item == null ? "" : item.trim();
        return trimmed.isEmpty() ? "#" : trimmed.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public String getItem(int position) {
        Object entry = rows.get(position);
        return entry instanceof Integer ? items.get((Integer) entry) : (String) entry;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Integer ? TYPE_ITEM : TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean header = getItemViewType(position) == TYPE_HEADER;
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                    header ? android.R.layout.simple_list_item_1 : android.R.layout.select_dialog_item, parent, false);
            if (header) {
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
            }
        }
        view.setText(getItem(position));
        return view;
    }
}
