/*
 * Holds the data for a read-only text block in a form: the body text, whether it is shown as HTML
 * or plain text, a colour and gravity for the view to apply, and an optional attached object of
 * type T. It takes no user input, so it reports no view, always passes the required check and
 * gives an empty input value.
 */
package com.velberel.nemborn_shared.components.form.elements.textbody;

import android.view.Gravity;
import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldShowTextBodyMeta;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomGenericTextBodyModel<T> extends BaseViewContainerModel {

    private FormFieldShowTextBodyMeta.FormFieldShowTextBodyType textType;
    private String bodyText;
    public NBStyle.Color color = NBStyle.Color.text_on_light_background;
    /**
     * Used only by the view's two-argument constructor; setupView does not apply it.
     */
    public int gravity = Gravity.LEFT;
    private T associatedDataModel;

    public CustomGenericTextBodyModel(String bodyText, FormFieldShowTextBodyMeta.FormFieldShowTextBodyType textType) {
        this.bodyText = bodyText;
        this.textType = textType;
    }

    @Override
    public View getAssociatedView() {
        return null;
    }

    @Override
    public boolean isRequiredfulfilled() {
        // Nothing here can be left unfilled, so a required check never fails on this element.
        return true;
    }

    @Override
    public String getInputValue() {
        return "";
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public FormFieldShowTextBodyMeta.FormFieldShowTextBodyType getTextType() {
        return textType;
    }

    public void setTextType(FormFieldShowTextBodyMeta.FormFieldShowTextBodyType textType) {
        this.textType = textType;
    }
}
