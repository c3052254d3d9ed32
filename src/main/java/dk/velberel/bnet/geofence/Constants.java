package dk.velberel.bnet.geofence;

public class Constants {

    public static class SharedPrefs {
        /** Preferences file of the stored geofences. */
        public static final String GEOFENCES = "SHARED_PREFS_GEOFENCES";
    }
}
