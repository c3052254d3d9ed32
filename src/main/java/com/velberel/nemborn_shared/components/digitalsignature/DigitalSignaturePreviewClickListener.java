/*
 * Dispatches a view click to one of three static button handlers on DigitalSignaturePreview,
 * choosing by kind and passing the stored preview and the clicked view.
 */
package com.velberel.nemborn_shared.components.digitalsignature;

import android.view.View;

public final class DigitalSignaturePreviewClickListener implements View.OnClickListener {
    // Selects which preview handler receives the click.
    public final int kind;
    public final DigitalSignaturePreview preview;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DigitalSignaturePreview.onFirstButtonClick(this.preview, view);
                return;
            case 1:
                DigitalSignaturePreview.onSecondButtonClick(this.preview, view);
                return;
            // Kind 2 and every value outside 0 and 1, negatives included, run the third handler.
            default:
                DigitalSignaturePreview.onThirdButtonClick(this.preview, view);
                return;
        }
    }

    /**
     * Nothing checks kind here; its meaning is resolved only inside onClick.
     */
    public DigitalSignaturePreviewClickListener(DigitalSignaturePreview digitalSignaturePreview, int kind) {
        this.kind = kind;
        this.preview = digitalSignaturePreview;
    }
}
