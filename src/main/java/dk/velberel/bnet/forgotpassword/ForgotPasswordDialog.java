/*
 * Shows an alert dialog that asks for a username, prefilled with a given value, and on confirm
 * sends a password reset request and toasts whether it failed or succeeded.
 * showForgottenPasswordDialog must run first: it stores the context, inflates the layout and finds
 * the text field that initDialog and the click handler later read. The AlertDialog is built and
 * shown directly rather than through the fragment's own dialog lifecycle. The confirm handler is
 * attached only once the dialog is shown, so that empty input can keep the dialog open.
 */
package dk.velberel.bnet.forgotpassword;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;

/**
 * A custom alertdialog for forgotten password
 */

public class ForgotPasswordDialog extends DialogFragment{

    /**
     * Set by showForgottenPasswordDialog and used for resources, toasts, the input service and the
     * request handler, including inside callbacks that run after the dialog is dismissed.
     */
    private Context mContext;
    private EditText mUserName;

    private View mDialogView;

    /**
     * Both buttons get null listeners here, and the positive button's real listener is added in
     * onShow.
     */
    private AlertDialog initDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(mDialogView)
                .setTitle(mContext.getResources().getString(R.string.RecoverPasswordHeader))
                .setPositiveButton(mContext.getResources().getString(R.string.forgot_password_alert_dialog_confirm), null)
                .setNegativeButton(mContext.getResources().getString(R.string.forgot_password_alert_dialog_cancel), null)
                .create();
        // Buttons can only be fetched after the dialog is shown, and replacing the click listener
        // this way stops the default auto-dismiss, so an empty username only toasts and leaves the
        // dialog up.
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String username = mUserName.getText().toString();
                        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                        if(username.isEmpty())
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.Du_mangler_lidt_endnu), Toast.LENGTH_SHORT).show();
                        else {
                            // The keyboard is hidden using the dialog view's window token before
                            // dismiss, while that window still exists.
                            mgr.hideSoftInputFromWindow(mDialogView.getWindowToken(), 0);
                            dialog.dismiss();

                            VolleyFeedHandles vfh = new VolleyFeedHandles(mContext);
                            // The request callbacks only show a long toast; neither reopens the
                            // dialog or uses the error code or body.
                            vfh.getPasswordReset(mUserName.getText().toString(), new OnRequestListener<String>() {
                                @Override
                                public void onError(String message, int code, byte[] errorResponse) {
                                    Toast mToast = Toast.makeText(mContext, mContext.getResources().getString(R.string.RecoverPasswordEmailSentFailed), Toast.LENGTH_LONG);
                                    mToast.show();
                                }

                                @Override
                                public void onRequestResponse(String response) {
                                    Toast mToast = Toast.makeText(mContext, mContext.getResources().getString(R.string.RecoverPasswordEmailSentSucces), Toast.LENGTH_LONG);
                                    mToast.show();
                                }
                            });
                        }
                    }
                });
            }
        });

        return dialog;
    }

    public void showForgottenPasswordDialog(Context context, String username){
        this.mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mDialogView = layoutInflater.inflate(R.layout.forgot_password_dialog_layout, null);

        mUserName = mDialogView.findViewById(R.id.forgot_password_user_edittext);
        mUserName.setText(username, TextView.BufferType.EDITABLE);
        // Moves the cursor to the end of the prefilled text, so a four-character name puts it at
        // index 4.
        mUserName.setSelection(mUserName.getText().length());

        initDialog().show();

    }
}
