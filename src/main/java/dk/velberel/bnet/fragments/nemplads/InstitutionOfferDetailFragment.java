/*
 * Shows one institution's details and its offers for a child from a given start date, and handles
 * the user's actions on them. onActivityCreated reads the arguments and starts the institution
 * request. It starts the offers request only when no offer list was passed in. Each request clears
 * its own flag on the main thread, and the loading indicator goes off only once neither flag is
 * set. The loaded institution and the offer picked for booking are kept in fields. The booking
 * dialog, notification creation, street view and map handlers read them later, and the last three
 * do nothing until the institution has arrived.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.nemplads.Answer;
import dk.velberel.bnet.models.nemplads.AnswerTypes;
import dk.velberel.bnet.models.nemplads.InstitutionDetails;
import dk.velberel.bnet.models.nemplads.Notification;
import dk.velberel.bnet.models.nemplads.Offer;
import dk.velberel.bnet.views.nemplads.InstitutionOfferDetailView;

import java.util.Date;
import java.util.List;

/**
 * A fragment representing the details of an institution
 * has an InstitutionOfferDetailView as associated view to display details about
 * the offers for a specific institution
 */
public class InstitutionOfferDetailFragment extends Fragment implements InstitutionOfferDetailView.InstitutionOfferDetailListener {
    private int childId;
    private Date startDate;
    private int institutionId;
    private List<Offer> offers;
    /**
     * These two flags are shared by both requests. Each callback turns off loading only if the
     * other request has finished, so whichever finishes last hides the indicator.
     */
    private boolean isFetchingInstitution = false;
    private boolean isFetchingOffers = false;
    private InstitutionOfferDetailView view;
    /**
     * Stays null until a non-empty institution response arrives. The click handlers test it to
     * decide whether they can act.
     */
    private InstitutionDetails institution;
    /**
     * The offer chosen in onBookOfferClicked, read later by the dialog's positive-click listener.
     */
    private Offer mOffer;


    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All four values come from the arguments bundle, so the caller must supply them; a
        // missing int key reads as 0.
        this.childId = getArguments().getInt("childId");
        // The start date travels as epoch milliseconds and is rebuilt into a Date here.
        this.startDate = new Date(getArguments().getLong("startDate"));
        this.institutionId = getArguments().getInt("institutionId");
        this.offers = getArguments().getParcelableArrayList("offers");

        // The institution is always fetched. Offers are fetched only when the caller passed none;
        // otherwise isFetchingOffers stays false, and the institution callback alone ends loading.
        getInstitutionDetails(this.institutionId);
        if(offers == null) {
            getOffers(this.childId, this.institutionId, this.startDate);
        } else {
            // The view was already created in onCreateView, which runs before this method, so
            // passed-in offers can be shown at once.
            view.update(this.offers);
        }

    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the existing view keeps its contents and listener when the fragment's view is
        // created again, for example on return from the back stack.
        if (view != null) {
            return view;
        }

