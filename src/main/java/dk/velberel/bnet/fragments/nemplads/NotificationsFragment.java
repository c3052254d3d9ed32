/*
 * Lists the notifications a child already has, and lets the user add or delete them. onCreateView
 * builds the view with loading on, and onActivityCreated then reads childId and fetches the list.
 * Tapping a notification opens a delete dialog, whose success callback fetches the list again. The
 * create button opens CreateNotificationFragment for the same child.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.nemplads.Answer;
import dk.velberel.bnet.models.nemplads.Notification;
import dk.velberel.bnet.views.nemplads.NotificationsView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment to show already created notifications
 */
public class NotificationsFragment extends Fragment implements NotificationsView.NotificationsListener {

    /**
     * Read from the arguments and used for both fetching and creating notifications.
     */
    int childId;
    NotificationsView notificationsView;

    /**
     * Refreshes the list of notifications from the API endpoint
     */

    private void updateNotifications() {
        // Also called after a successful delete, so every refresh replaces the whole list shown.
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());
        volleyFeedHandles.nemplads_getNotifications(childId, new OnRequestListener<Notification[]>() {
            @Override
            public void onError(String error, int statusCode, byte[] errorResponse) {
                notificationsView.setLoading(false);
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestResponse(Notification[] response) {
                // Arrays.asList returns a fixed-size view of the array; copying it into an
                // ArrayList gives the view a separate, resizable list.
                ArrayList<Notification> notificationList = new ArrayList<>(Arrays.asList(response));
                notificationsView.setNotifications(notificationList);
                // Loading is cleared here and in onError.
                notificationsView.setLoading(false);
            }
        });
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // childId must be read before updateNotifications, which sends it; a missing key reads as
        // 0.
        childId = getArguments().getInt("childId");
        updateNotifications();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notificationsView = (NotificationsView) inflater.inflate(
                R.layout.nemplads_notification_fragment, container,
                false);

        notificationsView.setNotificationsListener(this);
        // Loading stays on until the first fetch returns.
        notificationsView.setLoading(true);

        return notificationsView;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateNotificationClicked() {
        Bundle bundle = new Bundle();
        // The child id is passed on, so the create screen works for the same child.
        bundle.putInt("childId", childId);
        CreateNotificationFragment fragment = new CreateNotificationFragment();
        fragment.setArguments(bundle);
        ((BNetActivity)getActivity()).switchFragment(fragment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNotificationClicked(Notification notification) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DeleteNotificationDialogFragment removeNotification = DeleteNotificationDialogFragment.newInstance(notification);
        // Delete errors are ignored here; only a successful answer triggers a refresh.
        removeNotification.setCallback(new OnRequestListener<Answer>() {
            @Override
            public void onError(String error, int statusCode, byte[] errorResponse) {}

            @Override
            public void onRequestResponse(Answer response) {
                updateNotifications();
            }
        });
        removeNotification.show(ft, "removeDialog");
    }
}
