/*
 * Sends each lifecycle Observer change to one of eight static NewLoginActivity response handlers,
 * chosen by a selector fixed at construction, so a single Observer class serves every login
 * request. Each incoming value is cast to RequestResponseResource before it is dispatched.
 */
package dk.velberel.bnet.activities.login;

import androidx.lifecycle.Observer;

import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

public final class LoginResourceObserver implements Observer {
    /**
     * 0 post login, 1 challenge request, 2 challenge answer, 3 user credentials, 4 forgot
     * password, 5 user me profile, 6 retrieve instance guid; any other value, negatives included,
     * goes to send instance guid.
     */
    public final int selector;
    public final NewLoginActivity activity;

    public LoginResourceObserver(NewLoginActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch(this.selector) {
            case 0:
                // A value that is not a RequestResponseResource throws ClassCastException at this
                // cast, in every branch.
                NewLoginActivity.onPostLoginResponse(this.activity, (RequestResponseResource) value);
                break;
            case 1:
                NewLoginActivity.onChallengeRequestResponse(this.activity, (RequestResponseResource) value);
                break;
            case 2:
                NewLoginActivity.onChallengeAnswerResponse(this.activity, (RequestResponseResource) value);
                break;
            case 3:
                NewLoginActivity.onUserCredentialsResponse(this.activity, (RequestResponseResource) value);
                break;
            case 4:
                NewLoginActivity.onForgotPasswordResponse(this.activity, (RequestResponseResource) value);
                break;
            case 5:
                NewLoginActivity.onUserMeProfileResponse(this.activity, (RequestResponseResource) value);
                break;
            case 6:
                NewLoginActivity.onRetrieveInstanceGuidResponse(this.activity, (RequestResponseResource) value);
                break;
            default:
                // The default branch covers 7 and every selector outside 0 to 6.
                NewLoginActivity.onSendInstanceGuidResponse(this.activity, (RequestResponseResource) value);
        }

    }
}
