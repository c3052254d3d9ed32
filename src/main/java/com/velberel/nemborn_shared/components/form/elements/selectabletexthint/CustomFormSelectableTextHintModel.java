/*
 * Holds the state of a form element that shows a button label, an optional hint, a placeholder and
 * a selected text value, along with a presentation style, a listener and a typed payload. The
 * selected value drives both the form's input value and its required check, so empty text counts
 * as unanswered. No view is attached here, because getAssociatedView returns null.
 */
package com.velberel.nemborn_shared.components.form.elements.selectabletexthint;

import android.text.TextUtils;
import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormViewPresentationStyle;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;

public class CustomFormSelectableTextHintModel<T> extends BaseViewContainerModel
{
    /**
     * Generic payload returned by getAssociatedDataModel. Only its setter fills it, since neither
     * constructor takes it.
     */
    private T associatedDataModel;

    private String buttonText;

    private String buttonHint;

    private String placeholderText;

    private String valueData;

    /**
     * Only the constructors set this, and there is no setter, so the style is fixed once the model
     * is built.
     */
    private FormViewPresentationStyle style;

    private OnGetContainerModelListener listener;

    @Override
    public View getAssociatedView()
    {
        return null;
    }

    @Override
    public String getInputValue()
    {
        // A null value is reported as an empty string, so callers reading the input never get
        // null.
        return getValueData() == null ? "" : getValueData();
    }

    @Override
    public boolean isRequiredfulfilled()
    {
        // TextUtils.isEmpty treats both null and "" as empty, so the requirement is met only after
        // a non-empty value has been set.
        return !TextUtils.isEmpty(valueData);
    }

    @Override
    public T getAssociatedDataModel()
    {
        return associatedDataModel;
    }

    public String getButtonText()
    {
        return buttonText;
    }

    public String getButtonHint()
    {
        return buttonHint;
    }

    public String getPlaceholderText()
    {
        return placeholderText;
    }

    public String getValueData()
    {
        return valueData;
    }

    public FormViewPresentationStyle getStyle()
    {
        return style;
    }

    public OnGetContainerModelListener getListener()
    {
        return listener;
    }

    public void setAssociatedDataModel(T associatedDataModel)
    {
        this.associatedDataModel = associatedDataModel;
    }

    public void setButtonText(String buttonText)
    {
        this.buttonText = buttonText;
    }

    public void setButtonHint(String buttonHint)
    {
        this.buttonHint = buttonHint;
    }

    public void setPlaceholderText(String placeholderText)
    {
        this.placeholderText = placeholderText;
    }

    public void setValueData(String valueData)
    {
        this.valueData = valueData;
    }

    public void setListener(OnGetContainerModelListener listener)
    {
        this.listener = listener;
    }

    /**
     * Hint, placeholder, value, listener and payload stay null until their setters run.
     */
    public CustomFormSelectableTextHintModel(String buttonText, FormViewPresentationStyle style)
    {
        this.buttonText = buttonText;
        this.style = style;
    }

    public CustomFormSelectableTextHintModel(String buttonText, String buttonHint, FormViewPresentationStyle style)
    {
        this.buttonText = buttonText;
        this.buttonHint = buttonHint;
        this.style = style;
    }
}
