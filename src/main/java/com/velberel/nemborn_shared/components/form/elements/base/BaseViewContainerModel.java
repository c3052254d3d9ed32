package com.velberel.nemborn_shared.components.form.elements.base;

import android.content.Context;
import android.view.View;

import com.velberel.nemborn_shared.components.form.interfaces.OnFormViewInputChanged;

/**
 * [Abstract] Base class for creation of ViewContainerModel
 *   -ViewContainerModel have a reference to the data model and the view (created by the model)
 *   -Any specific functionalities for the View could be declare in the ViewContainerModel
 */

public abstract class BaseViewContainerModel<T> {

    /**
     * Public and not set in this class; whoever creates the model assigns it.
     */
    public Context ctx;
    /**
     * Defaults are editable and divider shown. Views check isReadOnly to ignore user edits.
     */
    private boolean isReadOnly = false;
    /**
     * This listener is optional, and callers null-check it before notifying.
     */
    private OnFormViewInputChanged onInputChanged;
    private boolean showDivider = true;

    public abstract T getAssociatedDataModel();
    /**
     * The view (created by the model)
     */
    public abstract View getAssociatedView();

    public abstract String getInputValue();

    /**
     * Used for required-field validation. Display-only subclasses return true so they never block
     * a form.
     */
    public abstract boolean isRequiredfulfilled();

    //<editor-fold desc="GETTERS & SETTERS">

    public OnFormViewInputChanged getOnInputChanged() {
        return onInputChanged;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setOnInputChanged(OnFormViewInputChanged onInputChanged) {
        this.onInputChanged = onInputChanged;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean showDivider() {
        return showDivider;
    }

    //</editor-fold>
}
