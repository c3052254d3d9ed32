package dk.velberel.bnet.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.BuildConfig;
import dk.velberel.bnet.utils.LocationCacheUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's Application: sets up the shared library (NBVariables) before any screen or request,
 * keeps the chosen language, and holds the check-in state of the children (which institution's
 * geofence the device is in, and each child's geofence and beacon status).
 */
public class ApplicationContext extends Application {

    private static final String WEB_API2 = "https://webapi2.municipality.example";
    /** Until the style configuration names the REST base path. */
    private static final String REST_API = WEB_API2 + "/";
    private static final String APP_TYPE = "Parent";
    private static final String PREF_LOCALE = "pref_locale";

    private static ApplicationContext instance;
    private static boolean activityVisible;
    private static final Map<Integer, Boolean> childGeofencingStatus = new HashMap<>();
    private static final Map<Integer, Boolean> childBeaconStatus = new HashMap<>();

    private final Set<Integer> currentInstitutions = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        NBVariables.Companion.setGlobalContext(getApplicationContext());
        NBVariables.Companion.setApplicationId(BuildConfig.APPLICATION_ID);
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        NBVariables.Companion.setParentApp(new NBVariables.ParentApp(WEB_API2, REST_API, getApplicationContext(),
                APP_TYPE, BuildConfig.VERSION_NAME, getLocale().getLanguage(), BuildConfig.DEBUG, appName,
                false, false));
        // What Firebase's own init provider does in a merged manifest: the app from the google_app_id,
        // google_api_key, gcm_defaultSenderId and project_id resources.
        FirebaseApp.initializeApp(this);
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Applies the language chosen in the settings ("da" or "da-DK"; the device's when none is
     * chosen) as the default locale, the shared library's locale and the locale of the app's
     * resources (so of the screens created after), and returns it.
     */
    public Locale getLocale() {
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_LOCALE, "");
        Locale locale;
        if (language == null || language.isEmpty()) {
            locale = Locale.getDefault();
        } else if (language.contains("-")) {
            String[] split = language.split("-");
            locale = new Locale(split[0], split[1]);
        } else {
            locale = new Locale(language);
        }
        Locale.setDefault(locale);
        NBVariables.Companion.setCurrentLocale(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        return locale;
    }

    /**
     * Stores the chosen language and applies it.
     */
    public void updateLocale(String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString(PREF_LOCALE, language).commit();
        Locale locale = getLocale();
        NBVariables.parentApp.setLanguage(locale.getLanguage());
    }

    public void addCurrentInstitution(int institutionId) {
        currentInstitutions.add(institutionId);
    }

    public void removeCurrentInstitution(int institutionId) {
        currentInstitutions.remove(institutionId);
    }

    /**
     * True while the device is inside the geofence of this institution.
     */
    public boolean isInInstitution(int institutionId) {
        return currentInstitutions.contains(institutionId);
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * Starts every child outside its geofence and beacon range; children no longer listed are
     * forgotten.
     */
    public static void initLocationListsWithChildren(List<Child> children) {
        childGeofencingStatus.clear();
        childBeaconStatus.clear();
        for (Child child : children) {
            childGeofencingStatus.put(child.id, false);
            childBeaconStatus.put(child.id, false);
        }
    }

    public static void addChildGeofencingStatus(int childId, boolean inside) {
        childGeofencingStatus.put(childId, inside);
    }

    public static boolean getChildGeofencingStatus(int childId) {
        Boolean inside = childGeofencingStatus.get(childId);
        return inside != null && inside;
    }

    public static void addChildBeaconStatus(int childId, boolean inside) {
        childBeaconStatus.put(childId, inside);
    }

    public static boolean getChildBeaconStatus(int childId) {
        Boolean inside = childBeaconStatus.get(childId);
        return inside != null && inside;
    }

    /**
     * Stamps now as the enter (entered true) or exit time of the region with this key.
     */
    public static void addGeofencingTime(String regionKey, boolean entered) {
        LocationCacheUtils.getInstance(getAppContext()).saveLocationTime(regionKey, entered);
    }
}
