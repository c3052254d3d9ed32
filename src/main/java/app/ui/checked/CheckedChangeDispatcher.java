/*
 * Routes a checked-change event to one of two static handlers, chosen by an integer tag set at
 * construction, and passes along the stored view.
 */
package app.ui.checked;

import android.view.View;
import android.widget.CompoundButton;

import com.velberel.nemborn_shared.components.form.elements.toggle.FormViewToggle;
import com.google.android.material.chip.Chip;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final View view;

    public CheckedChangeDispatcher(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only 0 reaches the toggle handler; any other tag casts the view to Chip, which throws
        // ClassCastException if it is not one.
        switch (kind) {
            case 0:
                FormViewToggle.onSwitchChecked((FormViewToggle) view, buttonView, isChecked);
                break;
            default:
                Chip.a((Chip) view, buttonView, isChecked);
        }
    }
}
