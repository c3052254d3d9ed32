/*
 * Listener that receives a form element's container model through onContainerModelGet.
 */
package com.velberel.nemborn_shared.components.form.interfaces;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;

public interface OnGetContainerModelListener {
    void onContainerModelGet(BaseViewContainerModel baseViewContainerModel);
}
