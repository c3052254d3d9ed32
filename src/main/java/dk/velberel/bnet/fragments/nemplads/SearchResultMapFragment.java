/*
 * Shows one map marker per institution for the offers passed in the arguments. It also opens that
 * institution's detail screen when a marker's info window is clicked. onActivityCreated groups the
 * offers once and asks for the map; when the map is ready it sets the click handler, moves the
 * camera, creates the bounds builder and starts InitMapTask. The task places each group's marker,
 * from stored coordinates or a geocoded address, and then animates the camera to fit the bounds.
 * State shared between the task and the UI thread: map, builder, builderHasPoints and
 * markerLookup.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.nemplads.Offer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchResultMapFragment extends SupportMapFragment {

    /**
     * The fragment is held through a WeakReference, so a task still running does not keep a closed
     * fragment in memory; doInBackground returns at once if the fragment is gone.
     */
    public static class InitMapTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<SearchResultMapFragment> fragmentReference;
        private List<List<Offer>> groupedOffers;

        public InitMapTask(SearchResultMapFragment fragment, List<List<Offer>> groupedOffers) {
            this.fragmentReference = new WeakReference<>(fragment);
            this.groupedOffers = groupedOffers;
        }

        @Override
        public Void doInBackground(Void... params) {
            final SearchResultMapFragment fragment = fragmentReference.get();
            if (fragment == null) return null;

            // Geocoder lookups block, which is why marker placement runs in doInBackground and not
            // on the UI thread.
            Geocoder geoCoder = new Geocoder(fragment.getActivity(), Config.locale);
            // Any exception, including a malformed coordinate string, skips only that group.
            for (List<Offer> offerGroup : groupedOffers) {
                try {
                    // An exception from one group, such as an unparsable coordinate or a geocoder
                    // IOException, is caught here, so the other groups still get markers.
                    SearchResultMapFragment.addMarkerTo(fragment, offerGroup, geoCoder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final View mapView = fragment.getView();
            // Fall back to a default area when no offer could be placed
            if (!fragment.builderHasPoints) {
                fragment.builder.include(new LatLng(55.727013, 12.493143));
                fragment.builder.include(new LatLng(55.778504, 12.615366));
            }
            final LatLngBounds bounds = fragment.builder.build();

            final Activity activity = fragment.getActivity();
            // Returns without moving the camera if the fragment has left its activity during the
            // lookups.
            if (activity == null) return null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Fits the bounds with 50 pixels of padding over 1500 ms.
                        fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50), 1500, null);
                    } catch (IllegalStateException ex) {
                        // Map not laid out yet; animate once layout is done
                        if (mapView.getViewTreeObserver().isAlive()) {
                            // Passes the view captured before the post, so the listener can remove
                            // itself from that same observer after the first layout.
                            mapView.getViewTreeObserver().addOnGlobalLayoutListener(SearchResultMapFragment.createGlobalLayoutListener(fragment, mapView, bounds));
                        }
                    }
                }
            });

            return null;
        }
    }

    int childId;
    Date startDate;
    Date endDate;

    /**
     * Maps each marker to its offer group for the info-window click; entries are added on the UI
     * thread as the markers are created.
     */
    HashMap<Marker, List<Offer>> markerLookup;
    GoogleMap map;
    LatLngBounds.Builder builder;
    /**
     * Set only after a point has been included, so it tells InitMapTask whether build would have
     * points.
     */
    boolean builderHasPoints = false;

    public static void addMarkerTo(SearchResultMapFragment self, List<Offer> offerGroup, Geocoder geoCoder) throws IOException {
        self.addMarker(offerGroup, geoCoder);
    }

    /**
     * Uses the group's first offer for position, title and snippet. If both coordinate strings are
     * non-empty they are parsed; otherwise the address is geocoded and the first match used, and
     * with no match no marker is added and the bounds stay unchanged. Marker creation is posted to
     * the UI thread, while the bounds point is added at once on the calling thread.
     */
    private void addMarker(final List<Offer> offerGroup, Geocoder geoCoder) throws IOException {
        final Offer offer = offerGroup.get(0);
        if (offer.getLatitude() != null && offer.getLatitude().length() > 0 &&
                offer.getLongitude() != null && offer.getLongitude().length() > 0) {
            final LatLng latLng = new LatLng(
                    Double.parseDouble(offer.getLatitude()),
                    Double.parseDouble(offer.getLongitude()));
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Marker m = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(offer.getInstitutionName())
                            .snippet(offer.getAddress()));
                    markerLookup.put(m, offerGroup);
                }
            });
            // Runs before the posted marker is created, so the bounds can be built before every
            // marker is on the map.
            builder.include(latLng);
            builderHasPoints = true;
        } else {
            List<Address> locationName = geoCoder.getFromLocationName(offer.getAddress(), 1);
            if (locationName != null && locationName.size() > 0) {
                Address a = locationName.get(0);
                final LatLng latLng = new LatLng(
                        a.getLatitude(),
                        a.getLongitude());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Marker m = map.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(offer.getInstitutionName())
                                .snippet(offer.getAddress()));
                        markerLookup.put(m, offerGroup);
                    }
                });
                builder.include(latLng);
                builderHasPoints = true;
            }
        }
    }

    /**
     * Removes itself on the first layout callback so the camera animates once, with the same
     * padding and duration as the direct attempt.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View mapView, final LatLngBounds bounds) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50), 1500, null);
            }
        };
    }

    public static ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(SearchResultMapFragment self, View mapView, LatLngBounds bounds) {
        return self.getGlobalLayoutListener(mapView, bounds);
    }

    /**
     * Builds the same kind of arguments as the list screen's row tap, with the group's first offer
     * giving the institution id; the cast holds because groups are built as ArrayLists.
     */
    private void transitionToFragment(List<Offer> offers) {
        Bundle bun = new Bundle();
        bun.putParcelableArrayList("offers", (ArrayList<Offer>)offers);
        bun.putInt("childId", childId);
        bun.putLong("startDate", startDate.getTime());
        bun.putInt("institutionId", offers.get(0).getInstitutionObjectId());
        if (endDate != null) {
            bun.putLong("endDate", endDate.getTime());
        }
        InstitutionOfferDetailFragment ioodf = new InstitutionOfferDetailFragment();
        ioodf.setArguments(bun);
        ((BNetActivity)getActivity()).switchFragment(ioodf);
    }

    public static void launchOfferDetail(SearchResultMapFragment self, List<Offer> offers) {
        self.transitionToFragment(offers);
    }

    /**
     * Guards onActivityCreated so that if it runs again on this instance, the grouping and map
     * setup are not repeated.
     */
    private boolean once = false;

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (once) return;
        else once = true;
        Bundle bundle = getArguments();
        ArrayList<Offer> offers = bundle.getParcelableArrayList("offers");
        childId = bundle.getInt("childId");
        startDate = new Date(bundle.getLong("startDate"));

        if (bundle.containsKey("endDate")) {
            endDate = new Date(bundle.getLong("endDate"));
        }
        // Without offers the dates are still read, but no map callback is requested and no markers
        // are placed.
        if (offers == null) return;
        // Group the offers by institution
        List<List<Offer>> groupedOffers = new ArrayList<List<Offer>>();
        // Same grouping as the list screen, so offers for institutions A, B, A give [A1, A3] and
        // [B2].
        for (Offer offer : offers) {
            boolean added = false;
            for (List<Offer> g : groupedOffers) {
                if (g.size() > 0 && g.get(0).getInstitutionObjectId() == offer.getInstitutionObjectId()) {
                    g.add(offer);
                    added = true;
                    break;
                }
            }
            if (!added) {
                List<Offer> g = new ArrayList<Offer>();
                g.add(offer);
                groupedOffers.add(g);
            }
        }
        // Sized to the group count, since each group gets at most one marker.
        markerLookup = new HashMap<Marker, List<Offer>>(groupedOffers.size());

        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if (map == null) {
                    return;
                }

                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        List<Offer> offers = markerLookup.get(marker);
                        if (offers != null) {
                            launchOfferDetail(SearchResultMapFragment.this, offers);
                        }
                    }
                });

                // Center Copenhagen with zoom
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.749144, 12.549448), 11.f));

                // The builder must exist before the task starts, because the task adds points to
                // it from its own thread.
                builder = new LatLngBounds.Builder();

                new InitMapTask(SearchResultMapFragment.this, groupedOffers).execute();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

}
