/*
 * Routes a TimePicker's hour and minute changes to one of two static handlers on
 * FormPickerDateDialog, chosen by a kind fixed at construction, passing the stored dialog along.
 */
package com.velberel.nemborn_shared.components.datepicker;

import android.widget.TimePicker;

public final class FormPickerTimeChangedListener implements TimePicker.OnTimeChangedListener {
    // Selects which dialog handler receives the time change.
    public final int kind;
    public final FormPickerDateDialog dialog;

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        switch (this.kind) {
            case 0:
                FormPickerDateDialog.onFirstTimeChanged(this.dialog, timePicker, hourOfDay, minute);
                return;
            // Any kind other than 0 lands here, not only 1, so kinds 1, 2 or -1 all reach the
            // second handler.
            default:
                FormPickerDateDialog.onSecondTimeChanged(this.dialog, timePicker, hourOfDay, minute);
                return;
        }
    }

    public FormPickerTimeChangedListener(FormPickerDateDialog formPickerDateDialog, int kind) {
        this.kind = kind;
        this.dialog = formPickerDateDialog;
    }
}
