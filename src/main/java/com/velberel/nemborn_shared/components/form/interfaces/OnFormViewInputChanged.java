/*
 * Listener told when a form element's input changes; it receives the element's model, the new
 * input as an untyped Object and the kind of change.
 */
package com.velberel.nemborn_shared.components.form.interfaces;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;

public interface OnFormViewInputChanged {
    void onUserInputChanged(BaseViewContainerModel viewContainerModel, Object input, FormViewInputChangeType inputChangeType);
}
