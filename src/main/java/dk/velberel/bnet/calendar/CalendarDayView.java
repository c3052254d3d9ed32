/*
 * A small calendar-strip cell: it inflates a layout holding a weekday letter, a day number, a dot
 * and an absence icon, and styles the two texts. The constructor must finish (inflate, then
 * initFields) before any setter runs, since the setters use the views found there. setDate records
 * the date and fills both texts in the device locale. The remaining setters restyle only the
 * number, while the dot and icon are public for callers to show or hide.
 */
package dk.velberel.bnet.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDayView extends LinearLayout {

    private final Context mContext;
    /**
     * Public so the owning calendar can toggle the event dot and absence icon directly.
     */
    public View dotView;
    public ImageView imgAbsence;
    private TextView txtDay;
    private TextView txtDate;
    private Date dateContent;

    public CalendarDayView(Context context) {
        super(context);
        mContext = context;
        // The layout is inflated into this view first, because initFields looks up its children.
        inflate(context, R.layout.feed_meta_day_item, this);
        initFields();
    }

    private void initFields() {
        txtDay = findViewById(R.id.feed_meta_day_letter);
        txtDate = findViewById(R.id.feed_meta_day_number);
        dotView = findViewById(R.id.feed_meta_day_dotholder);
        imgAbsence = findViewById(R.id.feed_meta_day_absence_icon_holder);
        NBStyle.textView(txtDay, NBStyle.Weight.light, NBStyle.Size.text_very_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(txtDate, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
    }

    public Date getDate() {
        return dateContent;
    }

    public void setDate(Date date) {
        dateContent = date;
        // Pattern "E" yields the short weekday name in the configured locale; only its first
        // character is shown, upper-cased, so "Wed" becomes "W".
        DateFormat dayFormatter = new SimpleDateFormat ( "E", mContext.getResources().getConfiguration().locale);
        txtDay.setText(dayFormatter.format(date).substring(0,1).toUpperCase());
        // "dd" pads to two digits, so the 5th shows as "05".
        DateFormat dateFormatter = new SimpleDateFormat ( "dd", mContext.getResources().getConfiguration().locale);
        txtDate.setText(dateFormatter.format(date));
    }

    public void setNumberBackground(int res) {
        txtDate.setBackgroundResource(res);
    }

    public void setNumberTextColor(int color) {
        txtDate.setTextColor(color);
    }

    public void setNumberBackground(Drawable drawable) {

        txtDate.setBackground(drawable);
    }

}
