/*
 * Fetches offers for a child, institution and date range, groups them by institution and shows one
 * list row per institution. onActivityCreated reads the arguments and starts the request; the
 * response is stored in mOffers and passed through applyOffers to setOffers, which shows a dialog
 * that pops the back stack when there are no offers, or otherwise calls initAdapterAndMenu to fill
 * the list and wire the map icon. A row tap opens InstitutionOfferDetailFragment with that
 * institution's offers, and the map icon opens SearchResultMapFragment with all offers. Views are
 * found through the activity, so the layout must be attached when the response arrives.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.gms.maps.SupportMapFragment;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.models.nemplads.Offer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class SearchResultFragment extends Fragment {

    /**
     * Each item is one institution's group of offers, and the group's first offer supplies the
     * name, distance and image shown for the whole row.
     */
    public static class OfferGroupAdapter extends ArrayAdapter<List<Offer>> {

        private Locale locale = Config.locale;
        private final Context mContext;
        LayoutInflater inflater;

        private List<List<Offer>> groupedOffers;

        public OfferGroupAdapter(List<List<Offer>> groupedOffers, Context context) {
            super(context, R.layout.nemplads_offergroup_row_item, groupedOffers);
            this.groupedOffers = groupedOffers;
            inflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and inflation happens only when there is none to reuse.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.nemplads_offergroup_row_item, parent, false);
            }

            // Get the data item for this position
            List<Offer> offers = groupedOffers.get(position);

            // Lookup view for data population

            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv2);
            TextView tv3 = (TextView) view.findViewById(R.id.tv3);
            RoundedNetworkImageView iv = (RoundedNetworkImageView) view.findViewById(R.id.nemplads_institutionHeaderImageView);
            // A null or empty group returns the row without setting any text or image.
            if (offers == null || offers.size() == 0) {
                return view;
            }
            Offer firstOffer = offers.get(0);

            tv1.setText(firstOffer.getInstitutionName());
            if (firstOffer.isDistanceCalculated()) {
                // With a distance of 3.2 the row reads the distance label, a space, 3.2, a space
                // and km.
                tv2.setText(mContext.getString(R.string.nemplads_distance) + " " + firstOffer.getDistanceFromChildHomeInKilometers() + " km");
            } else {
                tv2.setText(mContext.getString(R.string.nemplads_unknown_distance));
            }
            // A group of 3 offers shows 3, a space and the count label.
            tv3.setText(offers.size() + " " + mContext.getString(R.string.nemplads_offers_count));

            String imageUrl = firstOffer.getStreetViewImageSource();

            // With no image URL the view is GONE, so the row collapses the space the image would
            // take.
            if (imageUrl != null) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageUrl(imageUrl, VolleySingleton.getInstance().getImageLoader());
            } else {
                iv.setVisibility(View.GONE);
            }

            // Return the completed view to render on screen
            return view;
        }
    }

    /**
     * Holds the root view inflated on the first onCreateView call so later calls return the same
     * view.
     */
    private View main;

    int childId;
    int institutionId;
    Date startDate;
    Date endDate;
    /**
     * The full, ungrouped result from the last response, passed whole to the map screen.
     */
    List<Offer> mOffers;

    Menu mMenu;

    /**
     * Static and shared by all instances, but filled from the instance initializer, so each new
     * fragment puts the same key again and put simply overwrites the one entry.
     */
    private static final SparseIntArray ActionLookup = new SparseIntArray();

    {
        ActionLookup.put(R.id.nemplads_result_map, 6);
    }

    /**
     * Static route from the request callback to the private setOffers.
     */
    public static void applyOffers(SearchResultFragment self, List<Offer> offers) {
        self.setOffers(offers);
    }

    /**
     * Groups by comparing each offer's institution id with the first offer of each existing group
     * using ==. Groups keep the order in which each institution first appears, and offers keep
     * their input order within a group, so offers for institutions A, B, A give the groups [A1,
     * A3] and [B2].
     */
    private void initAdapterAndMenu(List<Offer> offers) {
        // Group the offers by institution
        List<List<Offer>> groupedOffers = new ArrayList<List<Offer>>();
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
        final OfferGroupAdapter adapter = new OfferGroupAdapter(groupedOffers, getActivity());
        ListView mListView = (ListView) getActivity().findViewById(R.id.lvOffers);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The clicked item is the whole group. Its first offer gives the institution id,
                // and the cast to ArrayList holds because every group is built as an ArrayList.
                List<Offer> offers = ((OfferGroupAdapter) parent.getAdapter()).getItem(position);
                Offer offer = offers.get(0);
                Bundle bun = new Bundle();
                bun.putInt("childId", childId);
                bun.putInt("institutionId", offer.getInstitutionObjectId());
                // startDate is set in onActivityCreated before the request starts, so it exists by
                // the time any row can be tapped.
                bun.putLong("startDate", startDate.getTime());
                bun.putParcelableArrayList("offers", (ArrayList<Offer>) offers);

                InstitutionOfferDetailFragment ioodf = new InstitutionOfferDetailFragment();
                ioodf.setArguments(bun);

                ((BNetActivity) getActivity()).switchFragment(ioodf);
            }
        });



        mListView.setVisibility(View.VISIBLE);
        View mapButton = getActivity().findViewById(R.id.nemplads_map_icon);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mOffers is built as an ArrayList in the response callback, so this cast holds.
                ArrayList<Offer> offers = (ArrayList<Offer>) mOffers;
                Bundle bun = new Bundle();
                bun.putInt("childId", childId);
                bun.putLong("startDate", startDate.getTime());
                bun.putParcelableArrayList("offers", offers);
                // endDate goes into the bundle only when it was given; the map screen checks for
                // the key before reading it.
                if (endDate != null) {
                    bun.putLong("endDate", endDate.getTime());
                }
                SupportMapFragment nprf = new SearchResultMapFragment();
                nprf.setArguments(bun);
                ((BNetActivity) getActivity()).switchFragment(nprf);
            }
        });
        mapButton.setVisibility(View.VISIBLE);
    }

    private void setOffers(List<Offer> offers) {
        // Stops when the response arrives after the fragment has left its activity, since the
        // lookups and getString below need one.
        if (getActivity() == null) return;
        getActivity().findViewById(R.id.llLoading).setVisibility(View.GONE);
        // Null or empty results show the dialog, and its OK button pops the back stack to leave
        // this screen.
        if (offers == null || offers.size() <= 0) {
            String noOffers = getString(R.string.nemplads_offer_alert_no_available_slots_title);
            String noOffersMsg = getString(R.string.nemplads_offer_alert_no_available_slots_message);
            String ok = getString(R.string.nemplads_offer_alert_no_available_slots_confirm);
            new AlertDialog.Builder(getActivity())
                    .setTitle(noOffers)
                    .setMessage(noOffersMsg)
                    .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getFragmentManager().popBackStack();
                        }
                    })
                    .create()
                    .show();
        } else {
            initAdapterAndMenu(offers);
        }
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Needs an arguments bundle from the caller; a missing int key reads as 0 and a missing
        // startDate as time 0.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        childId = bundle.getInt("childId");
        institutionId = bundle.getInt("institutionId");
        startDate = new Date(bundle.getLong("startDate"));
        if (bundle.containsKey("endDate")) {
            endDate = new Date(bundle.getLong("endDate"));
        }
        // Offers are fetched on every start. On restore the saved hidden state is also
        // reapplied.
        {
            // The request is sent each time this method runs, including after the fragment is
            // recreated.
            final VolleyFeedHandles vfh = new VolleyFeedHandles(getActivity());
            vfh.nemplads_getOffers(childId, institutionId, startDate, endDate, new OnRequestListener<Offer[]>() {
                @Override
                public void onRequestResponse(Offer[] query_offer) {
                    mOffers = new ArrayList<Offer>(Arrays.asList(query_offer));
                    applyOffers(SearchResultFragment.this, mOffers);
                }

                @Override
                public void onError(String error, int responseCode, byte[] data) {
                    // A failed request is not an empty result: the loading indicator goes and the
                    // error is shown, without the "no available slots" dialog.
                    if (getActivity() == null) return;
                    getActivity().findViewById(R.id.llLoading).setVisibility(View.GONE);
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
            });
        }
        // Reapplies the Hidden flag written in onSaveInstanceState by hiding this fragment in a
        // new transaction.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("Hidden")) {
                FragmentManager mgr = getActivity().getSupportFragmentManager();
                FragmentTransaction trans = mgr.beginTransaction();
                trans.hide(this);
                trans.commit();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the list and map icon state from before when the view is
        // asked for again.
        if (main != null) {
            return main;
        }
        main = inflater.inflate(R.layout.nemplads_search_result, container, false);
        return main;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Records whether the fragment is hidden so onActivityCreated can hide it again after
        // recreation.
        outState.putBoolean("Hidden", isHidden());
        super.onSaveInstanceState(outState);
    }

}
