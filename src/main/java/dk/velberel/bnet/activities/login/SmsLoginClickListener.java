/*
 * Forwards view clicks to static SmsLoginActivity handlers, chosen by an index fixed at
 * construction: 0 shows the fingerprint tooltip, 1 opens the forgot-password dialog, and anything
 * else repeats the login with e-mail activation.
 */
package dk.velberel.bnet.activities.login;

import android.view.View;

public final class SmsLoginClickListener implements View.OnClickListener {
    public final int index;
    public final SmsLoginActivity activity;

    public SmsLoginClickListener(SmsLoginActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.index) {
            case 0:
                SmsLoginActivity.handleFingerprintClick(this.activity, view);
                break;
            case 1:
                SmsLoginActivity.handleForgotPasswordClick(this.activity, view);
                break;
            // The default branch covers index 2 and every other value outside 0 and 1.
            default:
                SmsLoginActivity.handleLoginClick(this.activity, view);
        }

    }
}
