package com.velberel.nemborn_shared.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDateMeta;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the simple system dialogs the form engine opens.
 */
public class SimpleDialogBuildUtils {

    /**
     * Shows a date picker on today's date, bounded by the field's DateMin/DateMax (each read with
     * its own format, the JSON date format when none is given). The pick goes to the listener.
     */
    public static DatePickerDialog buildDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, FormFieldInputDateMeta meta) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (meta != null) {
            Date min = parse(meta.getDateMin(), meta.getDateMinFormat());
            Date max = parse(meta.getDateMax(), meta.getDateMaxFormat());
            if (min != null) {
                dialog.getDatePicker().setMinDate(min.getTime());
            }
            if (max != null) {
                dialog.getDatePicker().setMaxDate(max.getTime());
            }
        }
        dialog.show();
        return dialog;
    }

    private static Date parse(String value, String format) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String pattern = format == null || format.isEmpty() ? NBDateUtil.dateFormat_JSON : format;
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }
}
