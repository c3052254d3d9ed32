/*
 * Form element model for an empty-list row that carries a visibility flag and an optional data
 * object. It creates no view and contributes an empty input value.
 */
package com.velberel.nemborn_shared.components.form.elements;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;

public class CustomEmptyListModel<T> extends BaseViewContainerModel {

    private T mAssociatedDataModel;
    private boolean isVisible;

    public CustomEmptyListModel(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public T getAssociatedDataModel() {
        return mAssociatedDataModel;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setAssociatedDataModel(T mAssociatedDataModel) {
        this.mAssociatedDataModel = mAssociatedDataModel;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public View getAssociatedView() {
        return null;
    }

    public String getInputValue() {
        return "";
    }
    /**
     * Always reports fulfilled, so this row can never make a form's required-field check fail.
     */
    public boolean isRequiredfulfilled() {
        return true;
    }
}
