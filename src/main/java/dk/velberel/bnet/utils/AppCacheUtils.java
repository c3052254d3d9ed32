/*
 * Holds process-wide cached data reached through getInstance: opening hours, pickup persons and
 * buses keyed by id, post addresses and three flags. loadLoginData also runs a login step. When
 * Google Play services are available, it fetches the Firebase messaging token, posts it with the
 * profile id, and then tells the OnLoadListener that loading is done. Without Play services it
 * tells the listener at once. The maps start empty, and the clear methods swap in new empty maps
 * rather than emptying the old ones.
 */
package dk.velberel.bnet.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.models.PickupBus;
import dk.velberel.bnet.models.PickupPerson;
import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.models.profile.Profile;

import java.util.HashMap;
import java.util.Map;

public class AppCacheUtils {

    /**
     * Created by the first getInstance call and kept. Later calls return it with the context from
     * that first call.
     */
    private static AppCacheUtils self;
    private final Context mContext;
    private Map<Integer, InstitutionOpeningHours> openingHours;
    private Map<Integer, PickupPerson[]> pickupPersons;
    private Map<Integer, PickupBus[]> pickupBuses;
    private PostAddress[] postAddresses;
    private boolean futureMessages = false;
    private boolean illnessAbsense = false;
    private boolean vacationAbsense = false;

    private int checkInInstitutionId = 0;

    public AppCacheUtils(Context context) {
        openingHours = new HashMap<>();
        pickupPersons = new HashMap<>();
        pickupBuses = new HashMap<>();
        mContext = context;
    }

    /**
     * Routes the token-post outcome, success and error alike, into getCurrentAbsense, so the
     * listener fires once either way.
     */
    private static void notifyDoneLoading(AppCacheUtils appCacheUtils, OnLoadListener loadListener, boolean isFromNemID) {
        appCacheUtils.getCurrentAbsense(loadListener, isFromNemID);
    }

    private void checkNotificationToken(OnLoadListener loadListener, boolean isFromNemId) {
        if (!ViewUtils.isGooglePlayServicesAvailable(mContext)) {
            getCurrentAbsense(loadListener, isFromNemId);
        } else {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token task returns here without calling loadListener, so
                            // the caller receives no doneLoading on this path.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            final String token = task.getResult();
                            if (token != null) {
                                VolleyFeedHandles handles = new VolleyFeedHandles(AppCacheUtils.this.getContext());
                                handles.postNotificationToken(
                                        token,
                                        Profile.getInstance().id,
                                        new OnRequestListener<String>() {
                                            @Override
                                            public void onError(String errorMessage, int statusCode, byte[] response) {
                                                notifyDoneLoading(AppCacheUtils.this, loadListener, isFromNemId);
                                            }

                                            @Override
                                            public void onRequestResponse(String response) {
                                                notifyDoneLoading(AppCacheUtils.this, loadListener,  isFromNemId);
                                            }
                                        }
                                );

                            } else {
                                // A null token skips the post but still completes loading.
                                notifyDoneLoading(AppCacheUtils.this, loadListener, isFromNemId);
                            }
                        }
                    });
        }
    }


    /**
     * Only forwards isFromNemID to the listener; it loads nothing itself.
     */
    private void getCurrentAbsense(OnLoadListener listener, boolean isFromNemID) {
        listener.doneLoading(isFromNemID);
    }

    public static AppCacheUtils getInstance(Context context) {

        if (self == null) {
            self = new AppCacheUtils(context);
        }

        return self;
    }

    private Context getContext() {
        return mContext;
    }


    public void clearOpeningHours() {
        openingHours = new HashMap<>();
    }

    public void clearPickupBuses() {
        pickupBuses = new HashMap<>();
    }

    public void clearPickupPersons() {
        pickupPersons = new HashMap<>();
    }

    /**
     * Returns null for an institution never put, or for any institution after clearOpeningHours.
     */
    public InstitutionOpeningHours getOpeningHours(Integer institutionId) {
        return openingHours.get(institutionId);
    }

    /**
     * Returns null when nothing was put for this id since the last clearPickupBuses.
     */
    public PickupBus[] getPickupBuses(int institutionId) {
        return pickupBuses.get(institutionId);
    }

    /**
     * The map is keyed by whatever id putPickupPersons received, which it calls customerId, so
     * lookups must pass that same id.
     */
    public PickupPerson[] getPickupPersons(int institutionId) {
        return pickupPersons.get(institutionId);
    }

    public PostAddress[] getPostAddresses() {
        return postAddresses;
    }

    public boolean hasFutureMessages() {
        return futureMessages;
    }

    public boolean hasIllnessAbsense() {
        return illnessAbsense;
    }

    public boolean hasVacationAbsense() {
        return vacationAbsense;
    }

    /**
     * doneLoading arrives asynchronously when the token path is taken, or synchronously within
     * this call otherwise.
     */
    public void loadLoginData(OnLoadListener loadListener, boolean isFromNemId) {
        checkNotificationToken(loadListener, isFromNemId);
    }

    public void putOpeningHours(Integer institutionId, InstitutionOpeningHours institutionOpeningHours) {
        openingHours.put(institutionId, institutionOpeningHours);
    }

    /**
     * A later put for the same institution replaces the earlier array.
     */
    public void putPickupBusses(int institutionId, PickupBus[] _buses) {
        pickupBuses.put(institutionId, _buses);
    }

    public void putPickupPersons(int customerId, PickupPerson[] persons) {
        pickupPersons.put(customerId, persons);
    }

    public void setFutureDailyMessages(boolean hasDaily) {
        futureMessages = hasDaily;
    }

    public void setIllnessAbsense(boolean illnessAbsense) {
        this.illnessAbsense = illnessAbsense;
    }

    public void setPostAddresses(PostAddress[] postAddresses) {
        this.postAddresses = postAddresses;
    }

    public void setVacationAbsense(boolean vacationAbsense) {
        this.vacationAbsense = vacationAbsense;
    }


    /**
     * Receives the flag passed to loadLoginData unchanged.
     */
    public interface OnLoadListener {
        void doneLoading(boolean isFromNemID);
    }


}
