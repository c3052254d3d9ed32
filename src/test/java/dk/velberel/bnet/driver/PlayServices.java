// Stand-in for Google Play services' location service on the device (not rebuilt here): the driver's part.
package dk.velberel.bnet.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The device's Google Play services for the location API that the app reaches through {@link GoogleApiClient}
 * (the real service can't run under Robolectric): a client that connects at once, keeps the geofences the app
 * adds (with the PendingIntent each is reported through), removes them, answers location update requests, and
 * reports a transition the way Play services does, by filling the geofencing extras into the app's PendingIntent.
 * A test (or the start) puts it in place of the library's client by naming {@link ShadowBuilder} in its shadows.
 */
public final class PlayServices {
    private PlayServices() {}

    /** The registered geofences by request id, with the PendingIntent that reports each. */
    private static final Map<String, Object[]> geofences = new LinkedHashMap<>();

    /** The geofences registered now, by request id. */
    public static synchronized List<String> geofenceIds() {
        return new ArrayList<>(geofences.keySet());
    }

    /** The app builds its client here; it gets the device's Play services connection instead of the library's. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ShadowBuilder {
        @RealObject private GoogleApiClient.Builder real;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks c) {
            callbacks.add(c);
            return real;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new Client(callbacks);
        }
    }

    /**
     * Reports a geofence transition ({@code Geofence.GEOFENCE_TRANSITION_*}) of the registered geofences (all, or
     * the one with that request id) through their PendingIntents, then runs the service each one starts, as the
     * device does; returns the ids reported.
     */
    public static List<String> transition(int transition, String requestId) {
        Context context = RuntimeEnvironment.getApplication();
        Map<PendingIntent, ArrayList<byte[]>> byIntent = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>();
        synchronized (PlayServices.class) {
            for (Map.Entry<String, Object[]> e : geofences.entrySet()) {
                if (requestId == null || requestId.equals(e.getKey())) {
                    // on the wire each geofence is its parcel
                    Parcel p = Parcel.obtain();
                    ((Parcelable) e.getValue()[0]).writeToParcel(p, 0);
                    byIntent.computeIfAbsent((PendingIntent) e.getValue()[1], k -> new ArrayList<>()).add(p.marshall());
                    p.recycle();
                    ids.add(e.getKey());
                }
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<byte[]>> e : byIntent.entrySet()) {
            Intent fillIn = new Intent()
                    .putExtra("com.google.android.location.intent.extra.transition", transition)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", e.getValue());
            try {
                e.getKey().send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException ex) {
                continue;
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                runService(started);
            }
        }
        return ids;
    }

    /** Creates the started service and hands it the intent; an IntentService works on its own thread until it stops itself. */
    private static void runService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            long until = System.currentTimeMillis() + 10000;
            while (shadowOf(service.get()).getStopSelfId() != 1 && !shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            service.destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no service class " + intent.getComponent(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The app's connection to Play services: connects at once and carries out each call it is handed. */
    static final class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public void connect() {
            connected = true;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                main.post(() -> c.onConnected(null));
            }
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks c) {
            if (!callbacks.contains(c)) {
                callbacks.add(c);
            }
            if (connected) {
                main.post(() -> c.onConnected(null));
            }
        }

        /** Adds or removes geofences (what the call carries tells which); location update requests just succeed. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            GeofencingRequest request = value(call, GeofencingRequest.class);
            synchronized (PlayServices.class) {
                if (request != null) {
                    PendingIntent intent = value(call, PendingIntent.class);
                    for (Geofence g : request.getGeofences()) {
                        geofences.put(g.getRequestId(), new Object[] {g, intent});
                    }
                } else {
                    List<?> ids = removedIds(call);
                    if (ids != null) {
                        geofences.keySet().removeAll(ids);
                    }
                }
            }
            ((BaseImplementation.ApiMethodImpl) call).setResult(Status.RESULT_SUCCESS);
            return call;
        }

        /** The request ids of a geofence removal: the list of texts in the removal request the call carries. */
        private static List<?> removedIds(Object call) {
            for (Object part : values(call)) {
                if (part != null && part.getClass().getName().startsWith("com.google.android.gms.location.")) {
                    for (Object v : values(part)) {
                        if (v instanceof List && !((List<?>) v).isEmpty() && ((List<?>) v).get(0) instanceof String) {
                            return (List<?>) v;
                        }
                    }
                }
            }
            return null;
        }

        private static <V> V value(Object owner, Class<V> type) {
            for (Object v : values(owner)) {
                if (type.isInstance(v)) {
                    return type.cast(v);
                }
            }
            return null;
        }

        /** The values of the fields that the object's own class declares. */
        private static List<Object> values(Object owner) {
            List<Object> out = new ArrayList<>();
            for (Field f : owner.getClass().getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        out.add(f.get(owner));
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // not readable: not part of the request
                    }
                }
            }
            return out;
        }

        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect() {
            connect();
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            connect();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) {
            return callbacks.contains(c);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.remove(c);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
