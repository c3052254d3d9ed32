/*
 * A tappable row that shows a header and the chosen date, opens a date picker dialog on click and
 * reports accepted dates to a listener. A picked date must pass isDayAllowed against optional
 * opening hours before setDate stores it, updates the hint and notifies the listener. Optional min
 * and max bounds, in milliseconds with 0 meaning unset, are applied to each dialog as it opens.
 * setOnDateChangeListener must be called before init for the initial date to be reported.
 */
package dk.velberel.bnet.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberel.nemborn_shared.utils.LocaleUtils;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CustomDatePickerButton extends RelativeLayout {
    public interface OnDateChangeListener {
        public void dateChanged(Date date);
    }
    private TextView text;
    private TextView hint;
    private Date date;
    private InstitutionOpeningHours mInstitutionOpeningHours;
    private long minDate = 0, maxDate = 0;

    public CustomDatePickerButton(Context ctx) {
        super(ctx);

        View.inflate(ctx, R.layout.button_selector, this);
        // A view inflated from code does not get onFinishInflate from the framework, so it is
        // called here to bind and style the text views; the attribute constructor relies on XML
        // inflation calling it.
        onFinishInflate();
    }

    public CustomDatePickerButton(Context context, AttributeSet a) {
        super(context, a);

        View.inflate(context, R.layout.button_selector, this);
    }

    /**
     * With no opening hours every day is allowed; otherwise the weekday must have business hours,
     * so a day whose getBusinessHours returns null is rejected.
     */
    private boolean isDayAllowed(Calendar cal) {
        if (mInstitutionOpeningHours == null) {
            return true;
        }

        return mInstitutionOpeningHours.getBusinessHours(cal.get(Calendar.DAY_OF_WEEK)) != null;
    }

    DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Starts from the current time and overwrites only year, month and day, so the stored
            // date carries the time of day at which it was picked; monthOfYear is zero-based, as
            // Calendar.MONTH expects.
            Calendar cal = Calendar.getInstance(Config.locale);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // A rejected day shows a toast and leaves the previous date in place.
            if (!isDayAllowed(cal)) {
                Toast.makeText(getContext(), getResources().getString(R.string.datepicker_dialog_error_invalid_date), Toast.LENGTH_LONG).show();
            } else
                setDate(cal.getTime());
        }
    };

    public Calendar getCalendar() {
        Calendar ret = Calendar.getInstance(Config.locale);
        // Requires a date to have been set first.
        ret.setTime(date);
        return ret;
    }

    public Date getDate() {
        return date;
    }

    public void init(String header, Date crtDate) {
        text.setText(header);
        setDate(crtDate);

        setOnClickListener();
    }

    private void setOnClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance(Config.locale);
                // With no date yet, the dialog opens on today.
                if (getDate() != null) cal.setTime(getDate());

                final DatePickerDialog dp = new DatePickerDialog(getContext(),
                        datePicker, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                dp.setButton(DatePickerDialog.BUTTON_NEGATIVE, getContext().getString(R.string.datepicker_dialog_cancel), dp);

                // A bound of 0 means no limit, so only nonzero bounds reach the picker.
                if (minDate != 0) {
                    dp.getDatePicker().setMinDate(minDate);
                }

                if (maxDate != 0) {
                    dp.getDatePicker().setMaxDate(maxDate);
                }

                dp.show();
            }
        });
    }

    /**
     * Unlike the other init, crtDate is only shown, as the subheader followed by its day and month
     * in parentheses, and passed to the listener; the date field is not changed, so getDate does
     * not return crtDate.
     */
    public void init(String header, Date crtDate, String subheader) {
        text.setText(header);

        String postfix = "(" + DateUtil.getFormattedDateStringFromDate("dd. MMMM", Config.locale, crtDate) + ")";
        setHint(subheader + postfix);

        if (this.mListener != null) this.mListener.dateChanged(crtDate);

        setOnClickListener();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        text = findViewById(R.id.button_text);
        hint = findViewById(R.id.button_hint);

        NBStyle.textView(text, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(hint, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
    }

    public void setDate(Date date) {
        this.date = date;

        // Formats with the app locale and shows the weekday followed by the day and month in
        // parentheses.
        String dateFormatted = DateUtil.getFormattedDateStringFromDate("EEEE (dd. MMMM)", LocaleUtils.getAppLocale(), date);

        setHint(dateFormatted);

        if (this.mListener != null) this.mListener.dateChanged(date);
    }

    public void setHint(String value) {
        hint.setText(value);
    }

    public void setMaxDate(long max) {
        this.maxDate = max;
    }

    public void setMinDate(long min) {
        this.minDate = min;
    }

    private OnDateChangeListener mListener;

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.mListener = listener;
    }

    public void setOpeningHours(InstitutionOpeningHours openingHours) {
        this.mInstitutionOpeningHours = openingHours;
    }

    public void setText(String value) {
        text.setText(value);
    }
}
