package dk.velberel.bnet.fragments.accessmanagement.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.net.HttpURLConnection;

import dk.velberel.bnet.R;

/**
 * Shows the error of a failed user access request. A rejected input (400) is reported as an
 * input error; every other status is shown in an error dialog that carries the status code.
 */
public class UserAccessErrorHelper {

    public static void handleErrorMessages(int statusCode, Context context) {
        if (context == null) {
            return;
        }
        if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            Toast.makeText(context, context.getString(R.string.more_menu_user_administration_alert_error_in_inputs), Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.Fejl_i_API))
                    .setMessage(String.format(context.getString(R.string.fail_with_errorcode), String.valueOf(statusCode)))
                    .setNeutralButton(context.getString(R.string.generic_button_text_ok), null)
                    .show();
        }
    }
}
