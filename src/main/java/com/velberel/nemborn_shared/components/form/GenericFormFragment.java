/*
 * Shows a server-defined form, turns each field model into a view, sends user edits back to the
 * server and submits the result. The fragment keeps a Model of paths and flags, which is rebuilt
 * from the arguments when the system recreates it. Setting up the view builds the observers and
 * then the view model. On first success the view model's form LiveData leads to handleFormData,
 * then the field-list LiveData, then buildFormFields. Built views report taps through
 * onContainerModelGet, which records the tapped model as the view model's current container and
 * dispatches by field type to pickers, dialogs, signature screens or server actions. Flagged field
 * changes post a form update that replaces the field list, and the topbar button or a signed
 * contract posts the whole form.
 */
package com.velberel.nemborn_shared.components.form;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.activities.NBMiniGalleryActivity;
import com.velberel.nemborn_shared.api.NBAPI;
import com.velberel.nemborn_shared.api.NBUrlHandler;
import com.velberel.nemborn_shared.api.interfaces.onRequestResponse;
import com.android.volley.NetworkResponse;
import com.velberel.nemborn_shared.components.digitalsignature.DigitalSignatureFragment;
import com.velberel.nemborn_shared.components.digitalsignature.DigitalSignaturePreview;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.datepicker.FormViewDatePickerModel;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDateMeta;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputTabActionMeta;
import com.velberel.nemborn_shared.components.form.elements.metadata.MetaPaymentType;
import com.velberel.nemborn_shared.components.form.elements.multipicker.FormViewMultiplePickerModel;
import com.velberel.nemborn_shared.components.form.elements.picker.CustomGenericFormSpinnerModel;
import com.velberel.nemborn_shared.components.form.elements.selectabletexthint.CustomFormSelectableTextHintModel;
import com.velberel.nemborn_shared.components.form.elements.simpletextbutton.CustomSimpleTextButtonModel;
import com.velberel.nemborn_shared.components.form.elements.textinput.CustomGenericTextInputModel;
import com.velberel.nemborn_shared.components.form.elements.textinput.CustomGenericTextInputView;
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType;
import com.velberel.nemborn_shared.components.form.interfaces.OnFormSuccess;
import com.velberel.nemborn_shared.components.form.interfaces.OnFormViewInputChanged;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.components.form.models.GenericCustomAction;
import com.velberel.nemborn_shared.components.form.models.GenericForm;
import com.velberel.nemborn_shared.components.form.models.GenericFormField;
import com.velberel.nemborn_shared.components.form.models.GenericFormFile;
import com.velberel.nemborn_shared.components.form.models.GenericModal;
import com.velberel.nemborn_shared.components.form.models.GenericSubmitAction;
import com.velberel.nemborn_shared.components.form.models.GenericformInputContractMetadata;
import com.velberel.nemborn_shared.components.form.util.FileManager;
import com.velberel.nemborn_shared.components.imagepicker.ImagePicker;
import com.velberel.nemborn_shared.components.list.models.FormAPIModel;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.dialogs.CustomMessageDialog;
import com.velberel.nemborn_shared.dialogs.CustomMultipleChoiceDialog;
import com.velberel.nemborn_shared.dialogs.DialogItemModel;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.intents.NBImageIntentHandler;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.models.base.NBBaseFragment;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager;
import com.velberel.nemborn_shared.utils.LocaleUtils;
import com.velberel.nemborn_shared.utils.NBDateUtil;
import com.velberel.nemborn_shared.utils.NBMediaUtil;
import com.velberel.nemborn_shared.utils.NBPrefUtils;
import com.velberel.nemborn_shared.utils.SimpleDialogBuildUtils;
import com.velberel.nemborn_shared.utils.alert.NBAlertManager;
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionResult;
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionUtils;
import com.velberel.nemborn_shared.utils.keyboard.KeyboardUtils;
import com.velberel.nemborn_shared.utils.payments.AdyenPayment;
import com.velberel.nemborn_shared.utils.payments.IPaymentFinished;
import com.velberel.nemborn_shared.utils.payments.PaymentManager;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * The fragment is its own listener twice over: the builder engine reports field taps through
 * onContainerModelGet, and the date picker opened for InputDate fields reports back through
 * onDateSet.
 */
