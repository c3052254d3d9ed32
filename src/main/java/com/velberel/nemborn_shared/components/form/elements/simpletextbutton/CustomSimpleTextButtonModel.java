/*
 * Holds the state of a form element that shows an action label and an optional title, each with an
 * optional colour string, plus a title font weight, a row layout type and a click listener. It
 * carries no user input: the input value is always empty and the required check always passes. The
 * layout type falls back to the single-action row when unset, and CustomSimpleTextButtonView reads
 * it to choose which layout to inflate.
 */
package com.velberel.nemborn_shared.components.form.elements.simpletextbutton;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomSimpleTextButtonModel<T> extends BaseViewContainerModel
{
    private T associatedDataModel;

    private String actionTitle;

    /**
     * Colour as a string. The view strips any "0x" or "#" and prefixes "#" before parsing, so
     * "0xFF3366" and "FF3366" both work.
     */
    private String actionTextColor;

    private String title;

    private String titleColor;

    private CustomSimpleTextButtonView.UIType uiType;

    /**
     * Optional. When it is null, the view keeps the light weight from its base style.
     */
    private NBStyle.Weight titleStyleWeight;

    private OnGetContainerModelListener listener;

    @Override
    public View getAssociatedView()
    {
        return null;
    }

    @Override
    public String getInputValue()
    {
        return "";
    }

    @Override
    public boolean isRequiredfulfilled()
    {
        // Always true, because the element collects no value that could be missing.
        return true;
    }

    @Override
    public T getAssociatedDataModel()
    {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    public String getActionTitle()
    {
        return actionTitle;
    }

    public String getActionTextColor()
    {
        return actionTextColor;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTitleColor()
    {
        return titleColor;
    }

    public CustomSimpleTextButtonView.UIType getUiType()
    {
        // Null means no type was chosen, as with the two-argument constructor, so the
        // single-action row is returned.
        return uiType == null ? CustomSimpleTextButtonView.UIType.action_single_row : uiType;
    }

    public NBStyle.Weight getTitleStyleWeight()
    {
        return titleStyleWeight;
    }

    public OnGetContainerModelListener getListener()
    {
        return listener;
    }

    public void setActionTitle(String value)
    {
        this.actionTitle = value;
    }

    public void setActionTextColor(String actionTextColor)
    {
        this.actionTextColor = actionTextColor;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTitleColor(String titleColor)
    {
        this.titleColor = titleColor;
    }

    public void setUiType(CustomSimpleTextButtonView.UIType uiType)
    {
        this.uiType = uiType;
    }

    public void setTitleStyleWeight(NBStyle.Weight titleStyleWeight)
    {
        this.titleStyleWeight = titleStyleWeight;
    }

    public void setListener(OnGetContainerModelListener listener)
    {
        this.listener = listener;
    }

    /**
     * Builds a plain action row, leaving title, title colour, weight, type and payload null.
     */
    public CustomSimpleTextButtonModel(String actionTitle, String actionTextColor)
    {
        this.actionTitle = actionTitle;
        this.actionTextColor = actionTextColor;
    }

    public CustomSimpleTextButtonModel(
        T associatedDataModel,
        String actionTitle,
        String actionTextColor,
        String title,
        NBStyle.Weight titleStyleWeight,
        CustomSimpleTextButtonView.UIType uiType,
        String titleColor)
    {

        this.associatedDataModel = associatedDataModel;
        this.actionTitle = actionTitle;
        this.actionTextColor = actionTextColor;
        this.title = title;
        this.titleStyleWeight = titleStyleWeight;
        this.uiType = uiType;
        this.titleColor = titleColor;
    }

}
