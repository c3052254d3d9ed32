/*
 * Background handler for geofence transitions delivered through the PendingIntent that
 * GeofenceController registers. Each intent first prunes stored geofences whose JSON lacks a
 * RangeInMeters field, then maps the triggering request ids back to saved geofences by region safe
 * id. For every match with a child and an institution, it adds or removes that institution in
 * ApplicationContext's current set and broadcasts LOCATIONUPDATE to this app's package with the
 * transition and institution id. Dwell is handled like enter, and error events produce nothing.
 */
package dk.velberel.bnet.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;

import dk.velberel.bnet.api.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationIntentService extends IntentService {
    private final String TAG = LocationIntentService.class.getName();
    /**
     * Broadcast action; its extras are "transition", a Transition sent as a Serializable enum, and
     * "institutionId".
     */
    public static String update = "LOCATIONUPDATE";
    private SharedPreferences prefs;
    private Gson gson;

    public LocationIntentService() {
        super("LocationIntentService");
    }

    /**
     * For each id the whole preferences map is scanned and re-parsed, so the work grows with the
     * number of ids times stored fences.
     */
    private void handleTransitionEvent(List<String> list, Transition transition) {

        if (list != null) {
            for (String s : list) {
                final Map<String, ?> keys = prefs.getAll();

                NamedGeofence savedGeofence = null;
                // Stays empty unless a stored fence's safe id equals the current id.
                String key = "";
                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    String json = prefs.getString(entry.getKey(), null);
                    savedGeofence = gson.fromJson(json, NamedGeofence.class);

                    if (savedGeofence != null) {

                        if (savedGeofence.region.getSafeId().equals(s)) {
                            key = savedGeofence.region.getSafeId();
                            break;
                        }
                    }
                }

                // key is checked because savedGeofence still holds the last parsed entry when
                // nothing matched; without it an unrelated fence's institution would be changed.
                if (!key.equals("") && savedGeofence != null && savedGeofence.child != null && savedGeofence.child.institution != null) {
                    if (transition == Transition.ENTER) {
                        ApplicationContext.getInstance().addCurrentInstitution(savedGeofence.child.institution.InstitutionId);
                    } else {
                        ApplicationContext.getInstance().removeCurrentInstitution(savedGeofence.child.institution.InstitutionId);
                    }

                    Intent intent = new Intent(update);
                    intent.putExtra("transition", transition);
                    intent.putExtra("institutionId", savedGeofence.child.institution.InstitutionId);
                    // setPackage limits delivery to receivers inside this app.
                    intent.setPackage(getApplicationContext().getPackageName());
                    sendBroadcast(intent);
                }
            }
        }
    }


    private void onEnteredGeofences(List<String> list) {
        handleTransitionEvent(list, Transition.ENTER);
    }

    private void onExitGeofences(List<String> list) {
        handleTransitionEvent(list, Transition.EXIT);
    }

    /**
     * Error codes are ignored, so a failed event sends no broadcast.
     */
    private void onError(int i) {
    }

    /**
     * Runs before gson is created, since it only does string checks on the raw values.
     */
    public void cleanupAndLoadPref() {
        prefs = getApplicationContext().getSharedPreferences(Constants.SharedPrefs.GEOFENCES, MODE_PRIVATE);

        final Map<String, ?> keys = prefs.getAll();

        SharedPreferences.Editor editor = prefs.edit();

        // Drop stored entries that lack the range field
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String json = prefs.getString(entry.getKey(), null);

            // A plain substring test on the stored JSON; ids whose entries are dropped here no
            // longer match in handleTransitionEvent.
            if (!json.contains("\"RangeInMeters\"")) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();

        prefs = getApplicationContext().getSharedPreferences(Constants.SharedPrefs.GEOFENCES, MODE_PRIVATE);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        cleanupAndLoadPref();
        // Must be set before the transition handlers, which parse stored JSON with it.
        gson = new Gson();

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent != null) {
            if (geofencingEvent.hasError()) {
                onError(geofencingEvent.getErrorCode());
            } else {
                int transition = geofencingEvent.getGeofenceTransition();

                // Any other transition value is ignored.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    List<String> geofenceIds = new ArrayList<String>();

                    for (Geofence gf : geofencingEvent.getTriggeringGeofences()) {
                        geofenceIds.add(gf.getRequestId());
                    }

                    // Enter and dwell both add the institution; only exit removes it.
                    if (transition == Geofence.GEOFENCE_TRANSITION_DWELL || transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        onEnteredGeofences(geofenceIds);
                    } else {
                        // exit
                        onExitGeofences(geofenceIds);
                    }
                }
            }
        }
    }

    public enum Transition {
        ENTER,
        EXIT
    }

}
