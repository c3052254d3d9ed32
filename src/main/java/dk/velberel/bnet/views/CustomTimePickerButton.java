/*
 * A tappable row that shows a header and a time of day, lets the user pick a new time in a 24-hour
 * dialog, and keeps that time within minimum and maximum bounds that default to 0:00 and 23:59.
 * isValidTime checks each picked time before setDate stores it. setDate and both bound setters
 * then run updateHint, which clamps the stored date into the bounds and writes the hint. The
 * listener receives both the new and the previous date, and with hasNothingButton the dialog also
 * offers a button that clears the time.
 */
package dk.velberel.bnet.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Calendar;
import java.util.Date;

public class CustomTimePickerButton extends RelativeLayout {
    public interface OnDateChangeListener {
        public void dateChanged(Date newDate, Date oldDate);
    }
    private TextView text;
    private TextView hint;
    private Date date;
    private ImageView selectArrow;
    /**
     * Inclusive bounds on the selectable time; setMinimumTime and setMaximumTime keep each one
     * within 0–23 and 0–59.
     */
    private int minHour = 0, maxHour = 23, minMinute = 0, maxMinute = 59;

    public CustomTimePickerButton(Context ctx) {
        super(ctx);

        View.inflate(ctx, R.layout.custom_time_picker, this);
    }

    public CustomTimePickerButton(Context context, AttributeSet a) {
        super(context, a);

        View.inflate(context, R.layout.custom_time_picker, this);
    }

    /**
     * Accepts minHour at or after minMinute, maxHour at or before maxMinute, and any hour strictly
     * between them. Example with bounds 8:30 to 17:00: 8:45 and 17:00 pass, 12:10 passes by the
     * third branch, and 8:15 and 17:05 fail.
     */
    private boolean isValidTime(Calendar time) {
        if (time.get(Calendar.HOUR_OF_DAY) == minHour && time.get(Calendar.MINUTE) >= minMinute) {
            return true;
        } else if (time.get(Calendar.HOUR_OF_DAY) == maxHour && time.get(Calendar.MINUTE) <= maxMinute) {
            return true;
        } else if(time.get(Calendar.HOUR_OF_DAY) < maxHour && time.get(Calendar.HOUR_OF_DAY) > minHour) {
            return true;
        }
        return false;
    }

    TimePickerDialog.OnTimeSetListener timePicker = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute are replaced, so the date part is the day on which the time was
            // picked.
            Calendar time = Calendar.getInstance(Config.locale);
            time.set(Calendar.HOUR_OF_DAY, hourOfDay);
            time.set(Calendar.MINUTE, minute);

            if (!isValidTime(time)) {
                String format = getResources().getString(R.string.timepicker_dialog_alert_invalid_business_hours);
                // Minutes under 10 get a leading zero and hours get none, e.g. bounds 8:05 to
                // 17:30 read as "8:05" and "17:30" in the message.
                format = String.format(format, minHour + ":" +
                                (minMinute < 10 ? "0" + minMinute : minMinute + ""),
                        maxHour + ":" +
                                (maxMinute < 10 ? "0" + maxMinute : maxMinute + ""));
                Toast.makeText(getContext(), format, Toast.LENGTH_LONG).show();
            } else {
                setDate(time.getTime());
            }
        }
    };

    public Date getDate() {
        return date;
    }

    public String getHint() {
        return hint.getText().toString();
    }

    public void init(String header, Date crtDate, final boolean hasNothingButton) {
        text.setText(header);
        setDate(crtDate);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance(Config.locale);

                // With no date the dialog opens on the current time.
                cal.setTime(date != null ? date : new Date());

                TimePickerDialog dp = new TimePickerDialog(getContext(),
                        timePicker,
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        true
                );

                dp.setButton(TimePickerDialog.BUTTON_NEGATIVE, getContext().getString(R.string.timepicker_dialog_cancel), dp);
                if (hasNothingButton) {
                    // Clearing sets the field directly instead of going through setDate, so the
                    // listener is not told; the hint then shows the Ikke_angivet string.
                    dp.setButton(TimePickerDialog.BUTTON_NEUTRAL, getContext().getString(R.string.timepicker_dialog_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            date = null;
                            updateHint();
                        }
                    });
                }
                dp.show();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        text = findViewById(R.id.button_text);
        hint = findViewById(R.id.button_hint);
        selectArrow = findViewById(R.id.imageview_select_arrow);

        NBStyle.textView(text, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(hint, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
    }

    public void setPickerSelectable(boolean isSelectable) {
        // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift.
        selectArrow.setVisibility((isSelectable?View.VISIBLE:View.INVISIBLE));
        setClickable(isSelectable);
    }

    public void setDate(Date date) {
        // The previous date is copied before the field is replaced so that the listener gets it as
        // oldDate; it is null when there was none.
        Date oldDate = null;
        if (this.date != null) {
            oldDate = new Date(this.date.getTime());
        }
        this.date = date;

        updateHint();

        // The listener receives the date as passed in, before updateHint clamps it, while getDate
        // returns the clamped value.
        if (this.mListener != null) {
            this.mListener.dateChanged(date, oldDate);
        }
    }

    private void updateHint() {
        if (date != null) {
            Calendar cal = Calendar.getInstance(Config.locale);
            cal.setTime(date);
            // Clamps the time into the bounds, e.g. bounds 7:00 to 16:00 turn 6:30 into 7:00 and
            // 16:45 into 16:00. The day and seconds are kept, and the clamped value replaces the
            // field.
            if (cal.get(Calendar.HOUR_OF_DAY) < minHour ||
                    (cal.get(Calendar.HOUR_OF_DAY) == minHour && cal.get(Calendar.MINUTE) < minMinute)) {
                cal.set(Calendar.HOUR_OF_DAY, minHour);
                cal.set(Calendar.MINUTE, minMinute);
            } else if (cal.get(Calendar.HOUR_OF_DAY) > maxHour ||
                    (cal.get(Calendar.HOUR_OF_DAY) == maxHour && cal.get(Calendar.MINUTE) > maxMinute)) {
                cal.set(Calendar.HOUR_OF_DAY, maxHour);
                cal.set(Calendar.MINUTE, maxMinute);
            }
            date = cal.getTime();
            setHint(LocalizedDate.shortTime(date));
        } else {
            // A null date shows the Ikke_angivet string.
            setHint(getContext().getString(R.string.Ikke_angivet));
        }
    }

    public void setHint(String value) {
        hint.setText(value);
    }

    private OnDateChangeListener mListener;

    public void setMaximumTime(int hour, int minute) {
        // Out-of-range input is pinned rather than rejected, e.g. 25 and 70 become 23:59;
        // updateHint then re-clamps any stored date to the new bound.
        if (hour < 0) hour = 0;
        if (hour > 23) hour = 23;
        if (minute < 0) minute = 0;
        if (minute > 59) minute = 59;

        this.maxHour = hour;
        this.maxMinute = minute;

        updateHint();
    }

    public void setMinimumTime(int hour, int minute) {
        if (hour < 0) hour = 0;
        if (hour > 23) hour = 23;
        if (minute < 0) minute = 0;
        if (minute > 59) minute = 59;

        this.minHour = hour;
        this.minMinute = minute;

        updateHint();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.mListener = listener;
    }

    public void setText(String data) {
        text.setText(data);
    }
}
