/*
 * Data for a form header row: the text and a Header or Subheader style fixed at construction, plus
 * an optional object of type T carried alongside. It takes no input, so it reports no view, an
 * empty input value and a requirement that is always fulfilled.
 */
package com.velberel.nemborn_shared.components.form.elements.header;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;

public class CustomGenericHeaderModel<T> extends BaseViewContainerModel {

    public enum HeaderStyle {
        Header,
        Subheader
    }

    /**
     * Has no setter, so the style chosen in the constructor stays for the model's lifetime.
     */
    private HeaderStyle style;
    private T associatedDataModel;

    private String headerText;

    public CustomGenericHeaderModel(String headerText, HeaderStyle style) {
        this.headerText = headerText;
        this.style = style;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public String getHeaderText() {
        return headerText;
    }

    public HeaderStyle getStyle() {
        return style;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public View getAssociatedView() {
        return null;
    }

    @Override
    public String getInputValue() {
        return "";
    }

    @Override
    public boolean isRequiredfulfilled() {
        return true;
    }
}
