/*
 * Shows a date picker dialog whose starting date, optional message and button labels come from the
 * fragment arguments, falling back to today's date and string resources. The picked date reaches
 * the listener given to setCallback only when the positive button is pressed; the negative button
 * just closes the dialog. setCallback must therefore be called before the user confirms, or the
 * choice is dropped.
 */
package dk.velberel.bnet.fragments.pickers;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import dk.velberel.bnet.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
{
    private DatePickerDialog.OnDateSetListener callback;

    public DatePickerFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A theme of zero lets setStyle use the default theme for STYLE_NORMAL.
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // get todays date as defaults
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so a "Month" argument must be zero-based too; for
        // example 0 means January, and the value goes to the dialog unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String message = null, confirmText = getString(R.string.generic_button_text_ok), cancelText = getString(R.string.Aflys);

        // if there is arguments then check for key values
        if (getArguments() != null) {
            if (getArguments().containsKey("Day"))
                day = getArguments().getInt("Day");
            if (getArguments().containsKey("Month"))
                month = getArguments().getInt("Month");
            if (getArguments().containsKey("Year"))
                year = getArguments().getInt("Year");
            if (getArguments().containsKey("Message"))
                message = getArguments().getString("Message");
            if (getArguments().containsKey("ConfirmText"))
                confirmText = getArguments().getString("ConfirmText");
            if (getArguments().containsKey("CancelText"))
                cancelText = getArguments().getString("CancelText");
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), null, year, month, day);
        // The dialog is built with a null listener, and this positive button replaces the default
        // one so the picker's current values go to the stored callback instead.
        dialog.setButton(Dialog.BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With no callback set, confirming only closes the dialog.
                if (callback != null) {
                    DatePicker dp = dialog.getDatePicker();
                    callback.onDateSet(dp, dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                }
            }
        });
        dialog.setButton(Dialog.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (message != null)
            dialog.setMessage(message);

        // Turns off the picker's calendar view; the @SuppressLint("NewApi") on the method silences
        // lint's API-level check for calls like this.
        dialog.getDatePicker().setCalendarViewShown(false);

        return dialog;
    }

    public void setCallback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
    }
}
