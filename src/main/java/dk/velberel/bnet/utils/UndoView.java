package dk.velberel.bnet.utils;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;

/**
 * Bar shown while removed rows wait to be deleted: a text with the number of pending items and an
 * undo button that hands the click to the DeleteWithUndo that owns the bar.
 */
public class UndoView extends RelativeLayout {

    private final TextView mText;
    private final RelativeLayout mUndoButton;

    public UndoView(Context context) {
        super(context);
        inflate(context, R.layout.undo_layout, this);
        mText = (TextView) findViewById(R.id.undo_layout_undo_text);
        mUndoButton = (RelativeLayout) findViewById(R.id.undo_layout_undo_button);
    }

    public void init(DeleteWithUndo deleteWithUndo) {
        mUndoButton.setOnClickListener(deleteWithUndo);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