public class GenericFormFragment extends NBBaseFragment implements OnGetContainerModelListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request code for picking one image; onActivityResult treats any code other than the multiple
     * one as a single pick that replaces the current picture.
     */
    private static final int INTENT_REQUEST_CHOOSE_MEDIA = 1;
    /**
     * Request code for picking several images; onActivityResult sends results with this code to
     * addPictureModel, so they are appended instead of replacing.
     */
    private static final int INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA = 2;
    private static final String TAG = "generic_form";


    /**
     * Root view inflated in getRealView; setupSubmitAction and the keyboard listener look views up
     * inside it later, so it must be set before any form data arrives.
     */
    private View mMainView;
    /**
     * Receives every generated field view; both form observers clear it with removeAllViews before
     * buildFormFields adds the new views.
     */
    private LinearLayout mLayoutFormContainer;
    private GenericFormViewModel mViewModel;
    /**
     * Overlay that is made visible while the soft keyboard is open, so a tap anywhere on it hides
     * the keyboard.
     */
    private FrameLayout mKeyboardOverview;
    /**
     * Set once by init, either from newInstance or from the arguments in onCreate; every setup
     * step reads paths and flags from it.
     */
    private Model formModel;
    /**
     * Held in a field so the payment flow started in handleInputPaymentType keeps a reference
     * while its callbacks are pending.
     */
    private PaymentManager paymentManager;


    /**
     * Being an inner class, a Model can only be created through a GenericFormFragment instance, as
     * onCreate does with its implicit this.
     */
    public class Model {
        public String formPath;
        public String formPathSubmit;
        public String formPathUpdate;
        /**
         * Nullable on purpose: null lets the form's own isSubmittable decide, and any non-null
         * value wins over it in handleFormData.
         */
        public Boolean overrideIsSubmittable;
        /**
         * When true, a successful post navigates back; handleContract forces it to true before
         * submitting a signed contract.
         */
        public boolean closeWhenSubmitted;
        /**
         * Shown as a short toast after a successful post, but only when it is neither null nor
         * empty.
         */
        public String successMessage;

        /**
         * Called last in the post-success branch; it is not stored in the arguments, so a fragment
         * recreated from its Bundle has none.
         */
        public OnFormSuccess onFormSuccess;
        /**
         * Passed to the view model, used as the base for ShowFile downloads, and used as the
         * fallback media source for contracts whose file names none.
         */
        public String formRequestMediaSource;
        /**
         * Handed to DigitalSignaturePreview for contract fields; it is saved in the arguments and
         * restored in onCreate.
         */
        public Boolean onlyDigitallySignature = false;
        /**
         * Passed as-is to DigitalSignaturePreview for contract fields; not saved in the arguments.
         */
        public Model contractFeedbackModel;
        /**
         * Each entry becomes an extra button appended after the form fields on every rebuild; null
         * means no extra buttons.
         */
        public List<GenericCustomAction> customActions;


        /**
         * Stores the values exactly as given, with no decoding; onlyDigitallySignature keeps its
         * default of false.
         */
        public Model(String formPath, String formPathSubmit, String formPathUpdate, String formRequestMediaSource, Boolean overrideIsSubmittable, boolean closeWhenSubmitted, String successMessage) {
            this.formPath = formPath;
            this.formPathSubmit = formPathSubmit;
            this.formPathUpdate = formPathUpdate;
            this.formRequestMediaSource = formRequestMediaSource;
            this.overrideIsSubmittable = overrideIsSubmittable;
            this.closeWhenSubmitted = closeWhenSubmitted;
            this.successMessage = successMessage;
        }

        /**
         * Each path from the API model is URL-decoded as UTF-8, so an encoded separator such as
         * %2F becomes a slash; a null source path stays null. Every Java platform supports UTF-8,
         * so the empty catch blocks are not reached, and a field would only stay null if one were.
         */
        public Model(FormAPIModel formAPIModel, Boolean overrideIsSubmittable, boolean closeWhenSubmitted, String successMessage) {
            try {
                this.formPath = formAPIModel.getFormPath() == null ? null : URLDecoder.decode(formAPIModel.getFormPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            try {
                this.formPathSubmit = formAPIModel.getFormSubmitPath() == null ? null : URLDecoder.decode(formAPIModel.getFormSubmitPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            try {
                this.formPathUpdate = formAPIModel.getFormRefreshPath() == null ? null : URLDecoder.decode(formAPIModel.getFormRefreshPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            try {
                this.formRequestMediaSource = formAPIModel.getMediaSource() == null ? null : URLDecoder.decode(formAPIModel.getMediaSource(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            this.overrideIsSubmittable = overrideIsSubmittable;
            this.closeWhenSubmitted = closeWhenSubmitted;
            this.successMessage = successMessage;
        }

        /**
         * Each non-null request path is expanded with the same format map; a null path leaves its
         * field null, which the view model receives unchanged.
         */
        public Model(NBUrlHandler.RequestPath formPath, NBUrlHandler.RequestPath formPathSubmit, NBUrlHandler.RequestPath formPathUpdate, Map<NBUrlHandler.FormatTypes, String> multiUrlFormat, String formRequestMediaSource, Boolean overrideIsSubmittable, boolean closeWhenSubmitted, String successMessage) {
            if (formPath != null) {
                this.formPath = formPath.getFormattedUrl(multiUrlFormat);
            }
            if (formPathSubmit != null) {
                this.formPathSubmit = formPathSubmit.getFormattedUrl(multiUrlFormat);
            }
            if (formPathUpdate != null) {
                this.formPathUpdate = formPathUpdate.getFormattedUrl(multiUrlFormat);
            }
            this.formRequestMediaSource = formRequestMediaSource;
            this.overrideIsSubmittable = overrideIsSubmittable;
            this.closeWhenSubmitted = closeWhenSubmitted;
            this.successMessage = successMessage;
        }
    }


    /**
     * The model is kept in a field; its paths, flags and message also in the fragment's arguments,
     * from which onCreate rebuilds it when the system recreates the fragment (without its
     * callback, feedback model and custom actions, which no Bundle holds).
     */
    public static GenericFormFragment newInstance(GenericFormFragment.Model model) {
        GenericFormFragment genericFormFragment = new GenericFormFragment();
        // The instance keeps the full model, including callback, feedback model and custom
        // actions, for as long as it lives in this process.
        genericFormFragment.init(model);
        Bundle args = new Bundle();
        args.putString("formPath", model.formPath);
        args.putString("formPathSubmit", model.formPathSubmit);
        args.putString("formPathUpdate", model.formPathUpdate);
        args.putString("formRequestMediaSource", model.formRequestMediaSource);
        // Stored as Serializable rather than with putBoolean so that a null override survives and
        // is restored as null.
        args.putSerializable("overrideIsSubmittable", model.overrideIsSubmittable);
        args.putBoolean("closeWhenSubmitted", model.closeWhenSubmitted);
        args.putString("successMessage", model.successMessage);
        // Stored as Serializable so onCreate can read it back as a Boolean object.
        args.putSerializable("onlyDigitallySignature", model.onlyDigitallySignature);
        genericFormFragment.setArguments(args);
        return genericFormFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // formModel is already set when newInstance created this instance, so the arguments are
        // only used when the system recreated the fragment without calling init.
        if (formModel == null && args != null) {
            init(new Model(args.getString("formPath"), args.getString("formPathSubmit"), args.getString("formPathUpdate"), args.getString("formRequestMediaSource"),
                    (Boolean) args.getSerializable("overrideIsSubmittable"), args.getBoolean("closeWhenSubmitted"), args.getString("successMessage")));
            // Restored separately because the seven-argument constructor has no parameter for it.
            formModel.onlyDigitallySignature = (Boolean) args.getSerializable("onlyDigitallySignature");
        }
    }


    private void init(GenericFormFragment.Model model) {
        this.formModel = model;
    }


    @Override
    public View getRealView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initObservers must build getFormObserver before initViewModels registers
        // it, and initTopbar sets topbar, which the observers and setup runnables use later.
        mMainView = inflater.inflate(R.layout.fragment_generic_form, container, false);
        initViews();
        initObservers();
        initViewModels();
        initTopbar();
        return mMainView;
    }

    @Override
    public void normalResume() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the temporary camera photo file if the image handler was ever created; it is
        // also cleaned after each successful post.
        if (imageIntentHandler != null) {
            imageIntentHandler.cleanPhotoImageFile();
        }
        // Removes the keyboard listeners registered through KeyboardUtils, including the one added
        // by setupKeyboardObserving.
        KeyboardUtils.removeAllKeyboardToggleListeners();
    }


    public String getSuccessMessage() {
        // Returns the message passed in the model, which may be null.
        return formModel.successMessage;
    }


    public boolean hasResponseText() {
        // Despite the method name, this returns the model's closeWhenSubmitted flag.
        return formModel.closeWhenSubmitted;
    }


    private void initViewModels() {
        // The view model is scoped to this fragment, so it outlives the view and can still hold
        // the field models when the view is rebuilt.
        mViewModel = ViewModelProviders.of(this).get(GenericFormViewModel.class);
        // Hands the four paths, the parent fragment manager and the activity to the view model;
        // formModel must already be set, which onCreate or newInstance ensures.
        mViewModel.init(formModel.formPath, formModel.formPathSubmit, formModel.formPathUpdate, formModel.formRequestMediaSource, getParentFragmentManager(), this.getActivity());
        // The observer is bound to the fragment's lifecycle, so it stays registered for the
        // fragment's whole life.
        mViewModel.getGenericForm().observe(this, getFormObserver);
    }


    private void initTopbar() {
        this.topbar = mMainView.findViewById(R.id.form_topbar);
        // Default accept button that posts the whole form; setupSubmitAction replaces it once form
        // data arrives.
        this.topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                postForm();
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
    }


    private void initViews() {
        mLayoutFormContainer = mMainView.findViewById(R.id.form_container);
        mKeyboardOverview = mMainView.findViewById(R.id.overlay_keyboard_touch);
        // Tapping the overlay, which is visible only while the keyboard is open, hides the
        // keyboard.
        mKeyboardOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });
        setupKeyboardObserving();
    }


    private void handleBackAction() {

    }


    private List<BaseViewContainerModel> getFormMetaData() {
        return new ArrayList<>();
    }


    private void setupFormTitle(GenericText title) {
        // A form without a title clears any previous title to an empty string.
        if (title != null) {
            topbar.setTitle(title.getText(context));
        } else {
            topbar.setTitle("");
        }
    }


    private void setupBackAction(GenericSubmitAction backAction) {
        // Posted to the main looper so the topbar is changed on the main thread whichever thread
        // delivers the form.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (backAction != null) {
                    // buttonType is the enum constant itself, so its title field is shared state
                    // that setupSubmitAction also writes; each runnable sets it just before
                    // registering its own button.
                    MenuTopbar.MenuButtonType buttonType = MenuTopbar.MenuButtonType.CUSTOM_TITLE;
                    // Uses the server-provided title when present, otherwise the localized
                    // back-button string.
                    buttonType.title = backAction.getActionTitle() != null ? backAction.getActionTitle().getText(context) : context.getString(R.string.generic_form_controller_back_button);
                    topbar.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
                        @Override
                        public void onMenuLeftClick() {
                            // The back button runs the server action at the decoded path instead
                            // of simply popping the fragment.
                            handleRequestAction(backAction.getDecodedActionPath());
                        }
                    }, buttonType);
                } else {
                    // Without a back action the left button is hidden entirely.
                    topbar.setLeftVisibility(false);
                }
            }
        });
    }


    private void setupSubmitAction(GenericSubmitAction submitAction, Boolean isSubmittable) {
        // Posted to the main looper, like the back action, so the button setup and the submittable
        // toggle below run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (submitAction != null) {
                    MenuTopbar.MenuButtonType buttonType = MenuTopbar.MenuButtonType.CUSTOM_TITLE;
                    buttonType.title = submitAction.getActionTitle() != null ? submitAction.getActionTitle().getText(context) : context.getString(R.string.generic_form_controller_approve_button);
                    topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                        @Override
                        public void onMenuRightClick() {
                            // A server-defined submit action sends its decoded path through
                            // handleRequestAction instead of posting the form fields.
                            handleRequestAction(submitAction.getDecodedActionPath());
                        }
                    }, buttonType);
                } else {
                    // Without a submit action the default accept button is registered again,
                    // posting the form as initTopbar does.
                    topbar = mMainView.findViewById(R.id.form_topbar);
                    topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                        @Override
                        public void onMenuRightClick() {
                            postForm();
                        }
                    }, MenuTopbar.MenuButtonType.ACCEPT);
                }

                // Inside the posted runnable this call always runs on the main thread, so the
                // effective flag chosen in handleFormData is always applied here.
                toggleSubmittable(isSubmittable);
            }
        });
    }


    /**
     * Calls made off the main thread are dropped, not queued; setupSubmitAction's runnable makes
     * sure the effective flag still reaches the topbar.
     */
    private void toggleSubmittable(boolean isSubmittable) {
        // the topbar is only touched from the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            topbar.setRightVisibility(isSubmittable);
        }
    }


    private void setupKeyboardObserving() {
        KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                // The overlay covers the form only while the keyboard is up, so taps outside the
                // focused input go to its hide-keyboard click listener.
                if (isVisible) {
                    mKeyboardOverview.setVisibility(View.VISIBLE);
                } else {
                    mKeyboardOverview.setVisibility(View.GONE);

                    // When the keyboard closes, focus is cleared so no field stays focused without
                    // a keyboard.
                    View focusedView = mMainView.findFocus();
                    if (focusedView != null) {
                        focusedView.clearFocus();
                    }
                }
            }
        });
    }

    //internal action handlings

    private Observer<RequestResponseResource<GenericForm>> getFormObserver;
    private Observer<List<BaseViewContainerModel>> mFieldListObserver;
    private Observer<RequestResponseResource<String>> mPostFormObserver;
    private Observer<RequestResponseResource<GenericForm>> mPostFormUpdateObserver;


    private void initObserverGetForm() {
        // Handles the form-load LiveData registered in initViewModels.
        this.getFormObserver = new Observer<RequestResponseResource<GenericForm>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<GenericForm> genericFormRequestResponseResource) {

                // Progress is dismissed first for every status; the LOADING branch then presents
                // it again.
                NBVariables.onGlobalAction.OnDismissProgress();

                if (genericFormRequestResponseResource != null) {
                    switch (genericFormRequestResponseResource.getStatus()) {
                        case SUCCESS: {
                            if (genericFormRequestResponseResource.getData() != null) {
                                // When the view model already holds field models, they are redrawn
                                // instead of parsing the fresh data, so the received GenericForm
                                // is only used for the first load.
                                if (mViewModel.getForms() != null && !mViewModel.getForms().isEmpty()) {
                                    // we already have our fields, so only rebuild them unless a text input is being edited
                                    if (!(mViewModel.getCurrentContainerModel() instanceof CustomGenericTextInputModel)) {
                                        mLayoutFormContainer.removeAllViews();
                                        buildFormFields(mViewModel.getForms());
                                    }
                                } else {
                                    GenericForm form = genericFormRequestResponseResource.getData();
                                    // First load: sets up the field list, title, buttons and
                                    // submittable state from the received form.
                                    handleFormData(form);
                                }
                            }
                            break;
                        }
                        case ERROR: {
                            // With status 631 the response still carries a form, and its fields
                            // replace the current field list, which the field-list observer then
                            // redraws.
                            if (genericFormRequestResponseResource.getStatusCode() == 631) {
                                if (genericFormRequestResponseResource.getData() != null) {
                                    mViewModel.updateGenericModelFieldList(genericFormRequestResponseResource.getData().getFields());
                                } else {
                                    // A 631 response without a form body shows its own error code
                                    // instead of the generic one.
                                    NBAlertManager.showErrorCode(context, NBAlertManager.ErrorCode.NO_FORM_RETURN_WITH_RESPONSE_REFRESH_CODE);
                                }
                            } else {
                                // Every other error status is shown with the generic form error,
                                // which carries the status code.
                                NBAlertManager.showErrorCode(context, NBAlertManager.ErrorCode.UNKNOWN_FORM_ERROR, genericFormRequestResponseResource.getStatusCode());
                            }
                            break;
                        }
                        case LOADING: {
                            NBVariables.onGlobalAction.OnPresentProgress();
                            break;
                        }
                    }

                }
            }
        };
    }


    private void initObserverPostForm() {
        // Handles the LiveData returned by postGenericForm; postForm registers it again on each
        // submit.
        this.mPostFormObserver = new Observer<RequestResponseResource<String>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<String> requestResponseResource) {
                if (requestResponseResource != null) {
                    switch (requestResponseResource.getStatus()) {
                        case SUCCESS: {
                            // stop the progress circle from animating
                            topbar.setProgressVisibleOnlyAccept(false);


                            // clean up the camera image file
                            if (imageIntentHandler != null) {
                                imageIntentHandler.cleanPhotoImageFile();
                            }


                            // dismiss the progress dialog so its not there anymore
                            NBVariables.onGlobalAction.OnDismissProgress();


                            // if form close property is active, then close the form fragment
                            if (formModel.closeWhenSubmitted) {
                                // Navigating back happens before the toast and the delegate, so
                                // both still run after the fragment has been popped.
                                NBVariables.onGlobalAction.OnNavigateBack();
                            }


                            // if we have a success message, then show the success message
                            if (formModel.successMessage != null && !formModel.successMessage.isEmpty()) {
                                final Toast toast = Toast.makeText(context, formModel.successMessage, Toast.LENGTH_SHORT);
                                toast.show();
                            }


                            // trigger delegate
                            if (formModel.onFormSuccess != null) {
                                formModel.onFormSuccess.onFormSuccess();
                            }
                            break;
                        }
                        case ERROR: {
                            NBVariables.onGlobalAction.OnDismissProgress();
                            // Dismisses progress first, then handleErrorResponse either shows a
                            // modal or a toast.
                            handleErrorResponse(requestResponseResource);
                            break;
                        }
                        case LOADING: {
                            NBVariables.onGlobalAction.OnPresentProgress();
                            break;
                        }
                    }
                }
            }
        };
    }


    private void initObserverUpdateForm() {
        // Handles the LiveData returned by postGenericFormUpdate for partial resubmits triggered
        // by field changes.
        this.mPostFormUpdateObserver = new Observer<RequestResponseResource<GenericForm>>() {
            @Override
            public void onChanged(RequestResponseResource<GenericForm> requestResponseResource) {
                if (requestResponseResource != null) {
                    switch (requestResponseResource.getStatus()) {
                        case SUCCESS: {
                            NBVariables.onGlobalAction.OnDismissProgress();
                            if (requestResponseResource.getData() != null) {
                                // The returned fields replace the view model's list, which
                                // triggers the field-list observer to redraw, unless a text input
                                // is being edited.
                                mViewModel.updateGenericModelFieldList(requestResponseResource.getData().getFields());
                                // The multipart sections from the update replace the previous
                                // ones, so the next post uses the server's latest values.
                                mViewModel.setAdditionalMultipartSections(requestResponseResource.getData().getAdditionalMultiPartSectionValues());
                            } else {
                                NBAlertManager.showErrorCode(context, NBAlertManager.ErrorCode.NO_FORM_RETURNED_ON_UPDATE);
                            }
                            break;
                        }
                        case LOADING: {
                            NBVariables.onGlobalAction.OnPresentProgress();
                            break;
                        }
                        case ERROR: {
                            // Any update failure gives the same short generic toast, whatever the
                            // status code.
                            Toast toast = Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        }
                    }
                }
            }
        };

    }


    private void initObserverFieldList() {
        // Registered in handleFormData on the view model's field-list LiveData; every change
        // redraws all field views from scratch.
        this.mFieldListObserver = new Observer<List<BaseViewContainerModel>>() {
            @Override
            public void onChanged(@Nullable List<BaseViewContainerModel> viewModels) {
                if (viewModels != null) {
                    // skip rebuilding while a text input is being edited
                    if (!(mViewModel.getCurrentContainerModel() instanceof CustomGenericTextInputModel)) {
                        // All old views are removed before buildFormFields adds new ones; custom
                        // action buttons are also added again by that call.
                        mLayoutFormContainer.removeAllViews();
                        buildFormFields(viewModels);
                    }
                }
            }
        };
    }


    /**
     * Only creates the four observer objects; they are registered later in initViewModels,
     * handleFormData, postForm and postFormUpdate.
     */
    private void initObservers() {
        initObserverGetForm();
        initObserverPostForm();
        initObserverUpdateForm();
        initObserverFieldList();
    }



    private void handleFormData(GenericForm form) {
        // Called on the first load and from handleActionErrorCodes when an action returns status
        // 631 with a form body.
        mViewModel.setAdditionalMultipartSections(form.getAdditionalMultiPartSectionValues());
        // The field-list LiveData is observed with the same observer each time, and its updates
        // flow into mFieldListObserver and buildFormFields.
        mViewModel.setupGenericModelFieldList(form.getFields()).observe(this, mFieldListObserver);
        setupFormTitle(form.getFormTitle());
        // The effective flag is the override when present, otherwise the form's own value; for
        // example, an override of false hides the button even when the form says true.
        setupSubmitAction(form.getSubmitAction(), formModel.overrideIsSubmittable != null ? formModel.overrideIsSubmittable : form.isSubmittable());
        setupBackAction(form.getBackAction());
        // These direct toggles run at once, before the runnable posted by setupSubmitAction, which
        // later toggles again with the same effective flag. They only take effect when handleFormData
        // itself runs on the main thread.
        toggleSubmittable(form.isSubmittable());

        // check if we go default method or override method
        if (formModel.overrideIsSubmittable != null) {
            toggleSubmittable(formModel.overrideIsSubmittable);
        }
    }


    private void handleErrorResponse(RequestResponseResource<String> requestResponseResource) {
        // Status 251 means the error body is treated as JSON for a GenericModal; a 251 with no
        // body shows nothing at all.
        if (requestResponseResource.getStatusCode() == 251) {
            if (requestResponseResource.getData() != null) {
                // "914" is the fallback code shown when the body cannot be parsed into a modal.
                showGenericModal(requestResponseResource.getData(), "914");
            }
        } else {
            String message = requestResponseResource.getMessage();
            if (message == null || message.isEmpty()) {
                // Server message first, generic error string when the message is null or empty.
                message = getString(R.string.general_error);
            }
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
            // hide progress spinner and make sure to show button again
            topbar.setProgressVisibleOnlyAccept(false);
        }
    }


    private void showGenericModal(String modalData, String fallbackErrorCode) {
        // A null modal string is ignored without any message.
        if (modalData != null) {
            Gson _gson = new GsonBuilder().create();
            GenericModal genericModal = null;
            try {
                // Parsing failures are caught, the caller's fallback code is shown, and
                // genericModal stays null.
                genericModal = _gson.fromJson(modalData, GenericModal.class);
            } catch (Exception e) {
                NBAlertManager.showErrorCode(context, fallbackErrorCode);
            }

            if (genericModal != null) {
                NBAlertManager.showGenericModalPicker(context, genericModal, new NBAlertManager.OnAlertSelectedChoice() {
                    @Override
                    public void onChoice(@Nullable Object selectedChoice) {
                        // Only ModalAnswer choices act; any other selection, including null, is
                        // ignored.
                        if (selectedChoice instanceof GenericModal.ModalAnswer) {
                            GenericModal.ModalAnswer modalAnswer = (GenericModal.ModalAnswer) selectedChoice;
                            NBAPI sharedAPI = new NBAPI();
                            switch (modalAnswer.getType()) {
                                // Request: the answer's metadata is parsed to a URL and method,
                                // the URL is decoded, and the request is sent; a successful
                                // response does nothing further.
                                case Request:
                                    try {
                                        Gson _gson = new GsonBuilder().create();
                                        GenericModal.ModalAnswerRequestMeta requestMeta = _gson.fromJson(modalAnswer.getMetadata(), GenericModal.ModalAnswerRequestMeta.class);
                                        String formattedUrl = URLDecoder.decode(requestMeta.getUrl(), StandardCharsets.UTF_8.name());
                                        NBAPI nbapi = new NBAPI();
                                        nbapi.genericModalRequest(formattedUrl, requestMeta.getRequestMethod(), new onRequestResponse<String>() {
                                            @Override
                                            public void onResponse(@Nullable String response) {

                                            }

                                            @Override
                                            public void onError(@Nullable String errorMessage, int statusCode, byte[] responseData) {
                                                // Errors are routed through handleActionErrorCodes
                                                // with "910" as the fallback, so a 251 can open
                                                // another modal and a 631 can load a new form.
                                                handleActionErrorCodes(statusCode, responseData, "910");
                                            }
                                        });

                                    } catch (Exception e) {
                                        // Any exception while parsing the metadata or decoding the
                                        // URL, including a missing metadata URL, shows "912" and
                                        // sends no request.
                                        NBAlertManager.showErrorCode(context, "912");
                                    }
                                    break;
                                case NavigateBack:
                                    NBVariables.onGlobalAction.OnNavigateBack();
                                    break;
                                // Same as Request, except that a successful response also
                                // navigates back.
                                case RequestWithBackNavigation:
                                    try {
                                        Gson _gson = new GsonBuilder().create();
                                        GenericModal.ModalAnswerRequestMeta requestMeta = _gson.fromJson(modalAnswer.getMetadata(), GenericModal.ModalAnswerRequestMeta.class);
                                        String formattedUrl = URLDecoder.decode(requestMeta.getUrl(), StandardCharsets.UTF_8.name());
                                        sharedAPI.genericModalRequest(formattedUrl, requestMeta.getRequestMethod(), new onRequestResponse<String>() {
                                            @Override
                                            public void onResponse(@Nullable String response) {
                                                NBVariables.onGlobalAction.OnNavigateBack();
                                            }

                                            @Override
                                            public void onError(@Nullable String errorMessage, int statusCode, byte[] responseData) {
                                                // Errors use "911" as the fallback code; parsing or
                                                // decoding failures show "913".
                                                handleActionErrorCodes(statusCode, responseData, "911");
                                            }
                                        });

                                    } catch (Exception e) {
                                        NBAlertManager.showErrorCode(context, "913");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            } else {
                // Reached when the JSON parsed to null as well as when parsing failed.
                NBAlertManager.showErrorCode(context, "915");
            }
        }
    }


    /**
     * Shared handler for status codes returned by modal requests and action requests; the fallback
     * code identifies the caller. Example: a tab action failing with status 500 shows "917", while
     * a 631 with a null body also falls to the final else and shows the fallback.
     */
    private void handleActionErrorCodes(int statusCode, byte[] responseData, String errorCode) {
        if (statusCode == 251) {
            // the response body holds a modal to show
            if (responseData != null) {
                // The body is decoded as UTF-8 and shown as a modal; the same fallback code is
                // passed on, so a chain of modals keeps the caller's code.
                showGenericModal(new String(responseData, StandardCharsets.UTF_8), errorCode);
            }
        } else if (statusCode == 631 && responseData != null) {
            // the response body holds a new form
            String formJson = new String(responseData, StandardCharsets.UTF_8);
            // A 631 body is parsed as a complete GenericForm and set up again through
            // handleFormData, which replaces the field list, title and buttons.
            handleFormData(new Gson().fromJson(formJson, GenericForm.class));
        } else if (statusCode == 632) {
            // 632 triggers a full form submit with the current field values, including validation.
            postForm();
        } else {
            NBAlertManager.showErrorCode(context, errorCode);
        }
    }





    //internal form handlings


    private void handleInputNumericType(BaseViewContainerModel genericFormViewModel, CustomGenericTextInputView.CallbackType callbackType) {
        // Only fields whose data model is a GenericFormField are handled; other models are
        // ignored.
        if (genericFormViewModel.getAssociatedDataModel() instanceof GenericFormField) {
            GenericFormField genericFormField = (GenericFormField) genericFormViewModel.getAssociatedDataModel();


            // send changes to backend and request a new form
            switch (callbackType) {
                // Only the end-of-editing callback can trigger an update, and only for fields
                // flagged shouldResubmit; typing callbacks are ignored.
                case did_end_editing: {
                    if (genericFormField.getShouldResubmit()) {
                        postFormUpdate();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    private void handleInputPaymentType(BaseViewContainerModel genericFormViewModel) {

        // The payment starts only when every field passes validation; otherwise nothing happens.
        boolean isAllFieldsValidated = mViewModel.isAllFieldsValidated(context, true);

        // only start the payment when all fields are valid
        if (isAllFieldsValidated) {

            // check if we have data field and its correct and ok
            if (genericFormViewModel.getAssociatedDataModel() instanceof GenericFormField) {
                GenericFormField genericFormField = (GenericFormField) genericFormViewModel.getAssociatedDataModel();
                // Payment metadata is read from the field; a null result skips the payment without
                // a message.
                MetaPaymentType meta = genericFormField.parseMetadataObjct(MetaPaymentType.class);

                if (meta != null) {

                    String sessionPathLoad = "";
                    String paymentPathLoad = "";
                    try {
                        // Both paths are URL-decoded; a missing path becomes an empty string,
                        // which is also what remains if decoding fails.
                        sessionPathLoad = meta.getSessionPath() == null ? "" : URLDecoder.decode(meta.getSessionPath(), "UTF-8");
                        paymentPathLoad = meta.getPaymentPath() == null ? "" : URLDecoder.decode(meta.getPaymentPath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    // create the model so we can do adyen payment
                    AdyenPayment.PaymentTypeModel paymentTypeModel = new AdyenPayment.PaymentTypeModel(meta.getClientKey(), meta.getCurrencyCode(), meta.getCountryCode(), meta.getApplePayBrand(), meta.getApplePayMerchantId(), meta.getAmount(), sessionPathLoad, meta.getEnvironment(), paymentPathLoad, getActivity());
                    paymentManager = new PaymentManager();
                    paymentManager.startAddPayment(paymentTypeModel, new IPaymentFinished() {
                        @Override
                        public void finishedAddPayments() {
                            String compPath = null;
                            try {
                                // After the payment is added, the decoded completion path runs as
                                // a server action, which navigates back on HTTP 200.
                                compPath = URLDecoder.decode(meta.getCompleationPath(), "UTF-8");

                                // run the completion action of the payment
                                handleRequestAction(compPath);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void userCanclled() {
                            // On cancellation the form is refreshed from the server, but only when
                            // an update path was configured.
                            if (formModel.formPathUpdate != null) {
                                postFormUpdate();
                            }
                        }
                    });
                }
            }
        }
    }



    private void handleInputTabAction(GenericFormField genericFormField) {
        // Progress is shown at once; every exit without a request below dismisses it again, and
        // handleRequestAction manages it otherwise.
        NBVariables.onGlobalAction.OnPresentProgress();
        Gson gson = new Gson();

        // The tab action's metadata is parsed directly from the field's JSON string.
        FormFieldInputTabActionMeta actionMeta = gson.fromJson(genericFormField.getMetadata(), FormFieldInputTabActionMeta.class);

        if (actionMeta.getActionPath() != null) {
            try {
                // The action path is URL-decoded as UTF-8 before it is sent; a decoding exception
                // only dismisses the progress.
                String encodedActionPath = URLDecoder.decode(actionMeta.getActionPath(), StandardCharsets.UTF_8.name());
                handleRequestAction(encodedActionPath);
            } catch (Exception ignored) {
                NBVariables.onGlobalAction.OnDismissProgress();
            }
        } else {
            NBVariables.onGlobalAction.OnDismissProgress();
        }
    }


    /**
     * Sends the decoded action path as a generic request; used for server-defined back and submit
     * buttons, tab actions and payment completion.
     */
    private void handleRequestAction(String actionPath) {
        NBVariables.onGlobalAction.OnPresentProgress();
        new NBAPI().genericTabActionRequest(actionPath, new onRequestResponse<NetworkResponse>() {
            @Override
            public void onError(@Nullable String errorMessage, int statusCode, byte[] responseData) {
                NBVariables.onGlobalAction.OnDismissProgress();
                // Errors go through handleActionErrorCodes with "917" as the fallback, so 251, 631
                // and 632 get their special handling here too.
                handleActionErrorCodes(statusCode, responseData, "917");
            }

            @Override
            public void onResponse(NetworkResponse response) {
                NBVariables.onGlobalAction.OnDismissProgress();
                // Only an exact 200 navigates back; any other successful status just dismisses
                // progress and leaves the form open.
                if (response.statusCode == 200) {
                    NBVariables.onGlobalAction.OnNavigateBack();
                }
            }
        });
    }


    // image/file

    private NBImageIntentHandler imageIntentHandler;

    private void handleImageIntent(CustomSimpleTextButtonModel customSimpleTextButtonModel, GenericFormField genericFormField, int requestId, boolean allowMultiple) {
        PermissionResult permissionResult;
        // Before Android 13 (TIRAMISU) the write-storage permission is requested; from Android 13
        // on, the separate media-image and media-video read permissions are requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionResult = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, false);
        } else {
            ArrayList<String> arr = new ArrayList<>();
            arr.add(Manifest.permission.READ_MEDIA_IMAGES);
            arr.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissionResult = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), arr, 123, false);
        }

        // Only ALLOWED opens the picker and only DENIED_PERMANENTLY shows advice; every other
        // status leaves this method without further action.
        switch (permissionResult.getFinalStatus()) {
            case ALLOWED: {
                if (allowMultiple) {
                    // The request code passed here decides in onActivityResult whether the picked
                    // image is added or replaces the current one.
                    ImagePicker.with(this).start(INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA);
                } else {
                    ImagePicker.with(this).start(INTENT_REQUEST_CHOOSE_MEDIA);
                }
                break;
            }
            case DENIED_PERMANENTLY: {
                NBAlertManager.showPermissionAdviceMediaAndFiles(context);
                break;
            }
            default:
                break;
        }
    }


    private void handleImageClicked(BaseViewContainerModel genericFormViewModel, GenericFormField genericFormField) {
        // The local named mViewModel shadows the view-model field inside this method; it is only a
        // dialog row.
        DialogItemModel mDeleteModel = getDeleteDialogItem();
        DialogItemModel mViewModel = getViewItemDialogItem();

        ArrayList<DialogItemModel> choiceList = new ArrayList<>();
        // Rows are listed with show first and delete second.
        choiceList.add(mViewModel);
        choiceList.add(mDeleteModel);

        buildInputImageAttachmentChoiceDialog(genericFormViewModel, choiceList);
    }

    // dialog item view image etc

    private DialogItemModel getDeleteDialogItem() {
        DialogItemModel model = new DialogItemModel();
        model.setColorResource(context.getResources().getColor(R.color.closedRed));
        // Identifier and name are both the localized delete string; onMultipleChoiceItemClick
        // compares against the same resource, so matching works in any language.
        model.setIdentifier(getString(R.string.Slet));
        model.setName(getString(R.string.Slet));

        return model;
    }


    private DialogItemModel getViewItemDialogItem() {
        DialogItemModel model = new DialogItemModel();
        model.setColorResource(context.getResources().getColor(R.color.azure_blue));
        // The identifier is the localized show string, compared against the same resource on
        // click.
        model.setIdentifier(getString(R.string.generic_form_controller_image_actionsheet_action_show));
        model.setName(getString(R.string.generic_form_controller_image_actionsheet_action_show));

        return model;
    }


    private void buildInputImageAttachmentChoiceDialog(BaseViewContainerModel formViewModel, ArrayList<DialogItemModel> choiceModels) {
        CustomMultipleChoiceDialog choiceDialog = new CustomMultipleChoiceDialog(context);
        // The dialog's title comes from a string resource shared with user administration.
        choiceDialog.init(choiceModels, getString(R.string.more_menu_user_administration_action_sheet_role_actions));

        AdapterView.OnItemClickListener mItemClicked = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Delegates to the static handler with this fragment, the tapped form model and
                // the dialog, so the handler can act on the fragment and dismiss the dialog.
                onMultipleChoiceItemClick(GenericFormFragment.this, formViewModel, choiceDialog, parent, view, position, id);
            }
        };
        choiceDialog.setListViewListener(mItemClicked);
        choiceDialog.show();
    }

    /**
     * A row of the image attachment dialog was picked: delete asks for confirmation, show opens
     * the image. The dialog is dismissed after the chosen action has been started.
     */
    static void onMultipleChoiceItemClick(GenericFormFragment fragment, BaseViewContainerModel formViewModel, CustomMultipleChoiceDialog choiceDialog, AdapterView<?> parent, View view, int position, long id) {
        // The row is read back from the adapter by position and matched by identifier, not by
        // position, so the order of rows does not matter.
        DialogItemModel rowSelected = (DialogItemModel) parent.getItemAtPosition(position);

        if (rowSelected.getIdentifier().equals(fragment.getString(R.string.Slet))) {
            // Delete is not immediate; a confirmation dialog removes the picture only on the
            // positive button.
            fragment.buildConfirmDeleteDialog(formViewModel);
        } else if (rowSelected.getIdentifier().equals(fragment.getString(R.string.generic_form_controller_image_actionsheet_action_show))) {
            fragment.startViewImageIntent(formViewModel);
        }

        String selectedItemName = rowSelected.getName();
        // The dialog closes for every row, including one that matched neither identifier.
        choiceDialog.dismiss();
    }

    /**
     * The form model must be a CustomGenericIconValueModel, because its image URI is read through
     * a cast that fails for any other type.
     */
    private void startViewImageIntent(BaseViewContainerModel formViewModel) {
        MediaItem mediaItem = new MediaItem();


        // A random UUID with a .jpg suffix serves as both file name and title, so each viewing
        // gets a new name.
        String imageTitle = UUID.randomUUID().toString() + ".jpg";
        mediaItem.setDescription("");
        mediaItem.setFileName(imageTitle);
        mediaItem.setFileSize(1L);
        mediaItem.setLocal(true);
        mediaItem.setImageUrl(((CustomGenericIconValueModel) formViewModel).getImageUri().toString());
        mediaItem.setUploadDate(new Date());
        mediaItem.setType(MediaItem.MediaType.Image);
        mediaItem.setTitle(imageTitle);

        ArrayList<MediaItem> mediaArray = new ArrayList<>();
        mediaArray.add(mediaItem);

        Intent intent = new Intent(context, NBMiniGalleryActivity.class);
        // The gallery list is passed through preferences under the "miniGalleryWrite" key, not
        // through the intent.
        NBPrefUtils.saveSerializeable(context, "miniGalleryWrite", mediaArray);
        // With one item in the list, the index is always 0.
        intent.putExtra("index", mediaArray.indexOf(mediaItem));
        intent.putExtra("showDots", false);
        context.startActivity(intent);
    }


    private void buildConfirmDeleteDialog(BaseViewContainerModel formViewModel) {

        String confirmTitle = getString(R.string.generic_form_controller_alert_delete_image_title);
        String confirmMessage = context.getString(R.string.generic_form_controller_alert_delete_image_message);
        String confirmActionYesText = getString(R.string.generic_form_controller_alert_delete_image_action_yes);
        String confirmActionNoText = getString(R.string.generic_form_controller_alert_delete_image_action_no);

        // The custom message dialog is used as an AlertDialog.Builder so the standard buttons can
        // be attached.
        AlertDialog.Builder builder = new CustomMessageDialog(context, confirmTitle, confirmMessage);

        builder.setPositiveButton(confirmActionYesText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the negative button's empty lambda just closes
                // the dialog.
                mViewModel.deletePictureModel(formViewModel);
            }
        });
        builder.setNegativeButton(confirmActionNoText, (dialog, which) -> {
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch has only a default branch, so every request code, including ones from other
        // sources, takes the same path.
        switch (requestCode) {
            default: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picked content URI is turned into a file path and parsed back into a
                    // Uri.
                    String path = NBMediaUtil.Companion.getPathFromImagePicker(context, data.getData());
                    Uri mUri = Uri.parse(path);

                    // Example: request code 2 appends the image with addPictureModel, while code 1
                    // or any other code replaces the current picture with switchPictureModel.
                    if (requestCode == INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA) {
                        mViewModel.addPictureModel(mUri);
                    } else {
                        mViewModel.switchPictureModel(mUri);
                    }
                }
                break;
            }
        }
    }


    // Contract signing stuff
    private void handleContract(DigitalSignaturePreview.SignType signType, List<String> signaturePrepairedList, Object object) {


        NBVariables.onGlobalAction.OnPresentProgress();
        // The associated object must be a GenericFormField; the cast fails for anything else.
        GenericFormField associatedDataModel = (GenericFormField) object;
        String metadata = associatedDataModel.getMetadata();
        if (metadata != null) {
            // The contract metadata supplies the multipart keys under which the signed files are
            // attached.
            GenericformInputContractMetadata contractMetadata = new Gson().fromJson(metadata, GenericformInputContractMetadata.class);
            if (contractMetadata != null) {

                // add each signed file to the multipart data of the form
                for (String pathItem : signaturePrepairedList) {
                    // Digitally signed files go under the signature key and photos of the contract
                    // go under the images key, both with the field's mime type.
                    switch (signType) {
                        case digitally:
                            mViewModel.addSignatureFile(contractMetadata.getInputSignatureMultipartKey(), pathItem, associatedDataModel.getMimeType());
                            break;
                        case photo_of_contract:
                            mViewModel.addSignatureFile(contractMetadata.getInputImagesMultipartKey(), pathItem, associatedDataModel.getMimeType());
                            break;
                    }
                }

                // Forcing this flag makes the successful post navigate back again, in addition to
                // the back navigation right below.
                formModel.closeWhenSubmitted = true;
                // Navigating back first leaves the signing screen, then postForm validates and
                // submits the form with the added files.
                NBVariables.onGlobalAction.OnNavigateBack();
                postForm();

            } else {
                // Metadata that parses to null and missing metadata (below) both end in a
                // dismissed progress and a short generic error toast.
                NBVariables.onGlobalAction.OnDismissProgress();
                Toast toast = Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            NBVariables.onGlobalAction.OnDismissProgress();
            Toast toast = Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT);
            toast.show();
        }
    }




    // post form

    private void postForm() {
        // Validation runs first and required-field completeness second; a form that passes both is
        // posted, and the same observer is registered on the returned LiveData.
        if (mViewModel.isAllFieldsValidated(context, true)) {
            if (mViewModel.isAllRequiredFieldsCompleted()) {
                mViewModel.postGenericForm().observe(this, mPostFormObserver);
            } else {
                // For missing required fields the accept spinner is stopped and an alert asks the
                // user to complete them.
                topbar.setProgressVisibleOnlyAccept(false);
                NBAlertManager.showGenericFormPleaseCompleteAllRequiredFields(context);
            }
        } else {
            // Failed validation only dismisses the progress; any messages come from the validation
            // call itself.
            NBVariables.onGlobalAction.OnDismissProgress();
        }
    }


    private void postFormUpdate() {
        // Validation is called with false here, unlike postForm; a failed check silently skips the
        // update.
        if (mViewModel.isAllFieldsValidated(context, false)) {
            mViewModel.postGenericFormUpdate().observe(this, mPostFormUpdateObserver);
        }
    }



    //interfaces
    @Override
    public void onContainerModelGet(BaseViewContainerModel mViewContainerModel) {
        // Recorded first because onDateSet and both form observers read the current container
        // model later.
        mViewModel.setCurrentContainerModel(mViewContainerModel);

        if (mViewContainerModel.getAssociatedDataModel() instanceof GenericFormField) {
            GenericFormField genericFormField = (GenericFormField) mViewContainerModel.getAssociatedDataModel();

            switch (genericFormField.getFieldType()) {
                case InputImage: {
                    if (mViewContainerModel instanceof CustomSimpleTextButtonModel) {
                        // The add button opens the picker for one image; a tap on an existing
                        // image opens the show/delete dialog instead.
                        handleImageIntent((CustomSimpleTextButtonModel) mViewContainerModel, genericFormField, INTENT_REQUEST_CHOOSE_MEDIA, false);
                    } else {
                        handleImageClicked(mViewContainerModel, genericFormField);
                    }
                    break;
                }
                case InputImages: {
                    if (mViewContainerModel instanceof CustomSimpleTextButtonModel) {
                        // Same as InputImage, but the picker uses the multiple request code so
                        // results are appended.
                        handleImageIntent((CustomSimpleTextButtonModel) mViewContainerModel, genericFormField, INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA, true);
                    } else {
                        handleImageClicked(mViewContainerModel, genericFormField);
                    }
                    break;
                }
                case ShowImage: {
                    // Read-only images get only the show row; the local again shadows the
                    // view-model field.
                    DialogItemModel mViewModel = getViewItemDialogItem();

                    ArrayList<DialogItemModel> choiceList = new ArrayList<>();
                    choiceList.add(mViewModel);

                    buildInputImageAttachmentChoiceDialog(mViewContainerModel, choiceList);
                    break;
                }
                case ShowFile: {
                    String normalModelJsonData = genericFormField.getDefaultValue();
                    // The field's default value holds the file as JSON.
                    GenericFormFile genericModel = new Gson().fromJson(normalModelJsonData, GenericFormFile.class);
                    BaseAttachment attachment = new FeedAttachment();
                    // File name and extension are simply joined, so the extension must carry its
                    // own dot: "report" and ".pdf" give "report.pdf", but "pdf" would give
                    // "reportpdf".
                    attachment.FileName = genericModel.getFileName() + genericModel.getExtension();
                    String baseUrl = genericModel.getFilePath(formModel.formRequestMediaSource);
                    FileAttachmentDownloadManager fileAttachmentDownloadManager = new FileAttachmentDownloadManager(context);
                    fileAttachmentDownloadManager.downloadFileAndLaunch(attachment, baseUrl);
                    break;
                }
                case InputDate: {
                    FormFieldInputDateMeta meta = new Gson().fromJson(genericFormField.getMetadata(), FormFieldInputDateMeta.class);
                    // Opens a date picker configured from the field metadata, with this fragment
                    // as listener, so the result arrives in onDateSet.
                    SimpleDialogBuildUtils.buildDatePickerDialog(context, this, meta);
                    break;
                }
                case InputNumeric:
                    // Numeric fields update the field map here and again in the InputText case
                    // below.
                    mViewModel.updateGenericModelFieldMap(mViewContainerModel);
                    // numeric input falls through and updates the field map once more
                case InputText: {
                    mViewModel.updateGenericModelFieldMap(mViewContainerModel);
                    break;
                }
                case InputTrueFalse: {
                    // Toggles only post an update when the field is flagged shouldResubmit.
                    resubmitIfNeeded(mViewContainerModel);
                    break;
                }
                case InputContract: {


                    String normalModelJsonData = genericFormField.getDefaultValue();
                    // Contract fields also keep their file description as JSON in the default
                    // value.
                    GenericFormFile genericFormFile = new Gson().fromJson(normalModelJsonData, GenericFormFile.class);


                    String defaultServerMediaSource = formModel.formRequestMediaSource;
                    final String mediaSource;
                    // The file's own media source wins; otherwise the form's media source is used.
                    if (genericFormFile.getMediaSource() != null) {
                        mediaSource = genericFormFile.getMediaSource();
                    } else {
                        mediaSource = defaultServerMediaSource;
                    }


                    // The preview opens when either extension or file name is non-empty; with both
                    // empty, error code "100" is shown instead.
                    if (!TextUtils.isEmpty(genericFormFile.getExtension()) || !TextUtils.isEmpty(genericFormFile.getFileName())) {
                        DigitalSignaturePreview digitalSignaturePreview = DigitalSignaturePreview.Companion.newInstance(new DigitalSignaturePreview.Model(genericFormFile, new DigitalSignaturePreview.OnContractSigningComplete() {
                            @Override
                            public void onSignatureAccepted(@NotNull DigitalSignaturePreview.SignType signType, @NotNull List<String> filePaths, @NotNull Object associatedDataObject) {
                                // check if we have files in our array
                                if (filePaths.size() > 0) {
                                    handleContract(signType, filePaths, associatedDataObject);
                                } else {
                                    Toast toast = Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }, genericFormField, mediaSource, formModel.onlyDigitallySignature, formModel.contractFeedbackModel, NBVariables.Companion.getUserIdCurrent()));
                        NBVariables.onGlobalAction.OnNavigateTo(digitalSignaturePreview);
                    } else {
                        // show no pdf warning
                        NBAlertManager.showErrorCode(context, "100");
                    }
                    break;
                }
                case InputSignature: {
                    if (mViewContainerModel instanceof CustomSimpleTextButtonModel) {
                        DigitalSignatureFragment digitalSignatureFragment = DigitalSignatureFragment.newInstance(new DigitalSignatureFragment.OnSignatureDone() {
                            @Override
                            public void onSignatureAccepted(@Nullable Bitmap signature) {
                                // The signature bitmap is written to a file, that file's URI
                                // replaces the signature model, and the signing screen is closed.
                                Uri uri = FileManager.Companion.writeBitmapToDisc(signature, context);
                                mViewModel.switchSignatureModel(uri);
                                NBVariables.onGlobalAction.OnNavigateBack();
                            }
                        });

                        NBVariables.onGlobalAction.OnNavigateTo(digitalSignatureFragment);
                    } else {
                        // redirect to other action, which is image page
                        handleImageClicked(mViewContainerModel, genericFormField);
                    }


                    break;
                }
                case InputTabAction: {
                    // its checking if its simpletext button model
                    if (mViewContainerModel instanceof CustomSimpleTextButtonModel) {
                        if (mViewContainerModel.getAssociatedDataModel() instanceof GenericFormField) {
                            GenericFormField genericFormFieldTabAction = (GenericFormField) mViewContainerModel.getAssociatedDataModel();
                            handleInputTabAction(genericFormFieldTabAction);
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Each call builds a new engine with this fragment as its tap listener and turns the given
     * models into views in list order.
     */
    private void buildFormFields(List<BaseViewContainerModel> fields) {

        // hook all changes so we can handle them in our api
        registerUserInputCallback(fields);
        GenericFormBuilderEngine builderEngine = new GenericFormBuilderEngine(context, this);
        List<View> viewList = builderEngine.getViewForModels(fields);


        for (View item : viewList) {
            mLayoutFormContainer.addView(item);
        }


        if (formModel.customActions != null) {

            // add a button for each custom action
            for (GenericCustomAction action: formModel.customActions) {
                // Each custom action gets its own engine whose listener is the action's listener,
                // so taps on these buttons never reach onContainerModelGet.
                GenericFormBuilderEngine actionengine = new GenericFormBuilderEngine(context, action.getListener());
                CustomSimpleTextButtonModel textButtonModel = new CustomSimpleTextButtonModel(action.getActionTitle(), null);
                // The action itself is the button's associated data, so its listener receives the
                // action back.
                textButtonModel.setAssociatedDataModel(action);
                View mButtonActionView = actionengine.getConvertedView(textButtonModel);

                mLayoutFormContainer.addView(mButtonActionView);
            }
        }
    }

    /**
     * Sends a form update only when the model belongs to a GenericFormField flagged
     * shouldResubmit.
     */
    private void resubmitIfNeeded(BaseViewContainerModel dataModel) {
        if (dataModel.getAssociatedDataModel() instanceof GenericFormField) {
            GenericFormField genericFormField = (GenericFormField) dataModel.getAssociatedDataModel();


            // send changes to backend and request a new form stuff
            if (genericFormField.getShouldResubmit()) {
                postFormUpdate();
            }
        }
    }


    // register input callbacks so user changes can flow back to the api
    private void registerUserInputCallback(List<BaseViewContainerModel> fields) {
        // First pass: callbacks chosen by the field type of GenericFormField models.
        for (BaseViewContainerModel field : fields) {
            if (field.getAssociatedDataModel() instanceof GenericFormField) {
                GenericFormField genericFormField = (GenericFormField) field.getAssociatedDataModel();
                switch (genericFormField.getFieldType()) {
                    case InputTrueFalse: {
                        field.setOnInputChanged(new OnFormViewInputChanged() {
                            @Override
                            public void onUserInputChanged(BaseViewContainerModel mData, Object userDataObject, FormViewInputChangeType userFieldState) {
                                // Toggle changes resubmit when flagged, just as a direct tap does
                                // in onContainerModelGet.
                                resubmitIfNeeded(mData);
                            }
                        });
                        break;
                    }
                    case InputPaymentType: {
                        field.setOnInputChanged(new OnFormViewInputChanged() {
                            @Override
                            public void onUserInputChanged(BaseViewContainerModel mData, Object userDataObject, FormViewInputChangeType userFieldState) {
                                // Any change of a payment field starts the payment flow, which
                                // first validates the whole form.
                                handleInputPaymentType(mData);
                            }
                        });
                        break;
                    }
                    case InputNumeric: {
                        field.setOnInputChanged(new OnFormViewInputChanged() {
                            @Override
                            public void onUserInputChanged(BaseViewContainerModel mData, Object userDataObject, FormViewInputChangeType userFieldState) {
                                // Numeric inputs report their callback type as the user data
                                // object; anything else is ignored.
                                if (userDataObject instanceof CustomGenericTextInputView.CallbackType) {
                                    CustomGenericTextInputView.CallbackType callbackType = (CustomGenericTextInputView.CallbackType) userDataObject;
                                    handleInputNumericType(mData, callbackType);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        }



        // register spinner, picker and date changes so they can re-submit the form
        for (BaseViewContainerModel field : fields) {
            // Second pass: callbacks chosen by view-model class, regardless of field type.
            if (field instanceof CustomGenericFormSpinnerModel) {
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel mData, Object userDataObject, FormViewInputChangeType userFieldState) {
                        // Spinner changes count only when their change type is USER; any other
                        // change type never resubmits.
                        if (userFieldState == FormViewInputChangeType.USER) {
                            if (mData.getAssociatedDataModel() instanceof GenericFormField) {
                                GenericFormField genericFormField = (GenericFormField) mData.getAssociatedDataModel();
                                if (genericFormField.getShouldResubmit()) {
                                    postFormUpdate();
                                }
                            }
                        }
                    }
                });
            } else if (field instanceof CustomFormSelectableTextHintModel) {
                // Selectable text hint models get a listener that does nothing.
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel mData, Object userDataObject, FormViewInputChangeType userFieldState) {
                    }
                });
            } else if (field instanceof FormViewMultiplePickerModel) {
                // Multi-picker changes of any change type resubmit when the field is flagged.
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel mData, Object userDataObject, FormViewInputChangeType userFieldState) {
                        if (mData.getAssociatedDataModel() instanceof GenericFormField) {
                            GenericFormField genericFormField = (GenericFormField) mData.getAssociatedDataModel();
                            if (genericFormField.getShouldResubmit()) {
                                postFormUpdate();
                            }
                        }
                    }
                });
            } else if (field instanceof FormViewDatePickerModel) {
                // Date picker models resubmit on any change when the field is flagged, just as
                // multi-pickers do.
                field.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel mData, Object userDataObject, FormViewInputChangeType userFieldState) {
                        if (mData.getAssociatedDataModel() instanceof GenericFormField) {
                            GenericFormField genericFormField = (GenericFormField) mData.getAssociatedDataModel();
                            if (genericFormField.getShouldResubmit()) {
                                postFormUpdate();
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // DatePicker reports months zero-based, and the value is passed to NBDateUtil unchanged.
        Calendar setcalender = NBDateUtil.getSetCalendar(year, monthOfYear, dayOfMonth);
        // The value sent to the server uses a fixed year-month-day pattern with a 'T' and a time
        // part, formatted in the current locale.
        String dateFromDotNet1 = NBDateUtil.getFormattedDateStringFromCalendar("yyyy-MM-dd'T'HH:mm:ss", NBVariables.Companion.getCurrentLocale(), setcalender);
        // The text shown to the user is a medium date in the app locale, so the display and the
        // sent value differ in format.
        String dateFromDotNet = NBDateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), setcalender);

        // The current container model must be a CustomFormSelectableTextHintModel; it was stored
        // by onContainerModelGet when the InputDate field opened this picker, and the cast fails
        // otherwise.
        CustomFormSelectableTextHintModel customSimpleTextButtonModel = (CustomFormSelectableTextHintModel) mViewModel.getCurrentContainerModel();
        customSimpleTextButtonModel.setButtonHint(dateFromDotNet);
        customSimpleTextButtonModel.setValueData(dateFromDotNet1);
        // Writes the new value into the view model's field map so the next post or update sends
        // it.
        mViewModel.updateGenericModelFieldMap(customSimpleTextButtonModel);

    }

}
