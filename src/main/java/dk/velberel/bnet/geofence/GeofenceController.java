/*
 * Keeps a process-wide list of geofences, registers them with Google Play location services and
 * persists each as JSON in a private SharedPreferences file keyed by its region's safe id. init
 * must run first, as it sets the context, Gson, lists and preferences and loads the saved fences
 * in sorted order. Adding and removing both go through a shared GoogleApiClient and do their work
 * in a connection callback; on success the in-memory list and preferences are updated and the
 * listener is told, while failures reach its onError. One listener field serves every call, so
 * each add or remove replaces the listener set by the previous one.
 */
package dk.velberel.bnet.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GeofenceController implements LocationListener {

    /**
     * Created lazily by getInstance; init is a separate call the caller must make.
     */
    private static GeofenceController INSTANCE = null;

    private final String TAG = GeofenceController.class.getName();

    private Context context;

    private List<NamedGeofence> namedGeofences;
    /**
     * Fences queued for removal; filled by the remove methods and read once the client connects.
     */
    private List<NamedGeofence> namedGeofencesToRemove;

    private Gson gson;

    private SharedPreferences prefs;

    private GoogleApiClient googleApiClient;

    /**
     * Interval in milliseconds: updates every 5000 ms, with 5000 / 4 = 1250 ms as the fastest
     * accepted rate.
     */
    private final int UPDATE_INTEVAL = 5000; // 5 seconds

    private GeofenceControllerListener listener;

    public GeofenceController() {
    }

    public static GeofenceController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GeofenceController();
        }

        return INSTANCE;
    }

    /**
     * Every stored value is parsed as a NamedGeofence, so the file must hold only geofence JSON
     * strings; the list is then sorted by NamedGeofence's natural order.
     */
    private void loadGeofences() {
        Map<String, ?> keys = prefs.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String json = prefs.getString(entry.getKey(), null);
            NamedGeofence savedGeofence = gson.fromJson(json, NamedGeofence.class);
            namedGeofences.add(savedGeofence);
        }

        Collections.sort(namedGeofences);
    }


    /**
     * Runs after location services confirm removal; each fence is located in memory by equals and
     * its preferences entry deleted by safe id.
     */
    private void removeSavedGeofences() {
        SharedPreferences.Editor editor = prefs.edit();

        for (NamedGeofence ng : namedGeofencesToRemove) {
            int index = namedGeofences.indexOf(ng);

            editor.remove(ng.region.getSafeId());

            namedGeofences.remove(index);
            editor.apply();
        }

        if (listener != null) {
            listener.onGeofencesUpdated();
        }

    }


    /**
     * Memory is updated and the listener notified before the preference write, which apply
     * completes asynchronously.
     */
    private void saveGeofence(NamedGeofence namedGeofence) {
        namedGeofences.add(namedGeofence);

        if (listener != null) {
            listener.onGeofencesUpdated();
        }

        String json = gson.toJson(namedGeofence);
        SharedPreferences.Editor ePrefs = prefs.edit();
        ePrefs.putString(namedGeofence.region.getSafeId(), json);
        ePrefs.apply();
    }

    private void sendError() {
        if (listener != null) {
            listener.onError();
        }
    }

    //Add geofence to system
    public void addGeofence(final NamedGeofence namedGeofence, GeofenceControllerListener listener) {
        this.listener = listener;

        // Connecting is asynchronous, so the fence is only registered once onConnected fires.
        connectWithCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // Unregisters itself so a later connection does not replay this add.
                googleApiClient.unregisterConnectionCallbacks(this);
                Intent intent = new Intent(context, LocationIntentService.class);
                // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent for every
                // fence; it is mutable so location services can attach the geofencing event to it.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                try {
                    LocationServices.GeofencingApi.addGeofences(googleApiClient, getAddGeofencingRequest(namedGeofence), pendingIntent).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) {
                                handleAddSuccess(namedGeofence);
                                // Location updates are requested again after every successful add.
                                createLocationRequest();
                            } else {
                                notifyError();
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    // Invalid request
                    notifyError();
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                notifyError();
            }
        });
    }


    /**
     * Uses the shared client, so it needs a connected client from an earlier add.
     */
    public void createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTEVAL);
        mLocationRequest.setFastestInterval(UPDATE_INTEVAL / 4);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Request location updates
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            // Failures are only printed; the listener is not notified.
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, so callers see later adds and removes.
     */
    public List<NamedGeofence> getNamedGeofences() {
        return namedGeofences;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.gson = new Gson();
        namedGeofences = new ArrayList<>();
        namedGeofencesToRemove = new ArrayList<>();
        prefs = this.context.getSharedPreferences(Constants.SharedPrefs.GEOFENCES, Context.MODE_PRIVATE);
        loadGeofences();
    }


    private GoogleApiClient.ConnectionCallbacks connectionRemoveListener = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle bundle) {
            googleApiClient.unregisterConnectionCallbacks(this);
            ArrayList<String> gfs = new ArrayList<>();

            for (NamedGeofence ng : namedGeofencesToRemove) {
                gfs.add(ng.region.getSafeId());
            }

            // With nothing queued, no removal is requested and the listener never hears back.
            if (gfs.size() > 0) {

                LocationServices.GeofencingApi.removeGeofences(googleApiClient, gfs).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            handleRemoveSuccess();
                        } else {
                            notifyError();
                        }
                    }
                });
            }
        }

        private void handleRemoveSuccess() {
            removeSavedGeofences();
        }


        @Override
        public void onConnectionSuspended(int i) {
            notifyError();
        }
    };


    //Remove all geofences
    public void removeAllGeofences(GeofenceControllerListener listener) {

        // A separate list, so removeSavedGeofences can remove from namedGeofences while iterating
        // this one.
        namedGeofencesToRemove = new ArrayList<>();
        // Null until init has run; then nothing is queued and the listener is not stored.
        if (namedGeofences != null) {
            for (NamedGeofence ng : namedGeofences) {
                namedGeofencesToRemove.add(ng);
            }

            this.listener = listener;

            connectWithCallbacks(connectionRemoveListener);
        }
    }

    //Remove geofences
    public void removeGeofences(List<NamedGeofence> listToRemove, GeofenceControllerListener listener) {
        // Keeps the caller's list itself, so changing it before the callback changes what gets
        // removed.
        namedGeofencesToRemove = listToRemove;
        this.listener = listener;

        connectWithCallbacks(connectionRemoveListener);
    }

    /**
     * The first call builds and connects the client with these callbacks. Later calls only
     * register more callbacks on the same client; each callback unregisters itself once connected.
     */
    private void connectWithCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(listener)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
            googleApiClient.connect();
        } else {
            googleApiClient.registerConnectionCallbacks(listener);
        }
    }


    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            notifyError();
        }
    };


    private void notifyError() {
        sendError();
    }

    private void handleAddSuccess(NamedGeofence namedGeofence) {
        saveGeofence(namedGeofence);
    }

    private GeofencingRequest getAddGeofencingRequest(NamedGeofence rg) {
        List<Geofence> geofences = new ArrayList<Geofence>();
        geofences.add(rg.geofence());

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // These initial triggers make the service fire right after registration if the device is
        // already inside, dwelling in or outside the fence, not only on later crossings.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL | GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);

        builder.addGeofences(geofences);

        return builder.build();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    public void stopLocationLogging() {
        // Stops the updates started in createLocationRequest; needs the client to have been built.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    public interface GeofenceControllerListener {
        void onGeofencesUpdated();
        void onError();
    }
}
