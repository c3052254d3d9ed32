package com.velberel.nemborn_shared.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;

import java.util.ArrayList;

/**
 * The type Custom multiple choice dialog.
 */
public class CustomMultipleChoiceDialog extends Dialog {

    private TextView tvTitle;
    private ListView listView;
    private View mainView;

    /**
     * Instantiates a new Multiple choice dialog.
     *
     * @param context the context
     */
    public CustomMultipleChoiceDialog(Context context) {
        super(context);
        this.setCancelable(true);
        this.initViews();
    }

    /**
     * Instantiates a new Multiple choice dialog.
     *
     * @param context the context
     * @param theme   the theme
     */
    public CustomMultipleChoiceDialog(Context context, int theme) {
        super(context, theme);
        this.setCancelable(true);
        this.initViews();
    }

    /**
     * Each call builds a new adapter, so calling init again replaces the whole list.
     */
    private void initAdapter(ListView listView, ArrayList<DialogItemModel> items) {
        MultipleChoiceDialogAdapter adapter = new MultipleChoiceDialogAdapter(this.getContext(), items);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        // Views are inflated in the constructor so setListViewListener works before init, but the
        // view is only attached as content in init.
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_multiple_choice, null);
        listView = mainView.findViewById(R.id.listview_select_dialog_item);
        tvTitle = mainView.findViewById(R.id.textview_dialog_title_text);
    }

    /**
     * Sets the title and items and shows the content view without a window title.
     *
     * @param items the items
     * @param title the title
     */
    public void init(ArrayList<DialogItemModel> items, String title) {
        tvTitle.setText(title);
        initAdapter(listView, items);
        // Must run before setContentView, or Android throws; for the same reason init can only be
        // called once per dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mainView);
    }

    /**
     * Sets list item listener.
     *
     * @param listener the listener
     */
    public void setListViewListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
