/*
 * Serves one click listener for both options of an image-picker dialog: the tag picks the primary
 * or secondary handler, and each gets the same result listener and dialog along with the clicked
 * view.
 */
package app.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velberel.nemborn_shared.components.imagepicker.listener.ResultListener;
import com.velberel.nemborn_shared.components.imagepicker.util.DialogHelper;

public final class DialogClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final ResultListener listener;
    public final AlertDialog dialog;

    public DialogClickDispatcher(ResultListener listener, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Tag 0 means the primary option; every other value, not only 1, runs the secondary
        // handler.
        switch (kind) {
            case 0:
                DialogHelper.onPrimaryOptionClick(listener, dialog, v);
                break;
            default:
                DialogHelper.onSecondaryOptionClick(listener, dialog, v);
        }
    }
}
