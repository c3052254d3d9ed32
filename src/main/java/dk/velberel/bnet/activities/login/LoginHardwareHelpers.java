/*
 * Static wrappers around platform calls used by the login screens: they center and size layer
 * index 1 of a LayerDrawable and start fingerprint authentication with a caller-supplied crypto
 * object, cancellation signal and callback.
 */
package dk.velberel.bnet.activities.login;

import android.graphics.drawable.LayerDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.Gravity;

import dk.velberel.bnet.fragments.settings.PicturePreferenceFragment;

public abstract class LoginHardwareHelpers {

    public static void initialize(){}

    /**
     * LayerDrawable.setLayerGravity and setLayerSize exist only from API 23, and bgLayer must hold
     * at least two layers, or index 1 is out of range.
     */
    public static void setSecondLayerCenter(LayerDrawable bgLayer) {

        bgLayer.setLayerGravity(1, Gravity.CENTER); // Gravity for layer of index 1
    }


    public static void setSecondLayerSize(LayerDrawable bgLayer, int width, int height) {

        bgLayer.setLayerSize(1, width, height);  // Size of layer with index 1
    }

    public static void authenticateFingerprint(FingerprintManager fm, FingerprintManager.CryptoObject obj,
                                               CancellationSignal cancellationSignal, FingerprintManager.AuthenticationCallback authenticationCallback) {
        // The cancellation signal lets the caller stop the scan; flags 0 and a null handler leave
        // the platform defaults in place, and results arrive through authenticationCallback.
        fm.authenticate(obj,
                cancellationSignal,
                0 /* flags */,
                authenticationCallback,
                null);
    }

    public static void getFragmentContext(PicturePreferenceFragment picturePreferenceFragment) {
        picturePreferenceFragment.getContext();
    }
}
