/*
 * Lists the institutions available to one child from a given start date and opens the offer
 * details for the one the user taps. Once the activity exists, the child id and start date are
 * read from the arguments and one request fetches the institutions. Its success callback keeps the
 * array and posts an adapter of their names to the main thread, while an error hides the spinner
 * and shows the message. The tap handler indexes the kept array by row position, which works
 * because the adapter is built from that array in the same order.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.nemplads.Institution;

import java.util.Date;

public class SelectInstitutionFragment extends Fragment {
    private ListView institutionsListView;
    private View loadingView;
    private View rootView;
    private int childId;
    private Date startDate;
    /**
     * Filled by the success callback in the same order as the list rows, so a row position indexes
     * it directly; null until the first response arrives.
     */
    private Institution[] institutions;

    private void getInstitutions() {
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        volleyFeedHandles.nemplads_getRelevantInstitutions(childId, startDate, new OnRequestListener<Institution[]>() {
            @Override
            public void onError(String message, int code, byte[] response) {
                // Hiding the spinner is posted to the main looper, the thread Android views must
                // be changed on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                    }
                });
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestResponse(Institution[] _institions) {
               institutions = _institions;
               // One name per institution at the same index; an empty response gives a list with
               // no rows.
               String[] listItems = new String[institutions.length];

               for(int i=0;i<institutions.length; i++) {
                   listItems[i] = institutions[i].getName();
               }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listItems);
                        institutionsListView.setAdapter(adapter);
                        setLoading(false);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both keys are expected in the arguments; "startDate" holds epoch milliseconds, and a
        // missing key reads as 0.
        childId = getArguments().getInt("childId");
        startDate = new Date(getArguments().getLong("startDate"));
        getInstitutions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is returned as it is, so the list, its adapter and the click listener
        // from the first inflation survive when the view is asked for again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.nemplads_select_institution_fragment, container, false);
        institutionsListView = rootView.findViewById(R.id.listView);
        loadingView = rootView.findViewById(R.id.pbLoading);
        // The list stays hidden until the request callback ends the loading state.
        setLoading(true);
        institutionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("childId", childId);
                bundle.putLong("startDate", startDate.getTime());
                bundle.putInt("institutionId", institutions[position].getObjectId());
                Fragment fragment = new InstitutionOfferDetailFragment();
                fragment.setArguments(bundle);
                ((BNetActivity) getActivity()).switchFragment(fragment);
            }
        });
        return rootView;
    }

    /**
     * Shows exactly one of spinner and list; it needs onCreateView to have run, since both views
     * are found there.
     */
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        institutionsListView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
