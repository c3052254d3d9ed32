/*
 * Shows a one-button alert that announces a newly generated PIN code. showNewPinCodeDialog
 * inflates the layout, fills the message with the code, builds and shows an AlertDialog, and then
 * wires the accept button to dismiss it. The fragment itself is never shown; the dialog is built
 * directly from the context passed in. initViews and initDialog depend on mContext and
 * mDialogView, which are set first.
 */
package dk.velberel.bnet.pincode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import dk.velberel.bnet.R;

import java.util.Objects;

public class NewPinCodeDialog extends DialogFragment {

    public Context mContext;

    private TextView mMainMessageBody;

    private View mDialogView;
    private TextView acceptButton;

    private AlertDialog initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(mDialogView);

        return builder.create();
    }

    private void initViews() {
        acceptButton = mDialogView.findViewById(R.id.new_pin_code_accept_button);

        mMainMessageBody = mDialogView.findViewById(R.id.new_pin_code_alert_message);
    }

    public void showNewPinCodeDialog(Context context, String generatedPinCodeString) {
        mContext = context;
        mDialogView =  LayoutInflater.from(mContext).inflate(R.layout.new_pin_code_dialog_layout, null);

        // Must come after the inflation, since initViews searches mDialogView for the button and
        // the message.
        initViews();

        // The string resource is a format pattern; its format specifier receives the generated
        // code as a string.
        String alertMessageString = String.format(mContext.getResources().getString(R.string.settings_checkin_pincode_section_generated_alert_message), generatedPinCodeString);
        mMainMessageBody.setText(alertMessageString);

        AlertDialog alertDialog = initDialog();
        // The window background is made transparent so that only the inflated layout's own
        // background shows. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature has to run before the dialog's content is installed, which happens when
        // show is first called, so this order matters.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

        // Set the onclick listener for the accept button
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        acceptButton.setEnabled(true);
    }
}
