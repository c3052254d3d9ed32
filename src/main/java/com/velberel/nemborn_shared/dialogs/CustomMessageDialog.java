package com.velberel.nemborn_shared.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;

/**
 * The type Custom message dialog.
 */
public class CustomMessageDialog extends AlertDialog.Builder {
    private TextView tvContent;

    /**
     * Instantiates a new Custom message dialog.
     *
     * @param context the context
     * @param title   the title
     * @param content the content
     */
    public CustomMessageDialog(Context context, String title, String content) {
        super(context);
        // The title is set first; initViews then inflates the body layout and attaches it as the
        // builder's custom view.
        initContent(title);
        initViews(content);
    }

    /**
     * Instantiates a new Custom message dialog without title or content.
     *
     * @param context the context
     */
    public CustomMessageDialog(Context context) {
        // This constructor sets neither title nor view, and tvContent stays null, so the caller
        // configures the builder.
        super(context);
    }

    private void initContent(String title) {
        this.setTitle(title);
    }

    private void initViews(String content) {
        // Inflated without a parent because setView hosts it; the root's layout params are
        // therefore ignored.
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_message, null);
        this.tvContent = mainView.findViewById(R.id.input_dialog_content);
        tvContent.setText(content);
        this.setView(mainView);
    }
}
