/*
 * Asks the user to confirm deleting a notification and, on confirm, sends it to the delete
 * endpoint with the listener given through setCallback. The notification travels in the arguments
 * bundle, while the listener is a plain field set from outside.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.nemplads.Answer;
import dk.velberel.bnet.models.nemplads.Notification;

public class DeleteNotificationDialogFragment extends DialogFragment{

    /**
     * Passed unchanged to the delete request; this fragment never calls it itself.
     */
    private OnRequestListener<Answer> callback;

    /**
     * Empty public constructor for recreation by the framework; newInstance is the way to supply
     * the notification.
     */
    public DeleteNotificationDialogFragment() {
    }

    public static DeleteNotificationDialogFragment newInstance(Notification notification) {
        DeleteNotificationDialogFragment dialogFragment = new DeleteNotificationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Notification",notification);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the normal style.
        setStyle(DialogFragment.STYLE_NORMAL, 0);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Notification notification =  (Notification) getArguments().getSerializable("Notification");
        builder.setTitle(getString(R.string.nemplads_notification_delete_dialog_title));
        builder.setMessage(getString(R.string.nemplads_notification_delete_dialog_message));
        builder.setPositiveButton(getString(R.string.Slet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                VolleyFeedHandles feed = new VolleyFeedHandles(getActivity());
                // Shares the request method used for creating a notification; only the path
                // differs.
                feed.nemplads_createDeleteNotification(notification, callback, "api/notification/deletenotification");
                dialog.dismiss();

            }
        });
        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton(getString(R.string.nemplads_notification_delete_dialog_cancel), null);
        return builder.create();
    }

    public void setCallback(OnRequestListener<Answer> callback) {
        this.callback = callback;
    }
}
