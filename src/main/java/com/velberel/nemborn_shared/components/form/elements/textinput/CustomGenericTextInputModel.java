/*
 * Holds the state of one text-input form field: the header, Android input type flags, an optional
 * validation format, the UI type, a validation object, the entered text and an attached object of
 * type T. The entered text starts as null and changes only through setInputText. getInputValue
 * turns null into "", and isRequiredfulfilled is true only for non-empty text. The model has no
 * view of its own.
 */
package com.velberel.nemborn_shared.components.form.elements.textinput;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputTextMeta;
import com.velberel.nemborn_shared.components.form.models.Validation;
import com.velberel.nemborn_shared.components.form.models.inputvalidation.InputFieldValidationFormat;

public class CustomGenericTextInputModel<T> extends BaseViewContainerModel {
    private int inputType;
    private InputFieldValidationFormat validationFormat;
    private FormFieldInputTextMeta.FormFieldInputTextType uiType;
    /**
     * Public, with no accessor; set only through the constructors or by direct assignment.
     */
    public Validation validation;
    private String headerText;
    private String inputText;
    private T associatedDataModel;

    public CustomGenericTextInputModel(String header_text, FormFieldInputTextMeta.FormFieldInputTextType uiType, Validation validation){
        this.headerText = header_text;
        // With no input type given, the field defaults to the plain text class.
        this.inputType = InputType.TYPE_CLASS_TEXT;
        this.uiType = uiType;
        this.validation = validation;

    }

    public CustomGenericTextInputModel(String header_text, int inputType, FormFieldInputTextMeta.FormFieldInputTextType uiType, Validation validation){
        this.headerText = header_text;
        this.inputType = inputType;
        this.uiType = uiType;
        this.validation = validation;

    }

    /**
     * Only this constructor sets validationFormat; the other constructors leave it null.
     */
    public CustomGenericTextInputModel(String header_text, int inputType, InputFieldValidationFormat inputFieldValidationFormat, FormFieldInputTextMeta.FormFieldInputTextType uiType, Validation validation){
        this.headerText = header_text;
        this.inputType = inputType;
        this.validationFormat = inputFieldValidationFormat;
        this.uiType = uiType;
        this.validation = validation;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public String getInputValue() {
        // A null text gives "" and "abc" stays "abc", so callers never receive null.
        return getInputText()==null?"":getInputText();
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputEditText) {
        this.inputText = inputEditText;
    }

    public FormFieldInputTextMeta.FormFieldInputTextType getUiType() {
        return uiType;
    }

    public void setUiType(FormFieldInputTextMeta.FormFieldInputTextType uiType) {
        this.uiType = uiType;
    }

    public InputFieldValidationFormat getValidationFormat() {
        return validationFormat;
    }

    public void setValidationFormat(InputFieldValidationFormat validationFormat) {
        this.validationFormat = validationFormat;
    }

    @Override
    public View getAssociatedView() {
        return null;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    @Override
    public boolean isRequiredfulfilled() {
        // TextUtils.isEmpty is true for both null and "", so either of them fails the check, while
        // a single space " " passes.
        return !TextUtils.isEmpty(inputText);
    }
}
