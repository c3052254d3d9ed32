package dk.velberel.bnet.api;

import android.content.Context;
import android.util.SparseBooleanArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.nemplads.strategies.ResignationEndDateStrategy;

import java.util.Calendar;
import java.util.Locale;

/**
 * The app's configuration: what this build offers (start screen, NemID login, hotline) and the
 * values that the server's configuration and the children's institutions set after logon
 * (ConfigUtils).
 */
public class Config {

    /** Locale of dates and calendars: the app is Danish. */
    public static Locale locale = new Locale("da", "DK");

    /** Visibility of each settings header, keyed by header id (ConfigUtils.prepareSettingsHeaderList). */
    public static SparseBooleanArray headerBoolArray = new SparseBooleanArray();

    public static boolean hasBeacons = false;
    public static boolean hasGeofence = false;
    public static boolean hasNemId = true;

    public static String client_help_center_url = null;
    public static boolean client_has_about_html_version = false;
    public static String sepaIdentificationNumber = "";
    public static String sepaPaymentDeadline = "";
    public static String reminderIdentifierForLocationAlert = "";

    public static String hotlineEmail = "hotline@vendor.example";

    /** The screen the main activity opens with, by class name. */
    private static final String START_FRAGMENT = "dk.velberel.bnet.fragments.FeedFragment";

    public static Fragment getStartFragment() {
        return new FragmentFactory().instantiate(Config.class.getClassLoader(), START_FRAGMENT);
    }

    /**
     * A place is given up at the end of a month.
     */
    public static ResignationEndDateStrategy getResignationEndDateStrategy() {
        return new ResignationEndDateStrategy() {
            @Override
            public boolean isValidDate(Calendar date) {
                return date.get(Calendar.DAY_OF_MONTH) == date.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            @Override
            public String getEndDateRequirementDescription(Context context) {
                return context.getString(R.string.nemplads_selfservice_resignation_end_of_month);
            }
        };
    }
}
