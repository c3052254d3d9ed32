/*
 * A single listener class that serves two different focus handlers; the type that the target
 * object must have depends on routeId, and the target is only cast when focus changes.
 */
package com.velberel.nemborn_shared.components.form.elements.textinput;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.datepicker.c_2;

// Forwards focus changes to one of two handlers, chosen by routeId.
public final class FocusChangeRouter implements View.OnFocusChangeListener {
    public final int routeId;
    public final Object target;

    public FocusChangeRouter(Object target, int routeId) {
        this.routeId = routeId;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.routeId) {
            // Route 0 needs the target to be a CustomGenericTextInputView.
            case 0:
                CustomGenericTextInputView.onEditTextFocusChanged((CustomGenericTextInputView) this.target, view, hasFocus);
                break;
            // Every other routeId casts the target to an EditText array, so a target of the wrong
            // type throws ClassCastException on the first focus change.
            default:
                c_2.a((EditText[]) this.target, view, hasFocus);
                break;
        }
    }
}
