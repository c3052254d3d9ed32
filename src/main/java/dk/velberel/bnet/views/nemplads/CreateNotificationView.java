/*
 * A scroll view for composing a notification in steps: choose a date, choose a day care, then
 * create it. Child views are only looked up in onFinishInflate, so the view must be inflated from
 * a layout before any setter or loading method runs; the constructors do no setup. Taps on the
 * three buttons are forwarded to an optional listener. The host drives visibility: the loading
 * methods swap a spinner with the day-care picker, choosing a day care reveals the create row, and
 * clearing the date hides the day-care section.
 */
package dk.velberel.bnet.views.nemplads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.nemplads.Institution;

import java.util.Date;

public class CreateNotificationView extends ScrollView {
    private CreateNotificationListener listener;
    private Button btnDayCarePicker;
    private Button btnDatePicker;
    private Button btnCreateNotification;

    private View rlSelectDayCareView;
    private View pbLoading;
    private View tvSelectDayCareTitle;
    private View rlCreateNotificationItem;

    public CreateNotificationView(Context context) {
        super(context);
    }

    public CreateNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not change rlSelectDayCareView, so the container only shows if startLoadingDayCares has
     * already made it visible.
     */
    public void finishLoadingDayCares() {
        pbLoading.setVisibility(View.GONE);
        tvSelectDayCareTitle.setVisibility(View.VISIBLE);
        btnDayCarePicker.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        btnDatePicker = (Button) this.findViewById(R.id.btnDatePicker);
        btnDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setNotificationListener has been called are dropped instead of
                // failing.
                if (listener != null) {
                    listener.onSelectDateClicked();
                }
            }
        });

        rlSelectDayCareView = this.findViewById(R.id.rlSelectDayCareView);
        // These three children are looked up inside rlSelectDayCareView, so their ids must belong
        // to that container in the layout.
        pbLoading = rlSelectDayCareView.findViewById(R.id.pbLoading);
        tvSelectDayCareTitle = rlSelectDayCareView.findViewById(R.id.tvSelectDayCareTitle);

        btnDayCarePicker = (Button) rlSelectDayCareView.findViewById(R.id.btnDayCarePicker);
        btnDayCarePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectDayCareClicked();
                }
            }
        });

        rlCreateNotificationItem = this.findViewById(R.id.rlCreateNotificationItem);

        btnCreateNotification = (Button) this.findViewById(R.id.btnCreateNotification);
        btnCreateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCreateDayCareClicked();
                }
            }
        });
    }

    public void setNotificationListener(CreateNotificationListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Date date) {
        if (date != null) {
            // All three conversions reuse argument 1: the literal "d. " is followed by the day
            // without a leading zero, the full month name in Config.locale and the four-digit
            // year, each followed by a dot.
            btnDatePicker.setText(String.format(
                    Config.locale,
                    "d. %1$te. %1$tB. %1$tY",
                    date));
        } else {
            // A null date restores the prompt and hides the day-care section, but leaves the
            // day-care button text and rlCreateNotificationItem as they were.
            btnDatePicker.setText(getResources().getString(R.string.nemplads_notifications_create_date_prompt));
            rlSelectDayCareView.setVisibility(GONE);
        }
    }

    public void setSelectedDayCare(Institution daycare) {
        if (daycare != null) {
            // The label comes from Institution.toString, and the create row is shown only while a
            // day care is set.
            btnDayCarePicker.setText(daycare.toString());
            rlCreateNotificationItem.setVisibility(VISIBLE);
        } else {
            btnDayCarePicker.setText(getResources().getString(R.string.nemplads_notifications_create_select_daycare_prompt));
            rlCreateNotificationItem.setVisibility(GONE);
        }
    }

    /**
     * The title and picker use INVISIBLE rather than GONE, so they keep their layout space while
     * the spinner shows.
     */
    public void startLoadingDayCares() {
        rlSelectDayCareView.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        tvSelectDayCareTitle.setVisibility(View.INVISIBLE);
        btnDayCarePicker.setVisibility(View.INVISIBLE);
    }

    /**
     * One callback per button; onCreateDayCareClicked fires from the create-notification button.
     */
    public interface CreateNotificationListener {
        void onSelectDateClicked();
        void onSelectDayCareClicked();
        void onCreateDayCareClicked();
    }
}
