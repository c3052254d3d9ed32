/*
 * Renders one overview entry as a row inflated into this RelativeLayout: a main sentence, an icon,
 * an optional location line and an optional comment. init reads the entry's Type and casts it to
 * the matching model (NemTjekIndEntry, SleepRegistration or HealthStatusModel) for the text and
 * icon lookups. GenericOverviewItem entries carry their own text, subtext and media instead. The
 * lookup helpers return 0, an empty string or null for cases they don't cover. init treats a null
 * sentence as "keep the current text" and 0 as "no default drawable".
 */
package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.velberel.nemborn_shared.models.dynamic.GenericText;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.OverviewSubType;
import dk.velberel.bnet.feed.model.overview.HealthStatusModel;
import dk.velberel.bnet.feed.model.overview.HealthStatusType;
import dk.velberel.bnet.feed.model.overview.NemTjekIndEntry;
import dk.velberel.bnet.feed.model.overview.SleepRegistration;
import dk.velberel.bnet.models.profile.Profile;

public class OverviewRowView extends RelativeLayout {

    private final NetworkImageView icon;
    private final TextView text;
    private final TextView comment;
    private final TextView additional;
    private final LinearLayout additionalContainer;
    private final Context mContext;

    /**
     * Inflates the row layout into this view before the lookups, so findViewById searches the
     * inflated entry.
     */
    public OverviewRowView(Context context) {
        super(context);
        View.inflate(context, R.layout.feed_row_overview_row_entry, this);

        mContext = context;

        this.icon = (NetworkImageView) findViewById(R.id.feed_row_overview_row_entry_icon);
        this.text = (TextView) findViewById(R.id.feed_row_overview_row_entry_text);
        this.comment = (TextView) findViewById(R.id.feed_row_overview_row_entry_comment_text);
        this.additional = (TextView) findViewById(R.id.feed_row_overview_additional_text);
        this.additionalContainer = (LinearLayout) findViewById(R.id.feed_row_overview_additional_container);
    }

    /**
     * The attributes are ignored; inflation from XML produces the same row as the code
     * constructor.
     */
    public OverviewRowView(Context context, AttributeSet attrs) {
        this(context);
    }

    /**
     * Returns 0 for a null entry, for a type with no case here such as GenericOverviewItem, or for
     * a check-in event outside the five listed, since the break falls through to the final return.
     * Any sleep registration other than Sleep maps to the awake icon, and health statuses let
     * their status type choose an icon by quality.
     */
    private int getImageResourceFromEntry(OverviewSubType entry) {

        if (entry != null) {
            switch (entry.Type) {
                case NemTjekIndEntry:
                    NemTjekIndEntry ntie = (NemTjekIndEntry) entry;
                    switch (ntie.Event) {
                        case CheckedIn:
                            return R.drawable.status_checkedin;
                        case CheckedOut:
                            return R.drawable.status_checkedout;
                        case Returning:
                            return R.drawable.status_returning;
                        case BusCheckIn:
                            return R.drawable.status_bus_checkedin;
                        case BusCheckOut:
                            return R.drawable.stauts_bus_checkedout;
                    }
                    break;

                case SleepRegistration:
                    SleepRegistration sr = (SleepRegistration) entry;

                    if (sr.RegistrationType == SleepRegistration.RegType.Sleep) {
                        return R.drawable.status_sleeping;
                    } else {
                        return R.drawable.status_awake;
                    }

                case HealthStatus:
                    HealthStatusModel hs = (HealthStatusModel) entry;
                    return hs.getStatusType().getStateIcon(hs.Quality);
            }
        }

        return 0;
    }

    /**
     * The trip name wins over the location, so an entry with both gives the trip name. Entries
     * that are not check-ins, or that have neither value, give an empty string, which the
     * Returning sentence then receives.
     */
    private String getAdditionalInfo(OverviewSubType entry) {
        if (entry.Type == OverviewSubType.OverviewType.NemTjekIndEntry) {

            NemTjekIndEntry nte = (NemTjekIndEntry) entry;

            if (nte.TripName != null) {
                return nte.TripName;
            } else if (nte.Location != null) {
                return nte.Location;
            }
        }

        return "";
    }

