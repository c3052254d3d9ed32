/*
 * Form element model that groups several icon-and-value entries with one optional text button, all
 * typed by the same T as its own associated data object. It only stores references set from
 * outside, so the list and the button stay null until their setters run. As a form element it
 * produces no view, an empty input value and an always-fulfilled required state.
 */
package com.velberel.nemborn_shared.components.form.elements;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonModel;

import java.util.List;

public class CustomMultipleIconValueModel<T> extends BaseViewContainerModel<T> {

    private T mAssociatedDataModel;
    /**
     * Null until setIconValueModels runs; the list passed in is stored by reference, not copied,
     * so later changes to it show here.
     */
    private List<CustomGenericIconValueModel<T>> iconValueModels;
    private CustomSimpleTextButtonModel<T> textButtonModel;

    public T getAssociatedDataModel() {
        return mAssociatedDataModel;
    }

    public List<CustomGenericIconValueModel<T>> getIconValueModels() {
        return iconValueModels;
    }

    public CustomSimpleTextButtonModel<T> getTextButtonModel(){
        return textButtonModel;
    }

    public void setAssociatedDataModel(T mAssociatedDataModel) {
        this.mAssociatedDataModel = mAssociatedDataModel;
    }

    public void setIconValueModels(List<CustomGenericIconValueModel<T>> iconValueModels) {
        this.iconValueModels = iconValueModels;
    }

    public void setTextButtonModel(CustomSimpleTextButtonModel<T> textButtonModel) {
        this.textButtonModel = textButtonModel;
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
