/*
 * Form element model for a header row that holds a title and an optional associated data object;
 * it supplies no view, returns an empty input value and always counts as fulfilled.
 */
package com.velberel.nemborn_shared.components.form.elements;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;

public class CustomHeaderModel<T> extends BaseViewContainerModel {

    private T mAssociatedDataModel;
    private String title;

    public CustomHeaderModel(String title) {
        this.title = title;
    }

    public T getAssociatedDataModel() {
        return mAssociatedDataModel;
    }

    public String getTitle() {
        return title;
    }

    public void setAssociatedDataModel(T mAssociatedDataModel) {
        this.mAssociatedDataModel = mAssociatedDataModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View getAssociatedView() {
        return null;
    }

    public String getInputValue() {
        return "";
    }

    public boolean isRequiredfulfilled() {
        return true;
    }
}
