// Stand-in for Google Play services' location service and map on the device (not rebuilt here): the driver's part.
package dk.velberel.bnet.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

/**
 * The device's Google Play services for the location API that the app reaches through {@link GoogleApiClient}
 * (the real service can't run under Robolectric): a client that connects at once, keeps the geofences the app
 * adds (with the PendingIntent each is reported through), removes them, answers location update requests, and
 * reports a transition the way Play services does, by filling the geofencing extras into the app's PendingIntent.
 * A test (or the start) puts it in place of the library's client by naming {@link ShadowBuilder} in its shadows.
 * The maps API likewise: a map fragment hands out a map that keeps its type, camera, markers and info window
 * listener ({@link ShadowMapFragment}, {@link ShadowGoogleMap}, {@link ShadowMarker}, {@link ShadowCameraUpdateFactory}).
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

    // ---------------------------------------------------------------- the map

    /** One line per marker of the visible maps: {@code title | snippet | latitude,longitude}. */
    public static String markers(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (GoogleMap map : maps(activity)) {
            for (Marker m : ((ShadowGoogleMap) Shadow.extract(map)).markers) {
                out.append(m.getTitle()).append(" | ").append(m.getSnippet()).append(" | ")
                        .append(m.getPosition().latitude).append(',').append(m.getPosition().longitude).append('\n');
            }
        }
        return out.toString();
    }

    /** The user taps the marker whose title holds that text, then its info window; the map reports the tap to its listener. */
    public static void tapInfoWindow(Activity activity, String title) {
        for (GoogleMap map : maps(activity)) {
            ShadowGoogleMap shadow = Shadow.extract(map);
            for (Marker m : new ArrayList<>(shadow.markers)) {
                if (String.valueOf(m.getTitle()).contains(title)) {
                    if (shadow.infoWindowClick != null) {
                        shadow.infoWindowClick.onInfoWindowClick(m);
                    }
                    return;
                }
            }
        }
        throw new IllegalStateException("no marker " + title + " on the map");
    }

    /** The maps of the visible map fragments that have handed out their map. */
    private static List<GoogleMap> maps(Activity activity) {
        List<GoogleMap> maps = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof SupportMapFragment && f.isVisible() && ((ShadowMapFragment) Shadow.extract(f)).map != null) {
                    maps.add(((ShadowMapFragment) Shadow.extract(f)).map);
                }
            }
        }
        return maps;
    }

    /** The map fragment: its view is the map's, and it hands out its map once the map is ready, on the main thread. */
    @Implements(SupportMapFragment.class)
    public static class ShadowMapFragment {
        private GoogleMap map;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = new FrameLayout(inflater.getContext()); // Play services draws the map's tiles and markers here
            view.setClickable(true);
            return view;
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) {
                map = new GoogleMap(null);
            }
            GoogleMap ready = map;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
    }

    /** The map: keeps its type, camera, markers and info window listener. */
    @Implements(GoogleMap.class)
    public static class ShadowGoogleMap {
        private int mapType = GoogleMap.MAP_TYPE_NORMAL;
        private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
        private GoogleMap.OnInfoWindowClickListener infoWindowClick;
        private final List<Marker> markers = new ArrayList<>();

        /** The map's remote delegate in Play services: none here. */
        @Implementation
        protected void __constructor__(IGoogleMapDelegate delegate) {
        }

        @Implementation
        protected void setMapType(int type) {
            mapType = type;
        }

        @Implementation
        protected int getMapType() {
            return mapType;
        }

        @Implementation
        protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            infoWindowClick = listener;
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected void moveCamera(CameraUpdate update) {
            camera = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap(update.zzb())).apply(camera); // what the update wraps
        }

        @Implementation
        protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
            moveCamera(update);
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = new Marker(null);
            ((ShadowMarker) Shadow.extract(marker)).options = options;
            markers.add(marker);
            return marker;
        }
    }

    /** A marker: what its options gave; equal only to itself. */
    @Implements(Marker.class)
    public static class ShadowMarker {
        private MarkerOptions options;

        /** The marker's remote delegate in Play services: none here. */
        @Implementation
        protected void __constructor__(com.google.android.gms.internal.maps.zzt delegate) {
        }

        @Implementation
        protected String getTitle() {
            return options.getTitle();
        }

        @Implementation
        protected String getSnippet() {
            return options.getSnippet();
        }

        @Implementation
        protected LatLng getPosition() {
            return options.getPosition();
        }

        @Implementation
        @Override
        public boolean equals(Object other) {
            return other instanceof Marker && Shadow.extract(other) == this;
        }

        @Implementation
        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    /** Camera updates: each wraps how it moves the camera, which the map applies. */
    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return update(c -> new CameraPosition(target, zoom, c.tilt, c.bearing));
        }

        /** The bounds' centre (the map's size, which sets the zoom, is not drawn here). */
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            return update(c -> new CameraPosition(bounds.getCenter(), c.zoom, c.tilt, c.bearing));
        }

        private static CameraUpdate update(UnaryOperator<CameraPosition> move) {
            return ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ReflectionHelpers.ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(move)));
        }
    }
}
