/*
 * Shows one Illness row: the child's initials and picture looked up through Profile, the cause in
 * the current language, and the absence as a single date or a date range. To translate the cause,
 * it finds the cause text in the default-locale copy of the illnesses array and returns the entry
 * at the same index from the localized array. For swipes, the two background getters switch which
 * background is visible, and onItemClear hides both and moves the main container back into place.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.views.IDualTouch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * IDualTouch adds a positive background next to the negative one required by HistoryItemView.
 */
public class IllnessItem extends HistoryItemView implements IDualTouch {
    private final RelativeLayout main;
    private final RelativeLayout negative;
    private final RelativeLayout positive;
    private final TextView cause;
    private final TextView time;
    private final RoundedNetworkImageView picture;
    private final Context mContext;
    /**
     * Stays null until init binds an item, which isSwipeable relies on.
     */
    private Illness illness;

    public IllnessItem(View itemView, Context context) {
        super(itemView, context);
        this.mContext = context;
        this.picture = itemView.findViewById(R.id.history_sickness_picture);
        this.cause = itemView.findViewById(R.id.history_sickness_cause);
        this.time = itemView.findViewById(R.id.history_sickness_time);
        this.main = itemView.findViewById(R.id.history_illness_main);
        this.negative = itemView.findViewById(R.id.history_illness_negative_background);
        this.positive = itemView.findViewById(R.id.history_illness_positive_background);

        // Cause text uses normal size; the date below uses medium size with the same light weight
        // and colour.
        NBStyle.textView(
                this.cause,
                NBStyle.Weight.light,
                NBStyle.Size.text_normal,
                NBStyle.Color.text_on_light_background
        );

        NBStyle.textView(
                this.time,
                NBStyle.Weight.light,
                NBStyle.Size.text_medium,
                NBStyle.Color.text_on_light_background
        );
    }

    /**
     * Matches case-insensitively by index. If default entry 2 equals "fever", localized entry 2 is
     * returned. Both arrays must list the same illnesses in the same order, and an unmatched cause
     * is shown unchanged.
     */
    private String getLanguageVersion(String item) {
        String[] translations = mContext.getResources().getStringArray(R.array.illnesses);
        String[] defaultTranslations = getDefaultStrings();

        for (int i = 0; i < translations.length; i++) {
            if (defaultTranslations[i].equalsIgnoreCase(item)) {
                return translations[i];
            }
        }
        return item;
    }

    /**
     * Builds a separate Resources with Locale.ROOT, so the array comes from the unqualified
     * default resources whatever the device language is.
     */
    public String[] getDefaultStrings() {
        Resources resources = mContext.getResources();

        // Preserve current locale
        Locale currentLocale = resources.getConfiguration().locale;

        // Prepare a Resources object configured to use the default locale
        Configuration conf = new Configuration(resources.getConfiguration());
        // conf is a copy, so changing its locale does not affect the app's own configuration.
        conf.locale = Locale.ROOT;

        AssetManager assets = resources.getAssets();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Resources defaultResources = new Resources(assets, metrics, conf);
        String[] output = defaultResources.getStringArray(R.array.illnesses);

        // Restore device locale
        conf.locale = currentLocale;
        Resources currentResources = new Resources(assets, metrics, conf);
        return output;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return this.main;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Besides returning it, this makes the negative background visible and hides the positive
        // one.
        this.positive.setVisibility(View.GONE);
        this.negative.setVisibility(View.VISIBLE);
        return negative;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        this.positive.setVisibility(View.VISIBLE);
        this.negative.setVisibility(View.GONE);
        return positive;
    }

    @Override
    public void init(ListItem item) {
        // The adapter builds this holder only for ILLNESS items, which makes the cast hold.
        illness = (Illness) item;
        Child child = Profile.getInstance().getChildById(illness.UserId);
        picture.setInitials(child.getInitials());
        d_2.setImageUrl(picture, child.profileImageUrl);
        // An empty cause clears the text, so a recycled row does not keep the cause from an
        // earlier item.
        if (!illness.Cause.isEmpty()) {
            String cause = getLanguageVersion(illness.Cause);
            this.cause.setText(cause);
        } else {
            this.cause.setText("");
        }
        // The pattern gives day and month name only, such as "5. March", in the default locale,
        // and it leaves out the year.
        SimpleDateFormat sdf = new SimpleDateFormat("d. MMMM");

        // The calendars are used only to compare calendar days, so times within the same day still
        // count as one day.
        Calendar starttime = Calendar.getInstance(Config.locale);
        starttime.setTime(illness.FirstAbsentDay);
        Calendar endtime = Calendar.getInstance(Config.locale);
        endtime.setTime(illness.LastAbsentDay);

        String dateDisplay = "";
        // A one-day absence shows a single date. Any longer absence shows the start and end dates
        // joined by " - ".
        if (starttime.get(Calendar.YEAR) == endtime.get(Calendar.YEAR) && starttime.get(Calendar.DAY_OF_YEAR) == endtime.get(Calendar.DAY_OF_YEAR)) {
            dateDisplay += sdf.format(illness.FirstAbsentDay);
        } else {
            dateDisplay = sdf.format(illness.FirstAbsentDay);
            dateDisplay += " - ";
            dateDisplay += sdf.format(illness.LastAbsentDay);
        }

        this.time.setText(dateDisplay);
    }

    @Override
    public boolean isSwipeable() {
        // Only a row that has been bound to an illness can be swiped.
        return this.illness != null;
    }

    @Override
    public void onItemClear() {
        // Hides both backgrounds and cancels any swipe offset when the gesture ends.
        this.negative.setVisibility(View.GONE);
        this.positive.setVisibility(View.GONE);
        this.main.setTranslationX(0);
    }

    @Override
    public void onItemSelected() {

    }

    public void restoreToNormal() {
        // Slides the main container back to offset 0 over 5 × 1000 = 5000 ms.
        this.main.animate().translationX(0).setDuration(5 * 1000);

    }
}