        view = (InstitutionOfferDetailView)inflater.inflate(
                R.layout.nemplads_institution_offer_detail_fragment, container,
                false);
        // Loading starts on here and is turned off only by the request callbacks.
        view.setLoading(true);
        view.listener = this;
        return view;
    }

    /**
     * Helper method to get the details of a specific institution via API endpoint
     * @param institutionId id of the institution to retrieve details for
     */
    private void getInstitutionDetails(int institutionId) {
        isFetchingInstitution = true;
        VolleyFeedHandles feedHandles = new VolleyFeedHandles(this.getActivity());
        feedHandles.nemplads_getInstitutionDetailsTask(institutionId, new OnRequestListener<InstitutionDetails[]>() {
            @Override
            public void onError(String error, int statusCode, byte[] errorResponse) {
                // The flag is reset and the view changed through a main-looper post, so both
                // request callbacks change shared state on one thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isFetchingInstitution = false;
                        if (!isFetchingOffers)
                            view.setLoading(false);
                    }
                });
                // Shows the error text from the request layer as is.
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestResponse(InstitutionDetails[] response) {
                // A null or empty array means no institution. All sections are hidden and
                // institution stays null, so the notification, street view and map actions do
                // nothing.
                if (response == null || response.length == 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            isFetchingInstitution = false;
                            if (!isFetchingOffers)
                                view.setLoading(false);
                            view.setAllSectionsVisible(false);
                        }
                    });
                    return;
                }
                // Only the first element of the response is used.
                final InstitutionDetails details = response[0];
                // Stored for the click handlers, which need its name, id and address.
                institution = details;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isFetchingInstitution = false;
                        if (!isFetchingOffers)
                            view.setLoading(false);
                        view.update(details);
                    }
                });

            }
        });
    }

    /**
     * Helper method to get offers for specific institution from given date and selected childId via API endpoint
     * @param childId childId for which to retrieve offers
     * @param institutionId institutionId for which the offers apply to in the returned data
     * @param startDate from this date only
     */
    private void getOffers(int childId, int institutionId, Date startDate) {
        // Set before the request starts, so an institution response that arrives first leaves the
        // indicator on.
        isFetchingOffers = true;
        VolleyFeedHandles feedHandles = new VolleyFeedHandles(this.getActivity());
        feedHandles.nemplads_getOffers(childId, institutionId, startDate, null, new OnRequestListener<Offer[]>() {
            @Override
            public void onError(String error, int statusCode, byte[] errorResponse) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isFetchingOffers = false;
                        if (!isFetchingInstitution)
                            view.setLoading(false);
                    }
                });
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestResponse(Offer[] response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isFetchingOffers = false;
                        if (!isFetchingInstitution)
                            view.setLoading(false);
                        // Offers are shown even when the institution request failed.
                        view.update(response);
                    }
                });
            }
        });
    }

    /**
     * Sends a request to book the offer for the given child from the given date
     * Upon success the answer is shown in a toast and goes back to SelfServiceFragment
     */
    private DialogInterface.OnClickListener getPositiveBookOfferClick() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Loading stays on until the enrollment answer arrives. It is turned off on error
                // or on a non-Yes answer; a Yes answer leaves the screen instead.
                view.setLoading(true);
                // The available-from date is passed twice to the enrollment call, as the second
                // and third date arguments.
                final Date fromDate = mOffer.getAvailableFromDate();
                final Date toDate = mOffer.getAvailableToDate();

                VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
                volleyFeedHandles.nemplads_performEnrollmentTask(childId, mOffer.getInstitutionObjectId(), fromDate, toDate, fromDate, new OnRequestListener<Answer>() {
                    @Override
                    public void onError(String error, int statusCode, byte[] errorResponse) {
                        // On error a fixed message is shown, not the server's text.
                        view.setLoading(false);
                        Toast.makeText(getActivity(), getString(R.string.nemplads_book_slot_alert_sign_up_error), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestResponse(Answer response) {
                        // Only a Yes answer counts as success. The toast is built while
                        // getActivity is still valid, the activity goes back to
                        // SelfServiceFragment, and then the toast is shown. Any other answer just
                        // clears loading.
                        if (response.getAnswerType() == AnswerTypes.Yes) {
                            Toast toast = Toast.makeText(getActivity(), response.getDescription(), Toast.LENGTH_LONG);
                            ((BNetActivity)getActivity()).goBackToFragment(SelfServiceFragment.class);
                            toast.show();
                        } else {
                            view.setLoading(false);
                        }
                    }
                });
            }
        };
    }

    /**
     * Called when user presses book offer button on one of the offers
     * @param offer offer to be booked
     */
    @Override
    public void onBookOfferClicked(final Offer offer) {
        // Kept in a field because the positive listener from getPositiveBookOfferClick reads
        // mOffer when the user confirms, not at the time it is built.
        mOffer = offer;
        // The message fills the format string with the child name held statically on
        // SelfServiceFragment, the institution name and the offer's available-from date.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.nemplads_offer_book))
                .setMessage(String.format(getString(R.string.nemplads_book_slot_alert), SelfServiceFragment.childName, mOffer.getInstitutionName(), mOffer.getAvailableFromDate()))
                .setPositiveButton(getString(R.string.nemplads_book_slot_alert_confirm), getPositiveBookOfferClick())
                .setNegativeButton(getString(R.string.nemplads_book_slot_alert_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Called when user presses the create notification button
     * Triggers a call to the backend api to create a notification for the selected child
     * and institution, from the start date of this view.
     */
    @Override
    public void onCreateNotificationClicked() {
        // Nothing happens until institution details have loaded; see the null or empty case in
        // getInstitutionDetails.
        if (institution == null) {
            return;
        }
        // The notification covers the loaded institution's name and object id, this screen's start
        // date and the child.
        Notification notification = new Notification(
                institution.name, institution.objectId, this.startDate, this.childId
        );
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(this.getActivity());
        // The endpoint path given as the last argument makes this shared create/delete call create
        // a notification.
        volleyFeedHandles.nemplads_createDeleteNotification(notification, new OnRequestListener<Answer>() {
            @Override
            public void onError(String error, int statusCode, byte[] errorResponse) {
                // The HTTP status code is appended straight after the error text.
                Toast.makeText(getActivity(),
                        getString(R.string.neplads_notification_created_institution_offer_error) + statusCode,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestResponse(Answer response) {
                Toast.makeText(getActivity(),
                        getString(R.string.neplads_notification_created_institution_offer),
                        Toast.LENGTH_LONG).show();
                // On success the fragment is popped through the activity, which keeps its list of screens in step.
                ((BNetActivity) getActivity()).removeLastFragment();
            }
        }, "api/notification/createnotification");
    }

    /**
     * Called when user presses show in street view
     */
    @Override
    public void onShowStreetViewClicked() {
        if (institution == null) {
            return;
        }
        String url = institution.addressStreetViewHref;
        // A null or empty street view link is ignored. Otherwise the link goes to a
        // WebContentFragment under the "Uri" key.
        if (url != null && !url.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Uri", url);
            Fragment fragment = new WebContentFragment();
            fragment.setArguments(bundle);
            ((BNetActivity)getActivity()).switchFragment(fragment);
        }
    }

    /**
     * Called when user presses show in map view
     */
    @Override
    public void onShowOnMapClicked() {
        // Needs both loaded details and an address block.
        if (institution != null && institution.addressInfo != null) {
            // House number, street, city and zip are joined with commas, and any null part becomes
            // an empty string. A missing street therefore leaves two commas side by side, and each
            // part keeps its position. The whole query is then URI-encoded.
            String geoPoint = "http://maps.google.co.in/maps?q=" +
                    Uri.encode((institution.addressInfo.houseNumber != null ? institution.addressInfo.houseNumber : "") + "," +
                            (institution.addressInfo.street != null ? institution.addressInfo.street : "") + "," +
                            (institution.addressInfo.city != null ? institution.addressInfo.city : "") + "," +
                            (institution.addressInfo.zip != null ? institution.addressInfo.zip : ""));
            // ACTION_VIEW passes the URL to whatever app handles it.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoPoint)));
        }
    }
}
