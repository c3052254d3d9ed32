package dk.velberel.bnet.utils.compatibility;

import android.content.SharedPreferences;

import dk.velberel.bnet.biometrics.BiometricsState;

/**
 * Moves the fingerprint login of older app versions ("fingerprintHasBeenAsked", "username_storage")
 * to the biometrics state of the current login ("biometrics_state_status",
 * "username_storage_new"), once. The encrypted password is kept under the same key and alias, and
 * the old keys stay for the older login screens.
 */
public class LoginCompatibilityConverter {

    private static final String OLD_ASKED = "fingerprintHasBeenAsked";
    private static final String OLD_USERNAME = "username_storage";
    private static final String NEW_USERNAME = "username_storage_new";
    private static final String STATE = "biometrics_state_status";
    private static final String PASSWORD = "encrypted_password";

    public void convertBiometricsStatusFromOldFingerprint(SharedPreferences prefs) {
        if (!prefs.contains(OLD_ASKED) || prefs.contains(STATE))
            return;
        SharedPreferences.Editor editor = prefs.edit();
        String username = prefs.getString(OLD_USERNAME, null);
        if (prefs.getBoolean(OLD_ASKED, false) && username != null && prefs.getString(PASSWORD, null) != null) {
            editor.putString(NEW_USERNAME, username);
            editor.putString(STATE, BiometricsState.On.name());
        } else {
            editor.putString(STATE, BiometricsState.Off.name());
        }
        editor.apply();
    }
}
