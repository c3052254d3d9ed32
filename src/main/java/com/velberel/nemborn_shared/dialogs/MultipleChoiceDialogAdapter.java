package com.velberel.nemborn_shared.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of CustomMultipleChoiceDialog: each item's name, in the item's colour when it has one.
 */
public class MultipleChoiceDialogAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<DialogItemModel> items;

    public MultipleChoiceDialogAdapter(Context context, ArrayList<DialogItemModel> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<DialogItemModel>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DialogItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        DialogItemModel item = getItem(position);
        row.setText(item.getName());
        if (item.getColorResource() != 0) {
            row.setTextColor(item.getColorResource());
        }
        return row;
    }
}
