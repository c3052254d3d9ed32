/*
 * A vertical view built entirely in code, holding a progress spinner, a bold create row, and a
 * scroll area with one divider and one two-line row per notification. The constructor builds the
 * fixed parts once. setNotifications rebuilds only the scrolled list, and setLoading swaps the
 * spinner with the scroll area. The create row and every notification row pass taps to the one
 * listener from setNotificationsListener. That listener is read when the tap happens, so it may be
 * set or replaced after the rows exist.
 */
package dk.velberel.bnet.views.nemplads;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.nemplads.Notification;

import java.util.ArrayList;

/**
 * The child's availability notifications, one row per institution and start date, with a row on
 * top to create a new one. Tapping a notification hands it to the listener, which offers to
 * delete it.
 */
public class NotificationsView extends LinearLayout {

    /**
     * Callbacks for the two kinds of tap; while no listener is set, taps do nothing.
     */
    public interface NotificationsListener {
        void onCreateNotificationClicked();

        void onNotificationClicked(Notification notification);
    }

    /**
     * Not final and may stay null; each click handler checks it only when a tap arrives.
     */
    private NotificationsListener listener;
    private final ProgressBar pbLoading;
    private final ScrollView scrContentView;
    private final LinearLayout llNotifications;
    private final int padding;

    public NotificationsView(Context context) {
        this(context, null);
    }

    public NotificationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // 16dp in pixels, e.g. 32 on a density 2.0 screen; rows use it at the sides and half of it
        // above and below.
        padding = (int) (16 * getResources().getDisplayMetrics().density);

        // Until setLoading is first called, the spinner and the scroll area are both visible.
        pbLoading = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        addView(pbLoading, progressParams);

        TextView tvCreateNotification = new TextView(context);
        tvCreateNotification.setText(context.getString(R.string.nemplads_create_notification));
        tvCreateNotification.setTypeface(Typeface.DEFAULT_BOLD);
        tvCreateNotification.setPadding(padding, padding, padding, padding);
        tvCreateNotification.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCreateNotificationClicked();
            }
        });
        addView(tvCreateNotification, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        scrContentView = new ScrollView(context);
        llNotifications = new LinearLayout(context);
        llNotifications.setOrientation(VERTICAL);
        scrContentView.addView(llNotifications, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the scroll area the height the spinner and create row
        // leave, so the create row stays put while the list scrolls.
        addView(scrContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setNotificationsListener(NotificationsListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE frees the hidden view's space; the create row stays visible
        // in both states.
        pbLoading.setVisibility(loading ? VISIBLE : GONE);
        scrContentView.setVisibility(loading ? GONE : VISIBLE);
    }

    /**
     * Replaces the shown rows with the given notifications.
     */
    public void setNotifications(ArrayList<Notification> notifications) {
        // Clearing first makes repeated calls replace rows rather than append them; an empty list
        // leaves only the create row.
        llNotifications.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Notification notification : notifications) {
            // Passing the parent with attachToRoot false gives the divider fitting layout params
            // without adding it. Each row, the first included, gets a divider above it.
            View divider = inflater.inflate(R.layout.divider, llNotifications, false);
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            llNotifications.addView(divider);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);

            TextView tvNotificationInstitution = new TextView(getContext());
            tvNotificationInstitution.setText(notification.getInstitutionName());
            tvNotificationInstitution.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(tvNotificationInstitution);

            TextView tvNotificationDate = new TextView(getContext());
            // Without a start date the date line stays empty but is still added, so each row keeps
            // two lines.
            if (notification.getStartDate() != null) {
                // %1$ reuses the single argument for day without leading zero, full month name in
                // the default locale, and year, e.g. "5. March. 2024".
                tvNotificationDate.setText(String.format("%1$te. %1$tB. %1$tY", notification.getStartDate()));
            }
            row.addView(tvNotificationDate);

            // The captured notification lets each row report its own item.
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNotificationClicked(notification);
                }
            });
            llNotifications.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
