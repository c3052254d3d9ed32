/*
 * Builds the whole view in code: a progress bar above a scroll view whose column holds the name,
 * the address, the map button, the offer rows and the notify button. setLoading swaps the progress
 * bar and the content. update(InstitutionDetails) fills the name and the address, and the update
 * overloads for offers rebuild the offer rows. Every click is forwarded to the public listener
 * field, which is checked for null at click time, so it can be set or replaced at any point.
 */
package dk.velberel.bnet.views.nemplads;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.nemplads.InstitutionDetails;
import dk.velberel.bnet.models.nemplads.Offer;

import java.util.Arrays;
import java.util.List;

/**
 * Details of one institution: its name and address (tap for street view), a map button, its
 * free places from the chosen date with a book button each, and a button to be notified when a
 * place frees up. The listener receives every action.
 */
public class InstitutionOfferDetailView extends LinearLayout {

    public interface InstitutionOfferDetailListener {
        void onBookOfferClicked(Offer offer);

        void onCreateNotificationClicked();

        void onShowOnMapClicked();

        void onShowStreetViewClicked();
    }

    /**
     * Can be null; each click handler checks it, so clicks before it is set are ignored.
     */
    public InstitutionOfferDetailListener listener;

    /**
     * One date argument is reused three times: day of month without a leading zero, full month
     * name in the default locale, and the year, with the first two followed by ". ".
     */
    private static final String DATE_FORMAT = "%1$te. %1$tB. %1$tY";

    private final ProgressBar pbLoading;
    private final ScrollView scrContentView;
    private final TextView tvInstitutionName;
    private final TextView tvInstitutionAddress;
    private final Button btnShowOnMap;
    private final LinearLayout llOffers;
    private final Button btnGetNotified;
    private final int padding;

    public InstitutionOfferDetailView(Context context) {
        this(context, null);
    }

    public InstitutionOfferDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstitutionOfferDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // 16 dp in pixels; half of it is used as the vertical padding of the address and of each
        // offer row.
        padding = (int) (16 * getResources().getDisplayMetrics().density);

        pbLoading = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(pbLoading, progressParams);

        scrContentView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        scrContentView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the scroll view take the height left over by the progress
        // bar.
        addView(scrContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        tvInstitutionName = new TextView(context);
        tvInstitutionName.setTypeface(Typeface.DEFAULT_BOLD);
        tvInstitutionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        content.addView(tvInstitutionName);

        tvInstitutionAddress = new TextView(context);
        tvInstitutionAddress.setPadding(0, padding / 2, 0, padding / 2);
        // Only forwards when clickable, and update makes the address clickable only when there is
        // a street view link.
        tvInstitutionAddress.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowStreetViewClicked();
            }
        });
        content.addView(tvInstitutionAddress);

        btnShowOnMap = new Button(context);
        btnShowOnMap.setText(context.getString(R.string.nemplads_result_map_title));
        btnShowOnMap.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowOnMapClicked();
            }
        });
        content.addView(btnShowOnMap);

        llOffers = new LinearLayout(context);
        llOffers.setOrientation(VERTICAL);
        content.addView(llOffers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        btnGetNotified = new Button(context);
        btnGetNotified.setText(context.getString(R.string.drawer_nav_nemplads_group_item_notification));
        btnGetNotified.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCreateNotificationClicked();
            }
        });
        content.addView(btnGetNotified);
    }

    public void setLoading(boolean loading) {
        pbLoading.setVisibility(loading ? VISIBLE : GONE);
        // Exactly one of the progress bar and the content is visible at a time.
        scrContentView.setVisibility(loading ? GONE : VISIBLE);
    }

    /**
     * Shows or hides every section; hidden when the institution could not be loaded.
     */
    public void setAllSectionsVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        tvInstitutionName.setVisibility(visibility);
        tvInstitutionAddress.setVisibility(visibility);
        btnShowOnMap.setVisibility(visibility);
        llOffers.setVisibility(visibility);
        btnGetNotified.setVisibility(visibility);
    }

    public void update(InstitutionDetails institution) {
        // Shows again any sections hidden by setAllSectionsVisible(false), for example after an
        // earlier load failed.
        setAllSectionsVisible(true);
        tvInstitutionName.setText(institution.name);

        InstitutionDetails.AddressInfo address = institution.addressInfo;
        if (address != null) {
            // Two lines, "street houseNumber" over "zip city", with empty parts dropped. Example:
            // street "Main", no house number, zip "1000", city "Town" gives "Main\n1000 Town".
            tvInstitutionAddress.setText(joined(joined(address.street, address.houseNumber, " "), joined(address.zip, address.city, " "), "\n"));
        } else {
            tvInstitutionAddress.setText("");
        }
        // The address leads to street view only when the institution has a street view link.
        boolean hasStreetView = institution.addressStreetViewHref != null && !institution.addressStreetViewHref.isEmpty();
        // The click listener set at construction made the address clickable; this resets it for
        // each institution, and the underline marks it as a link.
        tvInstitutionAddress.setClickable(hasStreetView);
        if (hasStreetView) {
            tvInstitutionAddress.setPaintFlags(tvInstitutionAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            tvInstitutionAddress.setPaintFlags(tvInstitutionAddress.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        // The map button is hidden when there is no address.
        btnShowOnMap.setVisibility(address != null ? VISIBLE : GONE);
    }

    public void update(Offer[] offers) {
        // A null array clears the rows through the list overload.
        update(offers == null ? null : Arrays.asList(offers));
    }

    /**
     * Replaces the offer rows; each row shows the period and a book button.
     */
    public void update(List<Offer> offers) {
        // Old rows are removed first, so repeated updates do not pile up; a null list leaves the
        // section empty.
        llOffers.removeAllViews();
        if (offers == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Offer offer : offers) {
            // A divider comes before every row, the first one included.
            View divider = inflater.inflate(R.layout.divider, llOffers, false);
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            llOffers.addView(divider);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, padding / 2, 0, padding / 2);

            TextView tvPeriod = new TextView(getContext());
            String from = offer.getAvailableFromDate() != null ? String.format(DATE_FORMAT, offer.getAvailableFromDate()) : "";
            String to = offer.getAvailableToDate() != null ? String.format(DATE_FORMAT, offer.getAvailableToDate()) : "";
            // With no end date, only the start is shown. With an end date but no start, the text
            // begins with " - ".
            tvPeriod.setText(to.isEmpty() ? from : from + " - " + to);
            row.addView(tvPeriod, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            Button btnBook = new Button(getContext());
            btnBook.setText(getContext().getString(R.string.nemplads_offer_book));
            // Each button captures its own offer, so a click books the offer of that row.
            btnBook.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBookOfferClicked(offer);
                }
            });
            row.addView(btnBook);

            llOffers.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Trims both parts and leaves out empty ones. Example: (" A ", null) gives "A", and (null,
     * null) gives "".
     */
    private static String joined(String first, String second, String separator) {
        String a = first == null ? "" : first.trim();
        String b = second == null ? "" : second.trim();
        if (a.isEmpty()) {
            return b;
        }
        return b.isEmpty() ? a : a + separator + b;
    }
}
