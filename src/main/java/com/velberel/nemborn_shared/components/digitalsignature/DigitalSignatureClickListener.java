/*
 * Sends a view click to one of two static button handlers on DigitalSignatureFragment, picked by
 * kind and given the stored fragment plus the clicked view.
 */
package com.velberel.nemborn_shared.components.digitalsignature;

import android.view.View;

public final class DigitalSignatureClickListener implements View.OnClickListener {
    // Selects which fragment handler receives the click.
    public final int kind;
    public final DigitalSignatureFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DigitalSignatureFragment.onFirstButtonClick(this.fragment, view);
                return;
            // Every kind except 0 reaches the second handler, so kind 1 and kind 5 behave alike.
            default:
                DigitalSignatureFragment.onSecondButtonClick(this.fragment, view);
                return;
        }
    }

    public DigitalSignatureClickListener(DigitalSignatureFragment digitalSignatureFragment, int kind) {
        this.kind = kind;
        this.fragment = digitalSignatureFragment;
    }
}
