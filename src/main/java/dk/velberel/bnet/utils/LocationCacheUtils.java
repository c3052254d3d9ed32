package dk.velberel.bnet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

/**
 * Last enter, exit and notification time of each check-in region (keys from LocationUtils), kept
 * in their own preferences file so the check-in settings can show them.
 */
public class LocationCacheUtils {

    private static final String PREFS_NAME = "location_cache";
    private static final String ENTERED = "_entered";
    private static final String EXITED = "_exited";
    private static final String NOTIFIED = "_notified";

    private static LocationCacheUtils instance;
    private final SharedPreferences prefs;

    private LocationCacheUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocationCacheUtils getInstance(Context context) {
        if (instance == null)
            instance = new LocationCacheUtils(context);
        return instance;
    }

    /**
     * Stamps now as the region's enter (entered true) or exit time.
     */
    public void saveLocationTime(String regionKey, boolean entered) {
        prefs.edit().putLong(regionKey + (entered ? ENTERED : EXITED), System.currentTimeMillis()).apply();
    }

    public Date getLocationEnteredTime(String regionKey) {
        return getDate(regionKey + ENTERED);
    }

    public Date getLocationExitTime(String regionKey) {
        return getDate(regionKey + EXITED);
    }

    public Date getLocationNotificationTime(String regionKey) {
        return getDate(regionKey + NOTIFIED);
    }

    /**
     * Drops the times of every region that is not in activeRegionKeys.
     */
    public void cleanLocationSharedPreference(List<String> activeRegionKeys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            String regionKey = key.substring(0, key.lastIndexOf('_'));
            if (!activeRegionKeys.contains(regionKey))
                editor.remove(key);
        }
        editor.apply();
    }

    private Date getDate(String key) {
        return prefs.contains(key) ? new Date(prefs.getLong(key, 0)) : null;
    }
}
