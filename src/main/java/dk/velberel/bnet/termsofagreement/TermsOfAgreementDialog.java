/*
 * Shows a terms-of-service prompt as an AlertDialog built over an inflated layout. The subtitle is
 * filled with the app name, the terms arrive as an HTML string rendered in a WebView, and the
 * caller supplies what the accept button does. showTermsOfServiceDialog must run before
 * dismissAlert, because it creates the dialog that dismissAlert closes.
 */
package dk.velberel.bnet.termsofagreement;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dk.velberel.bnet.R;

public class TermsOfAgreementDialog extends DialogFragment {

    private Context mContext;
    private AlertDialog alertDialog;
    private View mDialogView;

    private TextView acceptButton, termsOfServiceSubHeader;
    private WebView termsOfServiceText;
    private ScrollView scrollView;

    private void initViews() {
        acceptButton = mDialogView.findViewById(R.id.terms_of_agreement_accept_button);
        termsOfServiceText = mDialogView.findViewById(R.id.terms_of_agreement_text);
        termsOfServiceSubHeader = mDialogView.findViewById(R.id.terms_of_agreement_subtitle);
        scrollView = mDialogView.findViewById(R.id.terms_of_agreement_scroll_view);
    }

    private AlertDialog initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setView(mDialogView);

        return builder.create();
    }

    public void dismissAlert() {
        alertDialog.dismiss();
    }


    public void showTermsOfServiceDialog(final Context context, String termsOfServiceTextString, View.OnClickListener agreeClickListener) {
        mContext = context;
        // Inflated with no parent; the view is attached when the builder receives it through
        // setView.
        mDialogView = LayoutInflater.from(context).inflate(R.layout.terms_of_agreement_dialog_layout, null);
        initViews();
        String appName = mContext.getResources().getString(R.string.app_name);
        // The subheader resource holds a format placeholder that receives the app name.
        String subTitle = String.format(mContext.getResources().getString(R.string.terms_of_agreements_subheader_new_placeholders), appName);
        termsOfServiceSubHeader.setText(subTitle);

        alertDialog = initDialog();
        alertDialog.show();

        // Loaded after show(). With a null base URL, relative links in the HTML have nothing to
        // resolve against.
        termsOfServiceText.loadDataWithBaseURL(null, termsOfServiceTextString, "text/html", "UTF-8", null);

        acceptButton.setOnClickListener(agreeClickListener);
        acceptButton.setEnabled(true);
        acceptButton.setBackgroundColor(context.getResources().getColor(R.color.nemborn_green));
        acceptButton.setTextColor(context.getResources().getColor(com.velberel.nemborn_shared.R.color.real_white));

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes every key, so no key cancels the dialog. Back instead
                // finishes the context, which must be an Activity for the cast to succeed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ((Activity) context).finish();
                }
                return true;
            }
        });

    }


}