    /**
     * Check-in and sleep sentences use the display name and the trimmed time passed in. Health
     * sentences look the child up by id in the profile and use the status's own time. A null
     * result means no sentence applies, as for GenericOverviewItem.
     */
    private String getStringFromEntry(OverviewSubType entry, String childDisplayName, String time, String additionalInfo) {

        switch (entry.Type) {

            case NemTjekIndEntry:
                NemTjekIndEntry ntie = (NemTjekIndEntry) entry;
                switch (ntie.Event) {
                    case CheckedIn:
                        return String.format(mContext.getResources().getString(R.string.person_checked_in_at), childDisplayName, time);
                    case CheckedOut:
                        return String.format(mContext.getResources().getString(R.string.person_checked_out_at), childDisplayName, time);

                    case Returning:
                        return String.format(mContext.getResources().getString(R.string.person_returning_from_at), childDisplayName, additionalInfo, time);

                    case BusCheckIn:
                        return String.format(mContext.getResources().getString(R.string.person_checked_in_bus_at), childDisplayName, ntie.BusName, time);

                    case BusCheckOut:
                        return String.format(mContext.getResources().getString(R.string.person_checked_out_bus_at), childDisplayName, ntie.BusName, time);

                    default:
                        return null;
                }

            case SleepRegistration:
                SleepRegistration sr = (SleepRegistration) entry;

                if (sr.RegistrationType == SleepRegistration.RegType.Sleep) {
                    return String.format(mContext.getResources().getString(R.string.person_slept_from_time), childDisplayName, time);
                }

                return String.format(mContext.getResources().getString(R.string.person_woke_at_time), childDisplayName, time);

            case HealthStatus:
                HealthStatusModel hsm = (HealthStatusModel) entry;

                Child child = Profile.getInstance().getChildById(hsm.ChildId);

                switch (hsm.getStatusType()) {
                    case DiaperChange:
                        String s = this.mContext.getString(R.string.healthcare_diaper_labeltext);

                        // Swaps English tokens in the stored text for localized words; "Urine,
                        // Stool" becomes the two localized labels with the comma kept between
                        // them.
                        String type = hsm.TypeSpecificInformation;

                        type = type.replace("Urine",
                                        getResources().getString(R.string.healthcare_urine))
                                .replace("Stool", getResources().getString(R.string.healthcare_stool))
                                .replace("Diarrhea", getResources().getString(R.string.healthcare_diarrhea))
                                .replace("DryDiaper", getResources().getString(R.string.healthcare_drydiaper))
                                .replace("Toilet", getResources().getString(R.string.healthcare_toilet));

                        return String.format(s, child.getDisplayName(), hsm.getTimeOfStatus(), type);
                    case Temperature:
                        // The argument order differs from the diaper sentence: the temperature
                        // value comes before the time.
                        return String.format(this.mContext.getString(R.string.healthcare_temperature_labeltext),
                                child.getDisplayName(), hsm.TypeSpecificInformation, hsm.getTimeOfStatus());
                    case MealTime:
                        String mealTime = getMealTimeString(hsm.TypeSpecificInformation);
                        return String.format(this.mContext.getString(R.string.child_ate_food_at_time),
                                child.getDisplayName(),
                                mealTime,
                                hsm.getTimeOfStatus());
                    case NapTime:
                        // Nap time and general comment entries use their stored text directly as
                        // the main sentence; a missing comment becomes empty.
                        return hsm.TypeSpecificInformation;
                    case GeneralComment:
                        return (hsm.Comment == null ? "" : hsm.Comment);
                    default:
                        return "";
                }
        }

        return null;
    }

    /**
     * Matches four meal keys ignoring case, so "LUNCH" maps to the lunch label; any other value is
     * returned unchanged.
     */
    private String getMealTimeString(String intent) {
        if (intent.equalsIgnoreCase("lunch")) {
            return mContext.getString(R.string.MealPlanLunch);

        } else if (intent.equalsIgnoreCase("breakfast")) {
            return mContext.getString(R.string.healthcare_meal_breakfast);
        }

        if (intent.equalsIgnoreCase("dinner")) {
            return mContext.getString(R.string.healthcare_meal_dinner);

        } else if (intent.equalsIgnoreCase("snack")) {
            return mContext.getString(R.string.healthcare_meal_snack);
        }

        return intent;
    }

	public void init(OverviewSubType entry, String displayName) {
        String additionalText = getAdditionalInfo(entry);

        // Without a timestamp, the text view keeps its inflated content. Longer timestamps are cut
        // to their first five characters, so "08:15:30" becomes "08:15".
        if (entry.Timestamp != null) {
            String time = entry.Timestamp;

            if (time.length() > 5)
                time = time.substring(0, 5);

            String string = getStringFromEntry(entry, displayName, time, additionalText);

            // A null sentence leaves the existing text in place.
            if (string != null) {
                this.text.setText(string);
            }
        }

        int icon = getImageResourceFromEntry(entry);


        // The location line depends only on Location, so a returning entry with both a trip and a
        // location shows the trip in the sentence and the location below it.
        if (entry.Type == OverviewSubType.OverviewType.NemTjekIndEntry
                && ((NemTjekIndEntry) entry).Location != null) {
            NemTjekIndEntry ntie = (NemTjekIndEntry) entry;
            this.additionalContainer.setVisibility(View.VISIBLE);
            this.additional.setText(ntie.Location);
        } else {
            this.additionalContainer.setVisibility(View.GONE);
        }

        // General comments are excluded because their comment is already the main sentence; other
        // health entries show a non-null comment on the second line.
        if (entry.Type == OverviewSubType.OverviewType.HealthStatus
                && ((HealthStatusModel) entry).getStatusType() != HealthStatusType.GeneralComment
                && ((HealthStatusModel) entry).Comment != null) {
            HealthStatusModel hsi = (HealthStatusModel) entry;
            this.comment.setVisibility(View.VISIBLE);
            this.comment.setText(hsi.Comment);
        } else if (entry.Type == OverviewSubType.OverviewType.GenericOverviewItem) {

            // Generic entries replace the main text. If Text's getText returns null, the location
            // line is hidden instead. If Text or SubText is null, the matching view is left
            // untouched.
            GenericText genericText = entry.Text;

            if (genericText != null) {
                if (entry.Text.getText(mContext) != null) {
                    this.text.setText(entry.Text.getText(mContext));
                } else {
                    this.additionalContainer.setVisibility(View.GONE);
                }
            }

            genericText = entry.SubText;

            if (genericText != null) {
                if (entry.SubText.getText(mContext) != null) {
                    this.comment.setVisibility(View.VISIBLE);
                    this.comment.setText(entry.SubText.getText(mContext));
                } else {
                    this.comment.setVisibility(View.GONE);
                }
            }

            // A provided icon is loaded by the media object; the default resource set below is 0
            // for generic entries, because the icon lookup has no case for them.
            GenericMedia media = entry.Icon;

            if (media != null) {
                media.presentMedia(this.icon);
            }
        } else {
            this.comment.setVisibility(View.GONE);
        }
        // Applied last for every entry type; a value of 0 leaves the row with no default drawable.
        this.icon.setDefaultImageResId(icon);
    }
}
