/*
 * Turns server-described form fields into UI element models, holds them in one observable list,
 * and lets the screen edit, check and submit them. setupGenericModelFieldList builds the list
 * through getModelForField and the private builders. The picture, signature and delete methods
 * swap or append elements that share a field's multipart key. isAllRequiredFieldsCompleted and
 * isAllFieldsValidated check the list, and postGenericForm or postGenericFormUpdate turn it into
 * multipart sections for the repository. init must run first, because the builders read the
 * fragment manager, activity and media type it stores, and the fetch and post calls read the URLs
 * it stores.
 */
package com.velberel.nemborn_shared.components.form;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.api.NBUrlHandler;
import com.velberel.nemborn_shared.components.form.elements.CustomMultipleIconValueModel;
import com.velberel.nemborn_shared.components.form.elements.avatarview.CustomAvatarModel;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.datepicker.FormViewDatePickerModel;
import com.velberel.nemborn_shared.components.form.elements.header.CustomGenericHeaderModel;
import com.velberel.nemborn_shared.components.form.elements.imagegallery.FormViewImageGalleryModel;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDateMeta;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDropdown;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDropdownValues;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputTabActionMeta;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputTextMeta;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldShowTextBodyMeta;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormViewPresentationStyle;
import com.velberel.nemborn_shared.components.form.elements.metadata.MetaGallery;
import com.velberel.nemborn_shared.components.form.elements.metadata.MetaInputNumeric;
import com.velberel.nemborn_shared.components.form.elements.multipicker.FormViewMultiplePickerModel;
import com.velberel.nemborn_shared.components.form.elements.picker.CustomGenericFormSpinnerModel;
import com.velberel.nemborn_shared.components.form.elements.selectabletexthint.CustomFormSelectableTextHintModel;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonModel;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonView;
import com.velberel.nemborn_shared.components.form.elements.textbody.CustomGenericTextBodyModel;
import com.velberel.nemborn_shared.components.form.elements.textinput.CustomGenericTextInputModel;
import com.velberel.nemborn_shared.components.form.elements.toggle.FormViewToggleModel;
import com.velberel.nemborn_shared.components.form.models.GenericForm;
import com.velberel.nemborn_shared.components.form.models.GenericFormField;
import com.velberel.nemborn_shared.components.form.models.GenericFormFieldType;
import com.velberel.nemborn_shared.components.form.models.GenericFormPickerValue;
import com.velberel.nemborn_shared.components.form.models.MultiPartFile;
import com.velberel.nemborn_shared.components.form.models.MultipartSection;
import com.velberel.nemborn_shared.components.form.models.Validation;
import com.velberel.nemborn_shared.components.form.repo.GenericFormRepository;
import com.velberel.nemborn_shared.components.form.repo.IGenericFormRepository;
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.IconDefinition;
import com.velberel.nemborn_shared.models.MediaSource;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.velberel.nemborn_shared.types.CacheImageSize;
import com.velberel.nemborn_shared.utils.LocaleUtils;
import com.velberel.nemborn_shared.utils.NBDateUtil;
import com.velberel.nemborn_shared.utils.NBGeneralUtils;
import com.velberel.nemborn_shared.utils.alert.NBAlertManager;
import com.velberel.nemborn_shared.utils.event.SingleLiveEvent;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;
import com.velberel.nemborn_shared.utils.validation.ValidationMananger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GenericFormViewModel extends AndroidViewModel {

    /**
     * Media type put into the NemBornMediaType slot of image URLs in getShowIconValueModel; it is
     * set only by init.
     */
    private String mediaType;
    /**
     * URL used by getGenericForm. setGetUrlLiveData creates it lazily as a SingleLiveEvent, so it
     * is null until init runs.
     */
    private MutableLiveData<String> getUrlLiveData;
    /**
     * URL used by postGenericFormUpdate, created lazily as a SingleLiveEvent by
     * setPostUpdateUrlLiveData.
     */
    private MutableLiveData<String> postUpdateUrlLiveData;
    /**
     * URL used by postGenericForm, created lazily as a plain MutableLiveData by
     * setPostUrlLiveData.
     */
    private MutableLiveData<String> postUrlLiveData;

    /**
     * Ordered element list that the form shows. Every change copies the current list into a new
     * ArrayList and sets that copy, so observers receive a new list rather than a list edited in
     * place.
     */
    private SingleLiveEvent<List<BaseViewContainerModel>> genericModelFieldListLiveData;
    private IGenericFormRepository genericFormRepository;
    /**
     * Element the user last picked. addPictureModel, switchPictureModel and switchSignatureModel
     * read it and cast it to CustomSimpleTextButtonModel. updateGenericModelFieldList clears it.
     */
    private MutableLiveData<BaseViewContainerModel> currentSelectedGenericModel;
    /**
     * Caller-supplied sections that both post methods put ahead of the sections built from the
     * form elements.
     */
    private MutableLiveData<List<MultipartSection>> additionalMultipartSectionLiveData;
    /**
     * Signature files gathered by addSignatureFile. Only postGenericForm sends them, and
     * postGenericFormUpdate ignores them.
     */
    private ArrayList<MultiPartFile> additionalMultipartFiles;
    /**
     * Passed into date pickers and string pickers when they are built; it is null until init runs.
     */
    private FragmentManager fragmentManager;
    private Context context;
    private Activity activity;

    /**
     * Keeps the application as the context for string and resource lookups. The fragment manager
     * and activity stay null until init.
     */
    public GenericFormViewModel(@NonNull Application application) {
        super(application);
        this.context = application;
    }

    /**
     * Appends one element at the end of the list, not next to the field it belongs to. It needs
     * setupGenericModelFieldList to have run first, since ArrayList.addAll throws a
     * NullPointerException on a null collection.
     */
    private void appendGenericModelFiledMap(BaseViewContainerModel itemModel){
        ArrayList<BaseViewContainerModel> newModelList = new ArrayList<BaseViewContainerModel>();
        newModelList.addAll(this.genericModelFieldListLiveData.getValue());
        newModelList.add(itemModel);
        this.genericModelFieldListLiveData.setValue(newModelList);
    }

    /**
     * Scans the current elements and stops at the first icon-value element whose field has the
     * given multipart key. An icon-value element is how a picked or stored image appears, so a
     * true result means that key has at least one image.
     */
    private boolean doesMultipartKeyHasImage(String multipartKey){
        Boolean multipartKeyHasImage = false;
        for (BaseViewContainerModel itemModel : getForms()) {
            GenericFormField associatedDataModel = ((GenericFormField)itemModel.getAssociatedDataModel());
            if (itemModel instanceof CustomGenericIconValueModel && associatedDataModel.getMultiPartKey() == multipartKey){
                multipartKeyHasImage = true;
                break;
            }
        }
        return multipartKeyHasImage;
    }

    /**
     * Builds a date picker from the field and its date metadata. The starting date is now unless a
     * default value exists. Max and min are set only when the metadata supplies them. The type
     * falls back to Date when the metadata has none.
     */
    private FormViewDatePickerModel<GenericFormField> getDatePicker(GenericFormField model){
        String title = model.getTitle(this.context);
        FormFieldInputDateMeta meta = FormFieldInputDateMeta.Companion.instance(model.getMetadata());
        Date firstValue = new Date();
        if (model.getDefaultValue() != null){
            firstValue = NBDateUtil.ParseJSONDate(model.getDefaultValue());
        }

        Date maxDate = null;
        if (meta.getDateMax() != null){
            maxDate = NBDateUtil.ParseJSONDate(meta.getDateMax());
        }

        Date minDate = null;
        if (meta.getDateMin() != null){
            minDate = NBDateUtil.ParseJSONDate(meta.getDateMin());
        }

        // A missing type counts as Date. So the DateTime placeholder on the next lines appears
        // only when the metadata asks for DateTime explicitly.
        FormFieldInputDateMeta.FormFieldInputDateType metaTimeType = meta.getType() == null ? FormFieldInputDateMeta.FormFieldInputDateType.Date : meta.getType();
        String placeholder =  this.context.getString(R.string.generic_form_date_picker_selcted_value_placeholder_text);
        placeholder = metaTimeType == FormFieldInputDateMeta.FormFieldInputDateType.DateTime ? this.context.getString(R.string.generic_form_datetime_picker_selcted_value_placeholder_text) : placeholder;

        // The presentation style is read by parsing the same metadata as a dropdown meta. It stays
        // multipleLines when there is no metadata or no style in it.
        FormViewPresentationStyle presentationStyle = FormViewPresentationStyle.multipleLines;
        if (model.getMetadata() != null){
            FormFieldInputDropdown metaPresentationStyle = FormFieldInputDropdown.Companion.instance(model.getMetadata());
            if(metaPresentationStyle != null && metaPresentationStyle.getPresentationStyle() != null){
                presentationStyle = metaPresentationStyle.getPresentationStyle();
            }
        }
        FormViewDatePickerModel<GenericFormField> returnModel = new FormViewDatePickerModel<>(
                title,
                firstValue,
                maxDate,
                minDate,
                metaTimeType,
                placeholder,
                presentationStyle,
                this.fragmentManager,
                model,
                this.context);
        // Read-only comes straight from the field. postGenericForm and postGenericFormUpdate still
        // send a date picker's value either way.
        returnModel.setReadOnly(model.isReadOnly());
        return returnModel;
    }

    /**
     * Builds a gallery element only when gallery metadata parses. Otherwise it returns null, and
     * setupGenericModelFieldList and updateGenericModelFieldList then leave the field out.
     */
    private FormViewImageGalleryModel<GenericFormField> getImageGalleryModel(GenericFormField model){

        FormViewImageGalleryModel<GenericFormField> returnModel = null;

        MetaGallery metaGallery = MetaGallery.Companion.instance(model.getMetadata());
        if (metaGallery != null){
            // Rounds the height percentage to the nearest whole number, so 33.6 becomes 34 and
            // 33.4 becomes 33.
            int heightPercent = Math.round(metaGallery.getHeightInProcent());
            List images = new ArrayList<>();

            // With no media in the metadata, the gallery still gets a non-null, empty list.
            if (metaGallery.getMedias() != null){
                images = metaGallery.getMedias();
            }

            returnModel =  new FormViewImageGalleryModel(heightPercent, images, model, this.context, this.activity);
        }
        return returnModel;
    }

    /**
     * Builds a text input with a numeric keyboard. The UI type defaults to two_row. Any numeric
     * validation from the metadata is kept, and isAllFieldsValidated checks it again before
     * submit.
     */
    private CustomGenericTextInputModel<GenericFormField> getInputNumberModel(GenericFormField model){
        FormFieldInputTextMeta.FormFieldInputTextType uiTypeEnum = FormFieldInputTextMeta.FormFieldInputTextType.two_row;
        Validation validationType = null;
        if(model.getMetadata() != null){
            MetaInputNumeric metaNumeric = MetaInputNumeric.Companion.instance(model.getMetadata());
            if(metaNumeric != null){
                if(metaNumeric.getUiType() != null){
                    uiTypeEnum = FormFieldInputTextMeta.Companion.mapStringToUITypeEnum(metaNumeric.getUiType());
                }
                if(metaNumeric.getValidation() != null){
                    validationType = metaNumeric.getValidation();
                }
            }
        }

        CustomGenericTextInputModel<GenericFormField> textInputModel = new CustomGenericTextInputModel<GenericFormField>(
                model.getTitle(context),
                InputType.TYPE_CLASS_NUMBER,
                model.getValidationPattern(),
                uiTypeEnum,
                validationType
        );
        // The default value becomes the starting text only when present, so a new field starts
        // empty.
        if (model.getDefaultValue() != null) {
            textInputModel.setInputText(model.getDefaultValue());
        }
        textInputModel.setAssociatedDataModel(model);
        textInputModel.setReadOnly(model.isReadOnly());
        return textInputModel;
    }

    /**
     * A plain button showing the field title, with no action title. It is used for
     * InputPaymentType fields.
     */
    private CustomSimpleTextButtonModel<GenericFormField> getInputPaymentType(GenericFormField model){
        CustomSimpleTextButtonModel<GenericFormField> inputPaymentType = new CustomSimpleTextButtonModel<GenericFormField>(
                model.getTitle(this.context),
                null
        );
        inputPaymentType.setAssociatedDataModel(model);
        inputPaymentType.setReadOnly(model.isReadOnly());
        return inputPaymentType;
    }

    /**
     * Placeholder button for image, signature and contract fields that have no value yet.
     * switchPictureModel or switchSignatureModel can later swap it for an image element that has
     * the same multipart key.
     */
    private CustomSimpleTextButtonModel<GenericFormField> getInputSimpleTextButton(GenericFormField model){
        CustomSimpleTextButtonModel<GenericFormField> inputSimpleTextButton = new CustomSimpleTextButtonModel<>(model.getTitle(this.context), null);
        inputSimpleTextButton.setAssociatedDataModel(model);
        inputSimpleTextButton.setReadOnly(model.isReadOnly());
        return inputSimpleTextButton;
    }

    /**
     * Works out the labels, title weight, UI type and colours for a tab-action row. Missing
     * metadata values become empty strings, a light weight or action_single_row, so the button
     * model always receives non-null text.
     */
    private CustomSimpleTextButtonModel<GenericFormField> getInputTabActionModel(GenericFormField model){
        FormFieldInputTabActionMeta inputTabMeta = FormFieldInputTabActionMeta.Companion.instance(model.getMetadata());
        String actionTitle = inputTabMeta.getActionButtonTitle() == null ? "" : inputTabMeta.getActionButtonTitle().getText(context);
        String actionTextColor = inputTabMeta.getTextColor() == null ? "" : inputTabMeta.getTextColor();
        String tabActionTitle = inputTabMeta.getTitle() == null ? "" : inputTabMeta.getTitle().getText(this.context);
        NBStyle.Weight tabActionTitleWeight = inputTabMeta.getTitle() == null ? NBStyle.Weight.light : inputTabMeta.getTitle().getTextWeight(NBStyle.Weight.light);
        CustomSimpleTextButtonView.UIType uiTypeEnum = inputTabMeta.getUiType() == null ? CustomSimpleTextButtonView.UIType.action_single_row : CustomSimpleTextButtonView.UIType.mapAPIStringToEnum(inputTabMeta.getUiType());
        // Masking with 0xFFFFFF drops the alpha byte, so the colour prints as six hex digits. For
        // example 0xFF1A73E8 gives "#1A73E8".
        String defaultActionTextColor = String.format("#%06X", 0xFFFFFF & NBStyle.Color.text_link.intValue());
        // action_single_row uses the metadata colour when one is given and text_link otherwise.
        // Both navigation and title rows always use text_on_light_background. Any other UI type
        // keeps text_link.
        if (inputTabMeta.getUiType() != null) {
            switch (CustomSimpleTextButtonView.UIType.mapAPIStringToEnum(inputTabMeta.getUiType())) {
                case action_single_row:
                    defaultActionTextColor = actionTextColor.isEmpty() ? String.format("#%06X", 0xFFFFFF & NBStyle.Color.text_link.intValue()) : actionTextColor;
                    break;
                case action_navigation_single_row: //text_on_light_background
                    defaultActionTextColor = String.format("#%06X", 0xFFFFFF & NBStyle.Color.text_on_light_background.intValue());
                    break;
                case title_action_single_row: // text_on_light_background
                    defaultActionTextColor = String.format("#%06X", 0xFFFFFF & NBStyle.Color.text_on_light_background.intValue());
                    break;
            }
        }
        // An empty action title, whether missing or blank in the metadata, is replaced by the
        // field's own title.
        actionTitle = actionTitle.isEmpty() ? model.getTitle(context) : actionTitle;
        CustomSimpleTextButtonModel<GenericFormField> inputTabAction = new CustomSimpleTextButtonModel<>(
                model,
                actionTitle,
                actionTextColor,
                tabActionTitle,
                tabActionTitleWeight,
                uiTypeEnum,
                defaultActionTextColor);

        inputTabAction.setAssociatedDataModel(model);
        inputTabAction.setReadOnly(model.isReadOnly());
        return inputTabAction;
    }

    /**
     * Shared builder for single-line and multi-line text. The caller passes the InputType flags,
     * such as TYPE_CLASS_TEXT with TYPE_TEXT_FLAG_MULTI_LINE for the multi-line case. Only the
     * validation pattern is passed on; the Validation object stays null here.
     */
    private CustomGenericTextInputModel<GenericFormField> getInputTextModel(GenericFormField model, int type){

        FormFieldInputTextMeta.FormFieldInputTextType uiTypeEnum = FormFieldInputTextMeta.FormFieldInputTextType.two_row;

        if(model.getMetadata() != null){
            FormFieldInputTextMeta metaInputText = FormFieldInputTextMeta.Companion.instance(model.getMetadata());
            if(metaInputText != null){
                if(metaInputText.getUiType() != null){
                    uiTypeEnum = FormFieldInputTextMeta.Companion.mapStringToUITypeEnum(metaInputText.getUiType());
                }
            }
        }

        CustomGenericTextInputModel<GenericFormField> textInputModel = new CustomGenericTextInputModel<GenericFormField>(
                model.getTitle(context),
                type,
                model.getValidationPattern(),
                uiTypeEnum,
                null
        );

        if (model.getDefaultValue() != null) {
            textInputModel.setInputText(model.getDefaultValue());
        }
        textInputModel.setAssociatedDataModel(model);
        textInputModel.setReadOnly(model.isReadOnly());
        return textInputModel;
    }

    private FormViewToggleModel<GenericFormField> getInputTrueFales(GenericFormField model){

        String title = model.getTitle(this.context);
        // Boolean.valueOf(String) is true only for "true" in any letter case. A null, empty or
        // other default value starts the toggle off.
        Boolean toggle = Boolean.valueOf(model.getDefaultValue());
        IconDefinition iconDefinition = null;
        FormViewToggleModel.MetaInputTrueFalse meta = model.parseMetadataObjct(FormViewToggleModel.MetaInputTrueFalse.class);
        // An icon is added only when the metadata parses. It uses the media id and source from the
        // metadata and is drawn round.
        if (meta != null){
            iconDefinition = new IconDefinition(
                    new IconDefinition.IconType.ImageId(meta.getMedia().getMediaId(), meta.getMedia().getMediaSource()),
                    IconDefinition.IconStyle.Round);
        }
        FormViewToggleModel<GenericFormField> returnModel = new FormViewToggleModel<>(title, toggle, iconDefinition, model, this.context);
        returnModel.setReadOnly(model.isReadOnly());
        return returnModel;
    }

    /**
     * Chooses the element builder for each field type. A null result means nothing is shown for
     * the field. That happens when the type is null or not handled, when ShowImage or ShowFile has
     * no value, or when a gallery has no metadata.
     */
    private BaseViewContainerModel getModelForField(GenericFormField model){

        BaseViewContainerModel returnModel = null;
        if (model.getFieldType() != null){
            switch (model.getFieldType()){
                case InputText:
                    return getInputTextModel(model, InputType.TYPE_CLASS_TEXT);

                case InputMultipleLineText:
                    return getInputTextModel(model, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                //Header
                case ShowHeader:
                    return getShowHeaderModel(model);
                case ShowSubHeader:
                    return getShowSubHeaderModel(model);
                case ShowTextBody:
                    return getShowTextBodyModel(model);
                case InputDate:
                    return getDatePicker(model);
                case InputDropDownMultiple:
                    return getStringPickerModel(model,false, fragmentManager);
                case InputDropDown:
                    return getStringPickerModel(model, true, fragmentManager);
                case InputNumeric:
                    return getInputNumberModel(model);
                // With no stored value, an image field shows a capture button. With a value, it
                // shows the stored image built from that value as a media id.
                case InputImage:
                    if (model.getDefaultValue() == null || model.getDefaultValue().isEmpty()){
                        return getInputSimpleTextButton(model);
                    }
                    else {
                        return getShowIconValueModel(model);
                    }
                case ShowIconValue:
                    return getShowIconValueModel(model);
                case InputImages:
                    return getInputSimpleTextButton(model);
                case ShowAvatar:
                    return getShowAvatarModel(model);
                case ShowImage:
                    if (model.getDefaultValue() == null || model.getDefaultValue().isEmpty()){
                        return null;
                    }
                    else{
                        return getShowIconValueModel(model);
                    }
                case ShowFile:
                    if (model.getDefaultValue() == null || model.getDefaultValue().isEmpty()){
                        return null;
                    }else {
                        return getShowFileModel(model);
                    }
                // Passing true makes the date read-only and shows no placeholder. postGenericForm
                // and postGenericFormUpdate then skip it, because they only send editable
                // text-hint elements.
                case ShowDate:
                    return getTextHintDateModel(model, true);
                // Works like InputImage: a button until a signature exists, then the stored image.
                case InputSignature:
                    if (model.getDefaultValue() == null || model.getDefaultValue().isEmpty()){
                        return getInputSimpleTextButton(model);
                    }
                    else {
                        return getShowIconValueModel(model);
                    }
                case InputContract:
                    return getInputSimpleTextButton(model);
                case InputTrueFalse:
                    return getInputTrueFales(model);
                case InputTabAction:
                    return  getInputTabActionModel(model);
                case InputPaymentType:
                    return getInputPaymentType(model);
                case ShowImageGallery:
                    return  getImageGalleryModel(model);
            }
        }
        return returnModel;
    }

    /**
     * Builds an avatar whose image URL gets the field's default value as the object id. Read-only
     * is not set here.
     */
    private CustomAvatarModel<GenericFormField> getShowAvatarModel(GenericFormField model){
        HashMap<NBUrlHandler.FormatTypes, String> urlReplacements = new HashMap<>();
        urlReplacements.put(NBUrlHandler.FormatTypes.ObjectId, model.getDefaultValue());
        String imageUrl = NBUrlHandler.RequestPath.GET_IMAGE_URL_SIMPLE.getFormattedUrl(urlReplacements);
        CustomAvatarModel<GenericFormField> avatarModel = new CustomAvatarModel<>(model.getTitle(context), imageUrl);
        avatarModel.setAssociatedDataModel(model);
        return avatarModel;
    }

    /**
     * Shows the bundled download-button drawable as a local bitmap. If reading the resource throws
     * an IOException, the bitmap stays null and the element is still returned.
     */
    private CustomGenericIconValueModel<GenericFormField> getShowFileModel(GenericFormField data){
        Bitmap rawBitMap = null;
        try (InputStream inputStream = this.context.getResources().openRawResource(R.drawable.download_file_button);
             BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
            rawBitMap = BitmapFactory.decodeStream(bufferedInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CustomGenericIconValueModel<GenericFormField> returnModel = new CustomGenericIconValueModel(data.getTitle(context));
        returnModel.setBitmap(rawBitMap);
        returnModel.setIsLocal(true);
        // Always read-only, whatever the field says. So the icon-value branch of postGenericForm,
        // which needs an editable element, never uploads a file row.
        returnModel.setReadOnly(true);
        returnModel.setAssociatedDataModel(data);

        return returnModel;
    }

    private CustomGenericHeaderModel<GenericFormField> getShowHeaderModel(GenericFormField model){
        CustomGenericHeaderModel<GenericFormField> headerModel = new CustomGenericHeaderModel<>(model.getTitle(context), CustomGenericHeaderModel.HeaderStyle.Header);
        headerModel.setAssociatedDataModel(model);
        return headerModel;
    }

    /**
     * Fills one replacement map with the default value as the object id, the media type from init,
     * and SMALL as the max resolution. It then formats two templates from that map: one for the
     * image URI and one for the thumbnail URI.
     */
    private CustomGenericIconValueModel<GenericFormField> getShowIconValueModel(GenericFormField model){
        HashMap<NBUrlHandler.FormatTypes, String> urlReplacements = new HashMap<>();
        urlReplacements.put(NBUrlHandler.FormatTypes.ObjectId, model.getDefaultValue());
        urlReplacements.put(NBUrlHandler.FormatTypes.NemBornMediaType, mediaType);
        urlReplacements.put(NBUrlHandler.FormatTypes.MaxResolution, CacheImageSize.SMALL.name());
        String imageUrl = NBUrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(urlReplacements);
        String thumbnailUrl = NBUrlHandler.RequestPath.MEDIA_IMAGE_URL_MAX_REZ.getFormattedUrl(urlReplacements);
        CustomGenericIconValueModel<GenericFormField> iconValueModel = new CustomGenericIconValueModel<>(model.getTitle(context));
        iconValueModel.setImageUri(Uri.parse(imageUrl));
        iconValueModel.setThumbnailUri(Uri.parse(thumbnailUrl));
        iconValueModel.setAssociatedDataModel(model);
        iconValueModel.setReadOnly(model.isReadOnly());
        return iconValueModel;
    }

    private List<CustomGenericIconValueModel<GenericFormField>> getShowIconValueModelList(GenericFormField upModel){
        return new ArrayList<>();
    }

    /**
     * Same as the header builder, but in subheader style and with the divider hidden.
     */
    private CustomGenericHeaderModel<GenericFormField> getShowSubHeaderModel(GenericFormField model){
        CustomGenericHeaderModel<GenericFormField> headerModel = new CustomGenericHeaderModel<>(model.getTitle(context), CustomGenericHeaderModel.HeaderStyle.Subheader);
        headerModel.setAssociatedDataModel(model);
        headerModel.setShowDivider(false);
        return headerModel;
    }

    /**
     * Plain text is the default when the metadata has no text type.
     */
    private CustomGenericTextBodyModel<GenericFormField> getShowTextBodyModel(GenericFormField model){
        FormFieldShowTextBodyMeta.FormFieldShowTextBodyType textBodyType = FormFieldShowTextBodyMeta.FormFieldShowTextBodyType.Plain;
        if(model.getMetadata() != null){
            FormFieldShowTextBodyMeta metaTextType = FormFieldShowTextBodyMeta.Companion.instance(model.getMetadata());
            if (metaTextType.getTextType() != null){
                textBodyType = metaTextType.getTextType();
            }
        }
        CustomGenericTextBodyModel<GenericFormField> textBodyModel = new CustomGenericTextBodyModel<>(model.getTitle(context), textBodyType);
        textBodyModel.setAssociatedDataModel(model);
        return textBodyModel;
    }

    /**
     * Turns each dropdown value into a choice. singlePicker is true for InputDropDown and false
     * for InputDropDownMultiple. The picker model also gets the field and the chosen presentation
     * style.
     */
    private FormViewMultiplePickerModel<GenericFormField> getStringPickerModel(GenericFormField model, Boolean singlePicker, FragmentManager fragmentManager){

        ArrayList<FormPickerStringDialog.Choice> choices = new ArrayList<>();

        if(model.getDropDownValues() != null){
            for (GenericFormPickerValue fieldValue : model.getDropDownValues()){

                String title = TranslationManager.Companion.getDisplayNameForDropdownItem(fieldValue, this.context);
                Boolean selected = false;

                //Handle selected by shallow inspecting its default value.
                if(model.getDefaultValue() != null){
                    // The default value is split on commas with no trimming. So "a,b" marks the
                    // choices keyed "a" and "b", while "a, b" marks only "a", because the second
                    // part is " b".
                    selected = Arrays.asList(model.getDefaultValue().split(",")).contains(fieldValue.getKey());
                }
                String mediaId = null;
                MediaSource mediaSource = null;
                if(fieldValue.getMetadata() != null){
                    FormFieldInputDropdownValues newFieldValues = FormFieldInputDropdownValues.Companion.instance(fieldValue.getMetadata());
                    mediaId = newFieldValues.getMediaId();
                    mediaSource = newFieldValues.getMediaSource();
                }

                // Values with no media metadata get MediaSource.Unknown, so the name() call below
                // always has an enum to read.
                if(mediaSource == null){
                    mediaSource = MediaSource.Unknown;
                }

                String mediaSourceKey = mediaSource.name();

                FormPickerStringDialog.Choice choice = new FormPickerStringDialog.Choice(title, selected, mediaId, mediaSourceKey, fieldValue);
                choices.add(choice);
            }
        }

        FormViewPresentationStyle presentationStyle = FormViewPresentationStyle.multipleLines;
        if (model.getMetadata() != null){
            FormFieldInputDropdown metaPressentationStyle = FormFieldInputDropdown.Companion.instance(model.getMetadata());
            if(metaPressentationStyle != null && metaPressentationStyle.getPresentationStyle() != null){
                presentationStyle = metaPressentationStyle.getPresentationStyle();
            }
        }

        FormViewMultiplePickerModel<GenericFormField> pickerModel = new FormViewMultiplePickerModel<GenericFormField>(
                model,
                context,
                choices,
                singlePicker,
                fragmentManager,
                model.getTitle(context),
                presentationStyle);

        pickerModel.setAssociatedDataModel(model);
        pickerModel.setReadOnly(model.isReadOnly());
        return pickerModel;
    }

    /**
     * Builds a text-hint row that shows a stored date in the app locale's medium date format. The
     * disabled flag sets read-only and, when there is no value, suppresses the placeholder.
     */
    private CustomFormSelectableTextHintModel<GenericFormField> getTextHintDateModel(GenericFormField model, boolean disabled) {
        FormFieldInputDropdown metaPressentationStyle = FormFieldInputDropdown.Companion.instance(model.getMetadata());

        FormViewPresentationStyle presentationStyle = FormViewPresentationStyle.multipleLines;
        if(metaPressentationStyle != null && metaPressentationStyle.getPresentationStyle() != null){
            presentationStyle = metaPressentationStyle.getPresentationStyle();
        }

        CustomFormSelectableTextHintModel<GenericFormField> returnModel =  new CustomFormSelectableTextHintModel<>(
                model.getTitle(context),
                presentationStyle);
        returnModel.setAssociatedDataModel(model);

        try {
            if (!TextUtils.isEmpty(model.getDefaultValue())){
                // The stored value must start with the pattern yyyy-MM-dd'T'HH:mm:ss.
                // DateFormat.parse(String) ignores any characters after the seconds.
                final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", NBVariables.Companion.getCurrentLocale());
                DateFormat outputFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleUtils.getAppLocale());
                Date inputDate = inputFormatter.parse(model.getDefaultValue());
                String outputDateStr = outputFormatter.format(inputDate);
                returnModel.setButtonHint(outputDateStr);
                // The hint shows the formatted date, while the raw stored string is kept as the
                // value, so posts send the original format.
                returnModel.setValueData(model.getDefaultValue());
            }
            else if (!disabled){
                returnModel.setPlaceholderText(context.getString(R.string.generic_form_date_picker_selcted_value_placeholder_text));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        returnModel.setReadOnly(disabled);
        return returnModel;
    }

    /**
     * Removes the first element equal to the argument from a copy of the list, then sets the copy.
     * An element that is not found leaves the list unchanged, though observers are still notified.
     */
    private void removeFromGenericModelFieldMap(BaseViewContainerModel itemModel){
        ArrayList<BaseViewContainerModel> newModelList = new ArrayList<BaseViewContainerModel>(genericModelFieldListLiveData.getValue());
        newModelList.remove(itemModel);
        genericModelFieldListLiveData.setValue(newModelList);
    }

    /**
     * Creates the live data on first use. Each later init call just sets a new value on it.
     */
    private void setGetUrlLiveData(String getUrl){
        if(this.getUrlLiveData == null){
            this.getUrlLiveData = new SingleLiveEvent<>();
        }
        this.getUrlLiveData.setValue(getUrl);
    }

    private void setMediaType(String media){
        this.mediaType = media;
    }

    private void setPostUpdateUrlLiveData(String postUpdateUrl){
        if(this.postUpdateUrlLiveData == null){
            this.postUpdateUrlLiveData = new SingleLiveEvent<>();
        }
        this.postUpdateUrlLiveData.setValue(postUpdateUrl);
    }

    private void setPostUrlLiveData(String postUrl){
        if(this.postUrlLiveData == null){
            this.postUrlLiveData = new MutableLiveData<>();
        }
        this.postUrlLiveData.setValue(postUrl);
    }

    /**
     * Adds a picked image for the current selection, which must be a CustomSimpleTextButtonModel
     * or the cast throws. The new element takes the button's field, so it shares its multipart
     * key. Its title becomes today's date in medium format, and it goes at the end of the list.
     */
    public void addPictureModel(Uri imagePath){

        CustomSimpleTextButtonModel currentModel = (CustomSimpleTextButtonModel)getCurrentContainerModel();
        String formattedDate = NBDateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), Calendar.getInstance());
        CustomGenericIconValueModel<GenericFormField> imagePicture = new CustomGenericIconValueModel<>(currentModel.getTitle());
        imagePicture.setAssociatedDataModel((GenericFormField)currentModel.getAssociatedDataModel());
        imagePicture.setImageUri(imagePath);
        imagePicture.setTitle(formattedDate);

        appendGenericModelFiledMap(imagePicture);
    }

    /**
     * Reads the file at the path into bytes and queues it under the given key only if it has at
     * least one byte. Repeated calls pile up, and postGenericForm numbers the keys once there is
     * more than one file.
     */
    public void addSignatureFile(String fileKey, String path, String mimetype){

        if (additionalMultipartFiles == null) {
            additionalMultipartFiles = new ArrayList<>();
        }

        File file = new File(path);
        byte[] bytes = NBGeneralUtils.ConvertFileToByteArray(file);

        if (bytes.length > 0) {
            MultiPartFile multiPartFile = new MultiPartFile(fileKey, bytes, mimetype);
            additionalMultipartFiles.add(multiPartFile);
        }
    }

    /**
     * Turns an image element back into a capture button titled with the field's title. For
     * InputImage and InputSignature the button takes over every element with that multipart key.
     * For any other type, such as InputImages, only that one image element is removed.
     */
    public void deletePictureModel(BaseViewContainerModel model){

        CustomGenericIconValueModel<GenericFormField> imagePicture = (CustomGenericIconValueModel<GenericFormField>)model;


        CustomSimpleTextButtonModel<GenericFormField> inputPictures = new CustomSimpleTextButtonModel<>(imagePicture.getTitle(), null);
        GenericFormField associatedField = imagePicture.getAssociatedDataModel();
        inputPictures.setAssociatedDataModel(associatedField);
        inputPictures.setTitle(associatedField.getTitle(context));
        inputPictures.setActionTitle(null);

        if (associatedField.getFieldType().equals(GenericFormFieldType.InputImage)) {
            this.updateGenericModelFieldMap(inputPictures);
        } else if (associatedField.getFieldType().equals(GenericFormFieldType.InputSignature)) {
            this.updateGenericModelFieldMap(inputPictures);
        } else {
            this.removeFromGenericModelFieldMap(imagePicture);
        }
    }

    /**
     * Returns null until setAdditionalMultipartSections has been called; both post methods check
     * for this.
     */
    public List<MultipartSection> getAdditionalMultipartSections() {
        return additionalMultipartSectionLiveData == null ? null : additionalMultipartSectionLiveData.getValue();
    }

    /**
     * Needs init or setCurrentContainerModel to have run first, because the live data is created
     * lazily in those two places.
     */
    public BaseViewContainerModel getCurrentContainerModel(){
        return currentSelectedGenericModel.getValue();
    }



    /**
     * Returns an empty list before setup. After setup it returns the list held by the live data
     * itself, so changing the returned list changes the form without notifying observers.
     */
    public List<BaseViewContainerModel> getForms(){

        if (this.genericModelFieldListLiveData == null){
            return new ArrayList<BaseViewContainerModel>();
        }

        return this.genericModelFieldListLiveData.getValue();
    }

    /**
     * Returns null until setupGenericModelFieldList or updateGenericModelFieldList has run.
     */
    public LiveData<List<BaseViewContainerModel>> getFormsLiveData() {
        return genericModelFieldListLiveData;
    }

    /**
     * Asks the repository for the form at the URL stored by init; calling it before init fails on
     * the null live data.
     */
    public LiveData<RequestResponseResource<GenericForm>> getGenericForm(){
        return this.genericFormRepository.getGenericForm(getUrlLiveData.getValue());
    }

    /**
     * Collects, in list order, every element whose GenericFormField has exactly this multipart
     * key. updateGenericModelFieldList uses it to carry elements over a refresh.
     */
    public List<BaseViewContainerModel> getModels(String multiPartKey){

        List<BaseViewContainerModel> allModels = getForms();
        List<BaseViewContainerModel> returnModels = new ArrayList<>();
        for (BaseViewContainerModel item : allModels){
            if (item.getAssociatedDataModel() instanceof GenericFormField){
                GenericFormField form = (GenericFormField)item.getAssociatedDataModel();
                if (form.getMultiPartKey() != null){
                    // & evaluates both sides, but equals(null) is false anyway, so a null argument
                    // never matches and the result is an empty list.
                    boolean keyMatch = (multiPartKey == null ? false : true) & form.getMultiPartKey().equals(multiPartKey);
                    if (keyMatch) {
                        returnModels.add(item);
                    }
                }
            }
        }
        return returnModels;
    }

    /**
     * Stores the URLs, media type, fragment manager and activity, and gets the repository
     * singleton. An existing selection is kept when init runs again, so only the first call
     * creates the selection live data.
     */
    public void init(String getUrl, String postUrl, String postUpdateUrl, String mediaType, FragmentManager fragmentManager, Activity activity) {
        this.genericFormRepository = GenericFormRepository.getInstance();

        setGetUrlLiveData(getUrl);
        setPostUrlLiveData(postUrl);
        setPostUpdateUrlLiveData(postUpdateUrl);
        setMediaType(mediaType);
        this.activity = activity;
        this.fragmentManager = fragmentManager;

        if (this.currentSelectedGenericModel == null) {
            this.currentSelectedGenericModel = new MutableLiveData<BaseViewContainerModel>();
        }
    }

    /**
     * Checks only InputNumeric fields whose metadata has a validation rule. Every element is
     * visited with no early exit, so when doesAlert is true each failing field queues its own
     * alert, and the result is false if any field fails.
     */
    public boolean isAllFieldsValidated(Context context, Boolean doesAlert) {

        boolean validator = true;

        for (BaseViewContainerModel item : getForms()){

            // Every element must be backed by a GenericFormField, or this cast throws.
            GenericFormField field = (GenericFormField) item.getAssociatedDataModel();

            if (field.getFieldType() != null) {
                if (field.getFieldType() == GenericFormFieldType.InputNumeric) {
                    if (field.getMetadata() != null) {

                        MetaInputNumeric meta = MetaInputNumeric.Companion.instance(field.getMetadata());
                        if (meta != null) {
                            String value = item.getInputValue();

                            if (meta.getValidation() != null) {
                                List<ValidationMananger.validated> results = ValidationMananger.Companion.validate(meta.getValidation(), value, context);
                                if (!ValidationMananger.Companion.isValid(results)) {
                                    List<String> msgs = ValidationMananger.Companion.getErrMsgs(results);
                                    if (doesAlert) {
                                        NBAlertManager.showQueuedSimpleAlert(msgs, context);
                                    }
                                    validator = false;
                                }
                            }
                        }

                    }
                }

            }
        }
        return validator;
    }

    /**
     * Returns false if any required field is incomplete. Boolean.TRUE.equals treats a null
     * required flag as not required.
     */
    public Boolean isAllRequiredFieldsCompleted() {
        Boolean validator = true;

        for (BaseViewContainerModel form : getForms()) {
            GenericFormField model = (GenericFormField)form.getAssociatedDataModel();

            if (Boolean.TRUE.equals(model.isRequired())) {

                // InputImages, InputImage and InputContract count as done when some icon-value
                // element shares their multipart key. Such a field with a null key never fails the
                // check. InputSignature is not in this group, so it relies on isRequiredfulfilled
                // like the other types.
                if (model.getFieldType() == GenericFormFieldType.InputImages || model.getFieldType() == GenericFormFieldType.InputImage || model.getFieldType() == GenericFormFieldType.InputContract) {

                    if (model.getMultiPartKey() != null) {
                        if (!doesMultipartKeyHasImage(model.getMultiPartKey())) {
                            validator = false;
                        }
                    }
                } else if (!form.isRequiredfulfilled()) {
                    validator = false;
                }
            }
        }
        return validator;
    }

    /**
     * Builds the create request in three parts: caller sections first, then one section per
     * element in display order, then queued signature files. Only elements whose field has both a
     * multipart key and a mime type are sent.
     */
    public LiveData<RequestResponseResource<String>> postGenericForm() {

        List<MultipartSection> multipartSectionList = new ArrayList<>();
        if (getAdditionalMultipartSections() != null){
            multipartSectionList.addAll(getAdditionalMultipartSections());
        }

        // j numbers InputImages uploads across the whole pass. i restarts at 0 for each
        // multiple-icon element.
        int j = 0;
        int i = 0;

        for (BaseViewContainerModel form : genericModelFieldListLiveData.getValue()){

            if (form.getAssociatedDataModel() instanceof GenericFormField){
                GenericFormField model = (GenericFormField)form.getAssociatedDataModel();
                if (model.getMultiPartKey() != null && model.getMimeType() != null) {

                    // Text inputs are sent even when empty, unlike pickers, which are skipped when
                    // their value is empty.
                    if (form instanceof CustomGenericTextInputModel) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof CustomGenericFormSpinnerModel) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof FormViewMultiplePickerModel && form.getInputValue().length() > 0) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    // Read-only text hints, such as ShowDate rows, are left out.
                    if (form instanceof CustomFormSelectableTextHintModel && !form.isReadOnly()) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    // Editable image elements are uploaded as file bytes read from the URI path.
                    // Read-only ones, such as ShowFile rows, are not.
                    if (form instanceof CustomGenericIconValueModel && !form.isReadOnly()) {
                        CustomGenericIconValueModel<GenericFormField> picture = (CustomGenericIconValueModel<GenericFormField>)form;

                        String key = model.getMultiPartKey();
                        // For InputImages each image gets its own key. Three images under key
                        // "photo" become "photo0", "photo1" and "photo2", with numbering
                        // continuing across all InputImages fields in this pass.
                        if (picture.getAssociatedDataModel().getFieldType().equals(GenericFormFieldType.InputImages)) {
                            key = key + j++;
                        }
                        File file = new File(picture.getImageUri().getPath());

                        byte[] fileData = NBGeneralUtils.ConvertFileToByteArray(file);
                        MultiPartFile multiPartFile = new MultiPartFile(key, fileData, model.getMimeType());

                        multipartSectionList.add(multiPartFile);

                    }
                    // Each image in a multiple-icon element is sent as a file with the key
                    // followed by its index, starting at 0.
                    if (form instanceof CustomMultipleIconValueModel) {
                        i = 0;
                        List<CustomGenericIconValueModel<GenericFormField>> itemList = ((CustomMultipleIconValueModel) form).getIconValueModels();
                        for (CustomGenericIconValueModel<GenericFormField> iconValueModel : itemList) {
                            File newFile = new File(iconValueModel.getImageUri().getPath());

                            byte[] newFileData = NBGeneralUtils.ConvertFileToByteArray(newFile);
                            MultiPartFile multiPartFile = new MultiPartFile(model.getMultiPartKey() + i++, newFileData, model.getMimeType());

                            multipartSectionList.add(multiPartFile);
                        }
                    }
                    if (form instanceof FormViewDatePickerModel) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof FormViewToggleModel) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                }
            }
        }

        // A single signature file keeps its key. With more than one, each gets its position added,
        // so two files keyed "sig" are sent as "sig0" and "sig1".
        if (this.additionalMultipartFiles != null && this.additionalMultipartFiles.size() > 0) {

            if (this.additionalMultipartFiles.size() == 1) {
                multipartSectionList.add(this.additionalMultipartFiles.get(0));
            } else {
                int t = 0;
                for (MultiPartFile multiPartFile : additionalMultipartFiles) {
                    MultiPartFile container = new MultiPartFile(multiPartFile.getKey() + t, multiPartFile.getFileData(), multiPartFile.getMimeType());
                    multipartSectionList.add(container);
                    t++;
                }
            }
        }
        return genericFormRepository.postGenericForm(postUrlLiveData.getValue(), multipartSectionList);
    }

    /**
     * Builds the update request. Unlike postGenericForm, it also skips any element whose value is
     * null and skips empty spinner values. It sends no image or signature files, only text-valued
     * sections after the caller's sections, and returns the updated form.
     */
    public LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate() {

        List<MultipartSection> multipartSectionList = new ArrayList<>();

        if (getAdditionalMultipartSections() != null) {
            multipartSectionList.addAll(getAdditionalMultipartSections());
        }
        for (BaseViewContainerModel form : genericModelFieldListLiveData.getValue()) {
            if (form.getAssociatedDataModel() instanceof GenericFormField) {
                GenericFormField model = (GenericFormField)form.getAssociatedDataModel();
                if (model.getMultiPartKey() != null && form.getInputValue() != null && model.getMimeType() != null) {

                    if (form instanceof CustomGenericTextInputModel) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof CustomGenericFormSpinnerModel && form.getInputValue().length() > 0) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof FormViewMultiplePickerModel && form.getInputValue().length() > 0) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof CustomFormSelectableTextHintModel && !form.isReadOnly()) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof FormViewDatePickerModel) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                    if (form instanceof FormViewToggleModel) {
                        MultipartSection multipartSection = new MultipartSection(model.getMultiPartKey(), form.getInputValue(), model.getMimeType());
                        multipartSectionList.add(multipartSection);
                    }
                }
            }
        }
        return genericFormRepository.postGenericFormUpdate(postUpdateUrlLiveData.getValue(), multipartSectionList);
    }

    /**
     * Replaces the live data with a new instance on every call. The value is only read back
     * through getAdditionalMultipartSections, which both post methods call.
     */
    public void setAdditionalMultipartSections(List<MultipartSection> additionalMultipartSections) {
        this.additionalMultipartSectionLiveData = new MutableLiveData<>();
        this.additionalMultipartSectionLiveData.setValue(additionalMultipartSections);
    }

    /**
     * Passing null clears the selection; updateGenericModelFieldList does this at the start of a
     * refresh.
     */
    public void setCurrentContainerModel(BaseViewContainerModel currentGenericModel){
        if (this.currentSelectedGenericModel == null){
            this.currentSelectedGenericModel = new MutableLiveData<BaseViewContainerModel>();
        }
        this.currentSelectedGenericModel.setValue(currentGenericModel);

    }

    /**
     * Builds one element per field in the given order, dropping fields whose builder returns null.
     * It returns the same live data instance every time, so a caller can keep observing one
     * object.
     */
    public LiveData<List<BaseViewContainerModel>> setupGenericModelFieldList(List<GenericFormField> models){

        if (this.genericModelFieldListLiveData == null){
            this.genericModelFieldListLiveData = new SingleLiveEvent<>();
        }

        ArrayList<BaseViewContainerModel> baseFormModels = new ArrayList<BaseViewContainerModel>();

        for (GenericFormField item : models){

            BaseViewContainerModel model = getModelForField(item);
            if (model != null){
                baseFormModels.add(model);
            }
        }

        this.genericModelFieldListLiveData.setValue(baseFormModels);
        return this.genericModelFieldListLiveData;
    }

    /**
     * Replaces the current button, which the cast requires, with an image element for its field.
     * The new element is titled with today's date in medium format. updateGenericModelFieldMap
     * swaps it in for every element with the same multipart key, rather than appending it.
     */
    public void switchPictureModel(Uri imagePath){

        CustomSimpleTextButtonModel currentModel = (CustomSimpleTextButtonModel)getCurrentContainerModel();
        String formattedDate = NBDateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), Calendar.getInstance());

        CustomGenericIconValueModel<GenericFormField> imagePicture = new CustomGenericIconValueModel<>(currentModel.getTitle());
        imagePicture.setAssociatedDataModel((GenericFormField)currentModel.getAssociatedDataModel());
        imagePicture.setImageUri(imagePath);
        imagePicture.setTitle(formattedDate);
        updateGenericModelFieldMap(imagePicture);
    }

    /**
     * Same steps as switchPictureModel, used when a signature image replaces the signature button.
     */
    public void switchSignatureModel(Uri imagePath){
        CustomSimpleTextButtonModel currentModel = (CustomSimpleTextButtonModel)getCurrentContainerModel();
        String formattedDate = NBDateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), Calendar.getInstance());
        CustomGenericIconValueModel<GenericFormField> imagePicture = new CustomGenericIconValueModel<>(currentModel.getTitle());
        imagePicture.setAssociatedDataModel((GenericFormField)currentModel.getAssociatedDataModel());
        imagePicture.setImageUri(imagePath);
        imagePicture.setTitle(formattedDate);
        updateGenericModelFieldMap(imagePicture);
    }

    /**
     * Rebuilds the list from fresh server fields after clearing the selection. Fields whose type
     * is listed by typesToKeepWhenFormRefresh are not rebuilt; their current elements, such as
     * picked images, are carried over by multipart key.
     */
    public LiveData<List<BaseViewContainerModel>> updateGenericModelFieldList(List<GenericFormField> models){
        setCurrentContainerModel(null);

        if (this.genericModelFieldListLiveData == null){
            this.genericModelFieldListLiveData = new SingleLiveEvent<>();
        }

        ArrayList<BaseViewContainerModel> baseFormModels = new ArrayList<BaseViewContainerModel>();
        List reservedTypes = Arrays.asList(GenericFormFieldType.Companion.typesToKeepWhenFormRefresh());
        for (GenericFormField item : models){

            // A kept field brings all current elements with its key, whether none, one or many. A
            // kept field with a null key brings nothing and so disappears from the list.
            if (reservedTypes.contains(item.getFieldType())){
                List<BaseViewContainerModel> reservedModels = getModels(item.getMultiPartKey());
                baseFormModels.addAll(reservedModels);
            }
            else{
                BaseViewContainerModel model = getModelForField(item);
                if (model != null) {
                    baseFormModels.add(model);
                }
            }

        }

        this.genericModelFieldListLiveData.setValue(baseFormModels);
        return this.genericModelFieldListLiveData;
    }

    /**
     * Builds a new list where every GenericFormField-backed element whose multipart key equals the
     * model's key is replaced by the model. Other such elements are copied unchanged. The result
     * is set on the live data.
     */
    public void updateGenericModelFieldMap(BaseViewContainerModel model){

        ArrayList<BaseViewContainerModel> newModelList = new ArrayList<BaseViewContainerModel>();
        GenericFormField fieldModel = (GenericFormField)model.getAssociatedDataModel();
        String key = fieldModel.getMultiPartKey();

        // Elements whose associated data is not a GenericFormField are not copied into the new
        // list. If several elements share the key, each is replaced by the same model, so it
        // appears that many times. If none matches, or the key is null, the model is not added.
        for (BaseViewContainerModel item : genericModelFieldListLiveData.getValue()) {
            if (item.getAssociatedDataModel() instanceof GenericFormField) {
                GenericFormField testForm = (GenericFormField) item.getAssociatedDataModel();

                if (testForm.getMultiPartKey() != null) {
                    if (testForm.getMultiPartKey().equals(key)) {
                        newModelList.add(model);
                    } else {
                        newModelList.add(item);
                    }
                } else {
                    newModelList.add(item);
                }
            }
        }
        genericModelFieldListLiveData.setValue(newModelList);
    }


}
