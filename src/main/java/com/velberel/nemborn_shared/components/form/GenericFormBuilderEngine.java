/*
 * Turns form container models into Android views for a form screen. getViewForModels walks a model
 * list, drops nulls, and asks getConvertedView for each entry, keeping only non-null results in
 * input order. getConvertedView first derives the divider flag from the associated
 * GenericFormField, then picks a builder by the model's runtime type. The builders construct a
 * fresh view, wire the shared container-model listener where the element reports back, and append
 * a divider when the model asks for one. Picker, toggle and similar models supply a prebuilt view
 * instead.
 */
package com.velberel.nemborn_shared.components.form;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.components.form.elements.avatarview.CustomAvatarModel;
import com.velberel.nemborn_shared.components.form.elements.avatarview.CustomAvatarView;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.components.form.elements.datepicker.FormViewDatePickerModel;
import com.velberel.nemborn_shared.components.form.elements.header.CustomGenericHeaderModel;
import com.velberel.nemborn_shared.components.form.elements.header.CustomGenericHeaderView;
import com.velberel.nemborn_shared.components.form.elements.icontitlesubtitle.FormViewIconTitleSubtitleModel;
import com.velberel.nemborn_shared.components.form.elements.imagegallery.FormViewImageGalleryModel;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericFormImageTitleView;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.components.form.elements.multipicker.FormViewMultiplePickerModel;
import com.velberel.nemborn_shared.components.form.elements.networkimagetitle.CustomGenericFormNetworkImageTitleView;
import com.velberel.nemborn_shared.components.form.elements.picker.CustomGenericFormSpinnerModel;
import com.velberel.nemborn_shared.components.form.elements.picker.CustomGenericFormSpinnerView;
import com.velberel.nemborn_shared.components.form.elements.selectabletexthint.CustomFormSelectableTextHintModel;
import com.velberel.nemborn_shared.components.form.elements.selectabletexthint.CustomFormSelectableTextHintView;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonModel;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonView;
import com.velberel.nemborn_shared.components.form.elements.subheader.FormViewModelSubheader;
import com.velberel.nemborn_shared.components.form.elements.textbody.CustomGenericTextBodyModel;
import com.velberel.nemborn_shared.components.form.elements.textbody.CustomGenericTextBodyView;
import com.velberel.nemborn_shared.components.form.elements.textinput.CustomGenericTextInputModel;
import com.velberel.nemborn_shared.components.form.elements.textinput.CustomGenericTextInputView;
import com.velberel.nemborn_shared.components.form.elements.titlevalue.FormViewModelTitleValue;
import com.velberel.nemborn_shared.components.form.elements.toggle.FormViewToggleModel;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.components.form.models.GenericFormField;
import com.velberel.nemborn_shared.utils.NBViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GenericFormBuilderEngine {
    /**
     * Shared by every built element that reports back, so all views from one engine deliver events
     * to the same listener.
     */
    private OnGetContainerModelListener containerModelListener;
    /**
     * Used for every view constructor and every divider this engine creates.
     */
    private Context context;

    public GenericFormBuilderEngine(Context context, OnGetContainerModelListener onGetContainerModelListener) {
        this.containerModelListener = onGetContainerModelListener;
        this.context = context;
    }

    private View getInputDate(CustomFormSelectableTextHintModel customFormSelectableTextHintModel) {
        // Set on the model before the view is constructed, so a view constructor that reads it
        // finds it in place.
        customFormSelectableTextHintModel.setListener(this.containerModelListener);
        CustomFormSelectableTextHintView customFormSelectableTextHintView = new CustomFormSelectableTextHintView(this.context, customFormSelectableTextHintModel);
        if (customFormSelectableTextHintModel.showDivider()) {
            NBViewUtils.addDivider(customFormSelectableTextHintView, this.context);
        }
        return customFormSelectableTextHintView;
    }

    private View getInputDropDown(CustomGenericFormSpinnerModel customGenericFormSpinnerModel) {
        // Spinners get no listener from the engine; only the model travels to the view.
        CustomGenericFormSpinnerView customGenericFormSpinnerView = new CustomGenericFormSpinnerView(this.context, customGenericFormSpinnerModel);
        if (customGenericFormSpinnerModel.showDivider()) {
            NBViewUtils.addDivider(customGenericFormSpinnerView, this.context);
        }
        return customGenericFormSpinnerView;
    }

    private View getInputText(CustomGenericTextInputModel customGenericTextInputModel) {
        // Unlike the selectable and button elements, the listener is passed to the view directly
        // rather than stored on the model.
        CustomGenericTextInputView customGenericTextInputView = new CustomGenericTextInputView(this.context, customGenericTextInputModel, this.containerModelListener);
        if (customGenericTextInputModel.showDivider()) {
            NBViewUtils.addDivider(customGenericTextInputView, this.context);
        }
        return customGenericTextInputView;
    }

    /**
     * Headers never get a divider, whatever showDivider says.
     */
    private View getShowHeader(CustomGenericHeaderModel customGenericHeaderModel) {
        return new CustomGenericHeaderView(this.context, customGenericHeaderModel);
    }

    /**
     * Avatars, like headers, are returned without a divider check.
     */
    private View showAvatar(CustomAvatarModel customAvatarModel) {
        return new CustomAvatarView(this.context, customAvatarModel);
    }

    private View showIconValue(CustomGenericIconValueModel customGenericIconValueModel) {
        FormElementView customFormView;
        // A null bitmap selects the network-image variant and a set bitmap selects the local-image
        // variant; both get the same listener on the model.
        if (customGenericIconValueModel.getBitmap() == null) {
            customGenericIconValueModel.setContainerModelListener(this.containerModelListener);
            customFormView = new CustomGenericFormNetworkImageTitleView(this.context, customGenericIconValueModel);
        } else {
            customGenericIconValueModel.setContainerModelListener(this.containerModelListener);
            customFormView = new CustomGenericFormImageTitleView(this.context, customGenericIconValueModel);
        }
        if (customGenericIconValueModel.showDivider()) {
            NBViewUtils.addDivider(customFormView, this.context);
        }
        return customFormView;
    }

    private View showSimpleTextButtonModel(CustomSimpleTextButtonModel customSimpleTextButtonModel) {
        customSimpleTextButtonModel.setListener(this.containerModelListener);
        CustomSimpleTextButtonView customSimpleTextButtonView = new CustomSimpleTextButtonView(this.context, customSimpleTextButtonModel);
        if (customSimpleTextButtonModel.showDivider()) {
            NBViewUtils.addDivider(customSimpleTextButtonView, this.context);
        }
        return customSimpleTextButtonView;
    }

    private View showTextBody(CustomGenericTextBodyModel customGenericTextBodyModel) {
        CustomGenericTextBodyView customGenericTextBodyView = new CustomGenericTextBodyView(this.context, customGenericTextBodyModel);
        if (customGenericTextBodyModel.showDivider()) {
            NBViewUtils.addDivider(customGenericTextBodyView, this.context);
        }
        return customGenericTextBodyView;
    }

    /**
     * Returns null for any model type not listed below, and getViewForModels then skips it.
     */
    public View getConvertedView(BaseViewContainerModel baseViewContainerModel) {
        boolean showDivider;
        View associatedView;
        // Only models backed by a GenericFormField have their divider flag rewritten; others keep
        // whatever showDivider value they already carry.
        if (baseViewContainerModel.getAssociatedDataModel() instanceof GenericFormField) {
            // The flag is the inverse of getRemoveSeperator: a field with removeSeperator false
            // gets a divider, and true suppresses it.
            if (!((GenericFormField) baseViewContainerModel.getAssociatedDataModel()).getRemoveSeperator()) {
                showDivider = true;
            } else {
                showDivider = false;
            }
            baseViewContainerModel.setShowDivider(showDivider);
        }
        // Checks run top to bottom and the first match wins, so a model that is an instance of two
        // listed types takes the earlier branch.
        if (baseViewContainerModel instanceof CustomGenericTextInputModel) {
            return getInputText((CustomGenericTextInputModel) baseViewContainerModel);
        }
        if (baseViewContainerModel instanceof CustomGenericHeaderModel) {
            return getShowHeader((CustomGenericHeaderModel) baseViewContainerModel);
        }
        if (baseViewContainerModel instanceof CustomGenericTextBodyModel) {
            return showTextBody((CustomGenericTextBodyModel) baseViewContainerModel);
        }
        if (baseViewContainerModel instanceof CustomFormSelectableTextHintModel) {
            return getInputDate((CustomFormSelectableTextHintModel) baseViewContainerModel);
        }
        if (baseViewContainerModel instanceof CustomGenericFormSpinnerModel) {
            return getInputDropDown((CustomGenericFormSpinnerModel) baseViewContainerModel);
        }
        if (baseViewContainerModel instanceof CustomGenericIconValueModel) {
            return showIconValue((CustomGenericIconValueModel) baseViewContainerModel);
        }
        if (baseViewContainerModel instanceof CustomAvatarModel) {
            return showAvatar((CustomAvatarModel) baseViewContainerModel);
        }
        if (baseViewContainerModel instanceof CustomSimpleTextButtonModel) {
            return showSimpleTextButtonModel((CustomSimpleTextButtonModel) baseViewContainerModel);
        }
        // The remaining types build no view; they reuse the one already attached to the model,
        // which must be a RelativeLayout or the cast throws ClassCastException.
        if (baseViewContainerModel instanceof FormViewMultiplePickerModel) {
            associatedView = (RelativeLayout) baseViewContainerModel.getAssociatedView();
            if (baseViewContainerModel.showDivider()) {
                // With showDivider false this branch falls through to the shared return below,
                // giving back the same view without a divider.
                NBViewUtils.addDivider(associatedView, this.context);
                return associatedView;
            }
        } else if (baseViewContainerModel instanceof FormViewDatePickerModel) {
            associatedView = (RelativeLayout) baseViewContainerModel.getAssociatedView();
            if (baseViewContainerModel.showDivider()) {
                NBViewUtils.addDivider(associatedView, this.context);
                return associatedView;
            }
        } else if (!(baseViewContainerModel instanceof FormViewToggleModel) && !(baseViewContainerModel instanceof FormViewIconTitleSubtitleModel) && !(baseViewContainerModel instanceof FormViewModelSubheader) && !(baseViewContainerModel instanceof FormViewModelTitleValue) && !(baseViewContainerModel instanceof FormViewImageGalleryModel)) {
            return null;
        } else {
            associatedView = (RelativeLayout) baseViewContainerModel.getAssociatedView();
            if (baseViewContainerModel.showDivider()) {
                NBViewUtils.addDivider(associatedView, this.context);
                return associatedView;
            }
        }
        // Reached only by the three prebuilt-view branches when no divider was requested; every
        // other path has already returned.
        return associatedView;
    }

    /**
     * Converts a whole list in one pass; the returned list is always a new one, never the argument
     * itself.
     */
    public List<View> getViewForModels(List<BaseViewContainerModel> list) {
        // Raw ArrayList holding the resulting views in the same order as the surviving models.
        ArrayList arrayList = new ArrayList();
        // An empty list returns a new empty list at once, before the null removal touches the
        // caller's list.
        if (list.size() <= 0) {
            return arrayList;
        }
        // Removes every null from the caller's own list, so the input is changed in place, and a
        // list that does not support removal can throw here.
        list.removeAll(Collections.singleton(null));
        for (BaseViewContainerModel baseViewContainerModel : list) {
            // Example: models [text input, unknown type, header] yield two views, text input then
            // header, because the unknown type converts to null and is dropped.
            View convertedView = getConvertedView(baseViewContainerModel);
            if (convertedView != null) {
                arrayList.add(convertedView);
            }
        }
        return arrayList;
    }
}
