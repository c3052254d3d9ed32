/*
 * Shows a form that either manages a child's login access (username, password, email, phone and a
 * close-access button) or creates a user role (first and last name, role spinner, birthday picker,
 * gender spinner, email and phone), choosing the layout from the access type handed to
 * newInstance. getRealView creates the observers, then the view model, then the views, builds one
 * of the two forms, fills values and wires the topbar, in that order. Text watchers and spinner
 * listeners push each edit into UserRoleFormViewModel, which later validates and builds the
 * request. Results of role loading, role creation and access closing arrive through LiveData
 * observers that toggle progress, report errors through UserAccessErrorHelper and pop this
 * fragment on success.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.velberel.nemborn_shared.components.form.elements.selectabletexthint.CustomFormSelectableTextHintView;
import com.velberel.nemborn_shared.components.form.elements.spinnerview.CustomFormSpinnerView;
import com.velberel.nemborn_shared.components.form.elements.textinput.CustomFormTextInputView;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.dialogs.CustomMessageDialog;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.LocaleUtils;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.fragments.accessmanagement.helpers.UserAccessErrorHelper;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.viewmodels.usermanagement.UserRoleFormViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for the close-access button and the birthday selector, and as the
 * date listener for the birthday picker dialog.
 */
public class RoleAccessFormFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Holds all form state; it stays null until initViewModels runs inside getRealView, so no
     * handler may touch it before the view is created.
     */
    private UserRoleFormViewModel mViewModel;

    private View mMainView;
    private MenuTopbar topbar;

    private CustomFormSpinnerView mSelectGender;
    private CustomFormSelectableTextHintView mSelectBirthday;
    private CustomFormSpinnerView mSelectRole;
    private CustomFormTextInputView mEmailView;
    private CustomFormTextInputView mUsernameView;
    private CustomFormTextInputView mPasswordView;
    private CustomFormTextInputView mPhoneView, mFirstNameView, mLastNameView;

    private LinearLayout mLayoutFormContainer;
    private Button mBtnCloseUserAccess;

    /**
     * These three fields are set only by newInstance through init and live only in the fragment
     * object, not in an arguments bundle; initViewModels hands them to the view model.
     */
    private RoleUserModel mData;
    private RoleAccessManagementType mAccessType;
    private Child mSelectedChild;

    /**
     * Created once in initObservers and reused for every LiveData returned by the view model, so
     * each submit or close attempt reports to the same handler.
     */
    private Observer<RequestResponseResource<String>> mUserRoleCreateObserver,
            mCloseUserAccessObserver;

    private Observer<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> mUserRoleTypeObserver;

    //region ==========================================================================================>> GETTERS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private List<String> getGenderList() {
        // Order is male then female; the gender spinner passes the selected localized display
        // string, not an index, to the view model.
        ArrayList<String> genders = new ArrayList<>();

        genders.add(this.getString(R.string.more_menu_user_administration_create_user_gender_male));
        genders.add(this.getString(R.string.more_menu_user_administration_create_user_gender_female));

        return genders;
    }

    //endregion



    //region ==========================================================================================>> INIT FORM VIEWS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void init(RoleUserModel data, Child child, RoleAccessManagementType accessType){
        // Called by newInstance before the fragment has a view; the values wait here until
        // initViewModels passes them on.
        mSelectedChild = child;
        mData = data;
        mAccessType = accessType;
    }

    /**
     * Adds username then password to the form container, so it must run after initViews has looked
     * up mLayoutFormContainer.
     */
    private void buildChildAccessForm(){
        mUsernameView = new CustomFormTextInputView(this.context, this.getString(R.string.more_menu_user_administration_create_user_username));
        // The id is what GenericTextWatcher switches on; without it the typed text would never
        // reach the view model.
        mUsernameView.setId(R.id.customformitem_user_management_form_username);
        mUsernameView.setInputWatcher(new GenericTextWatcher((mUsernameView)));

        mLayoutFormContainer.addView(mUsernameView);

        // Combining the text class with the password variation makes the field mask its input.
        mPasswordView = new CustomFormTextInputView(this.context, this.getString(R.string.more_menu_user_administration_create_user_password), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordView.setId(R.id.customformitem_user_management_form_password);
        mPasswordView.setInputWatcher(new GenericTextWatcher((mPasswordView)));

        mLayoutFormContainer.addView(mPasswordView);
    }

    /**
     * Builds the user role form in display order: first name, last name, role, birthday, gender,
     * then the email and phone fields from buildBasicInfoForm. The role spinner starts empty and
     * is filled only when onAvailableRolesLoaded receives the role list.
     */
    private void buildUserRoleAccessForm() {
        mFirstNameView = new CustomFormTextInputView(this.context, this.getString(R.string.more_menu_user_administration_create_user_firstname));
        mFirstNameView.setId(R.id.customformitem_user_management_form_firstname);
        mFirstNameView.setInputWatcher(new GenericTextWatcher(mFirstNameView));

        mLayoutFormContainer.addView(mFirstNameView);

        mLastNameView = new CustomFormTextInputView(this.context, this.getString(R.string.more_menu_user_administration_create_user_lastname));
        mLastNameView.setId(R.id.customformitem_user_management_form_lastname);
        mLastNameView.setInputWatcher(new GenericTextWatcher(mLastNameView));

        mLayoutFormContainer.addView(mLastNameView);

        mSelectRole = new CustomFormSpinnerView(this.context, this.getString(R.string.more_menu_user_administration_create_user_role));
        mSelectRole.setId(R.id.customformitem_user_management_form_roletype);

        mLayoutFormContainer.addView(mSelectRole);

        // Passing this as listener routes taps to onClick, which matches the birthdate id and
        // opens the date picker.
        mSelectBirthday = new CustomFormSelectableTextHintView(this.context, this.getString(R.string.more_menu_user_administration_create_user_birthday), this);
        mSelectBirthday.setId(R.id.customformitem_user_management_form_birthdate);

        mLayoutFormContainer.addView(mSelectBirthday);

        mSelectGender = new CustomFormSpinnerView(this.context, this.getString(R.string.more_menu_user_administration_create_user_gender), this.getGenderList(), null);
        mSelectGender.setId(R.id.customformitem_user_management_form_gender);

        mLayoutFormContainer.addView(mSelectGender);

        // build the basic info form
        this.buildBasicInfoForm();
    }

    /**
     * Shared by both forms: the child branch of getRealView calls it directly, while the user role
     * branch reaches it through buildUserRoleAccessForm.
     */
    private void buildBasicInfoForm()
    {
        mEmailView = new CustomFormTextInputView(this.context, this.getString(R.string.more_menu_user_administration_create_user_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmailView.setId(R.id.customformitem_user_management_form_email);
        mEmailView.setInputWatcher(new GenericTextWatcher(mEmailView));

        mLayoutFormContainer.addView(mEmailView);

        mPhoneView = new CustomFormTextInputView(this.context, this.getString(R.string.more_menu_user_administration_create_user_phone_number), InputType.TYPE_CLASS_PHONE);
        mPhoneView.setId(R.id.customformitem_user_management_form_phone);
        mPhoneView.setInputWatcher(new GenericTextWatcher(mPhoneView));

        mLayoutFormContainer.addView(mPhoneView);
    }

    //endregion



    //region ==========================================================================================>> DIALOG: DATE PICKER
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void buildBirthDateWheelPickerDialog(){
        // The picker always opens on today's date, not on a birthday chosen earlier.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Passing this makes onDateSet receive the date the user confirms.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, this, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month arrives zero-based as DatePicker reports it, for example March as 2, and is
        // passed to DateUtil unchanged.
        Calendar calendar = DateUtil.getSetCalendar(year, month, dayOfMonth);
        // The formatted string is only shown on the selector button; the view model gets the Date
        // from the same calendar, so display formatting does not change the stored value.
        String formattedDate = DateUtil.getDeviceLocaleFormattedDateString(3, LocaleUtils.getAppLocale(), calendar);

        mSelectBirthday.setButtonHint(formattedDate);
        mViewModel.setBirthDay(calendar.getTime());
    }

    //endregion



    //region ==========================================================================================>> DIALOG: CLOSE USER ACCESS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void buildCloseAccessConfirmDialog() {
        // Asks for confirmation before ending access: the positive button runs
        // confirmCloseUserAccess, the negative one only dismisses the dialog.
        final String titleMessage = getString(R.string.more_menu_user_administration_close_user_access);
        final String bodyMessage = getString(R.string.more_menu_user_administration_alert_are_you_sure_delete);
        final String leftButtonText = getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_accept);
        final String rightButtonText = getString(R.string.more_menu_user_administration_alert_are_you_sure_delete_deny);

        // CustomMessageDialog is used as an AlertDialog.Builder, so the buttons and show come from
        // the builder API.
        AlertDialog.Builder builder = new CustomMessageDialog(this.context, titleMessage, bodyMessage);

        builder.setPositiveButton(leftButtonText, this::confirmCloseUserAccess);
        builder.setNegativeButton(rightButtonText, RoleAccessFormFragment::dismissDialog);

        builder.show();
    }

    private void confirmCloseUserAccess(DialogInterface dialog, int which) {
        // Each confirmation starts a new endUserRole call and observes it with the shared
        // observer, bound to the view lifecycle so delivery stops once the view is destroyed.
        mViewModel.endUserRole().observe(this.getViewLifecycleOwner(), mCloseUserAccessObserver);
    }
    //endregion



    //region ==========================================================================================>> UTILS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Null results are ignored; for any other status the progress indicator is hidden first and
     * shown again only for LOADING, so ERROR and SUCCESS both leave it hidden.
     */
    private void onCloseAccessResult(RequestResponseResource<String> result) {
        if(result != null){
            this.activityCallback.setProgressVisibility(false);

            switch (result.getStatus()){
                case LOADING:
                    this.activityCallback.setProgressVisibility(true);
                    break;

                case ERROR:
                    UserAccessErrorHelper.handleErrorMessages(result.getStatusCode(), this.context);
                    break;

                case SUCCESS:
                    Toast.makeText(this.context, this.getString(R.string.more_menu_user_administration_alert_child_access_withdrawn), Toast.LENGTH_SHORT).show();
                    // On success the confirmation toast is shown and this form is removed,
                    // returning to the previous screen.
                    this.activityCallback.removeLastFragment();
                    break;
            }
        }
    }

    /**
     * Same progress handling as onCloseAccessResult, but ERROR and SUCCESS also clear the topbar
     * accept progress so the accept button is usable again.
     */
    private void handleRoleCreateResult(RequestResponseResource<String> result) {
        if(result != null){
            this.activityCallback.setProgressVisibility(false);

            switch (result.getStatus()){
                case LOADING:
                    this.activityCallback.setProgressVisibility(true);
                    break;

                case ERROR:
                    topbar.setProgressVisibleOnlyAccept(false);
                    UserAccessErrorHelper.handleErrorMessages(result.getStatusCode(), this.context);
                    break;

                case SUCCESS:
                    // Only child access shows a confirmation toast; both types then clear progress
                    // and leave the form.
                    if(mViewModel.getRoleAccessManagementType().equals(RoleAccessManagementType.CHILD_ACCESS)){
                        String msg = this.getString(R.string.more_menu_user_administration_alert_child_access_created);
                        Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
                    }else if(mViewModel.getRoleAccessManagementType().equals(RoleAccessManagementType.USER_ROLE_ACCESS)){
                        // no confirmation message for user role access
                    }

                    // navigate back to the previous fragment
                    topbar.setProgressVisibleOnlyAccept(false);
                    this.activityCallback.removeLastFragment();
                    break;
            }
        }
    }

    /**
     * On SUCCESS the role list is stored first and only then shown, because
     * setupRoleAccessViewValues reads the display names back from the view model.
     */
    private void onAvailableRolesLoaded(RequestResponseResource<List<TranslatedUserRoleTypeModel>> result) {
        if(result != null){
            this.activityCallback.setProgressVisibility(false);

            switch (result.getStatus()){
                case ERROR:
                    UserAccessErrorHelper.handleErrorMessages(result.getStatusCode(), this.context);
                    break;

                case LOADING:
                    this.activityCallback.setProgressVisibility(true);
                    break;

                case SUCCESS:
                    mViewModel.setAvailableRoles(result.getData());
                    this.setupRoleAccessViewValues();
                    break;
            }
        }
    }

    //endregion



    //region ==========================================================================================>> OVERRIDE FUNCTIONS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void normalResume() {

    }

    /**
     * Order matters: observers must exist before initViewModels, which may observe with
     * mUserRoleTypeObserver; initViews must run before the builders add views to the container;
     * setupViewValues needs the built fields; the topbar comes last.
     */
    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mMainView = inflater.inflate(R.layout.fragment_user_management_form, container, false);
        this.initObservers();
        this.initViewModels();

        this.initViews();

        // Any access type other than CHILD_ACCESS builds the user role form.
        if(mViewModel.getRoleAccessManagementType().equals(RoleAccessManagementType.CHILD_ACCESS)){
            // CHILD ACCESS MANAGEMENT
            this.buildChildAccessForm();
            // The child form gets email and phone here because buildChildAccessForm does not add
            // them.
            this.buildBasicInfoForm();
            this.setupChildAccessListeners();
        }else {
            // USER ROLE ACCESS MANAGEMENT
            this.buildUserRoleAccessForm();
            this.setupUserRoleAccessListeners();
        }

        this.setupViewValues();
        this.initTopbar();
        return this.mMainView;
    }
    //endregion



    //region ==========================================================================================>> ON CLICK LISTENERS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view id; clicks from any other view are ignored.
        int id = v.getId();

        if(id == R.id.button_user_management_form_close_access){
            this.buildCloseAccessConfirmDialog();

        } else if(id == R.id.customformitem_user_management_form_birthdate){
            this.buildBirthDateWheelPickerDialog();
        }
    }

    //endregion



    //region ==========================================================================================>> SETUP VIEW VALUES & LISTENERS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void setupViewValues() {
        // Only the child form is filled from existing data; the user role form gets its role list
        // later, when the roles finish loading.
        if(mViewModel.getRoleAccessManagementType().equals(RoleAccessManagementType.CHILD_ACCESS)){
            // CHILD ACCESS MANAGEMENT
            this.setupChildAccessViewValues();
        }
    }

    // SETTING USER ROLE ACCESS VIEW VALUES
    private void setupRoleAccessViewValues() {
        // Spinner positions follow the order of this list, which is what setSelectedRole relies
        // on.
        mSelectRole.setSpinnerValues(mViewModel.getAvailableRolesDisplayNamesLocal());
    }

    // SETTING CHILD ACCESS VIEW VALUES
    private void setupChildAccessViewValues() {
        // Prefills the child fields from the model held by the view model and shows the
        // close-access button only when the model reports existing access, otherwise removes it
        // from the layout with GONE.
        RoleUserModel model = mViewModel.getRoleModelData();

        mUsernameView.setText(model.getLoginCredentials().getUsername());
        mPasswordView.setText(model.getLoginCredentials().getPassword());
        mEmailView.setText(model.getEmail());
        mPhoneView.setText(model.getPhoneNumber());
        mBtnCloseUserAccess.setVisibility(model.getHasAccess() ? View.VISIBLE : View.GONE);
    }

    // SETUP LISTENERS FOR USER ROLE ACCESS - includes gender spinner, role spinner listener
    private void setupUserRoleAccessListeners() {
        // Gender is stored as the selected display string, for example the localized text for male
        // at position 0.
        mSelectGender.setItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View swView, int position, long id) {
                String selected = parent.getItemAtPosition(position).toString();
                getUserRoleViewModel().setSelectedGender(selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        mSelectRole.setItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View swView, int position, long id) {
                // Role is stored as a position, so it only means something while the spinner's
                // items match the view model's available roles in the same order.
                getUserRoleViewModel().setSelectedRole(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    // SETUP LISTENERS FOR CHILD ACCESS MANAGEMENT - includes close user access on click listener
    private void setupChildAccessListeners() {
        // Only the child form wires the close-access button; in the user role form it gets no
        // click listener.
        mBtnCloseUserAccess.setOnClickListener(this);
    }


    //endregion



    //region ==========================================================================================>> USER RIGHTS MANAGEMENT FORM - TEXT WATCHER
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public class GenericTextWatcher implements TextWatcher{
        /**
         * The watched view, whose id picks the view-model setter in afterTextChanged.
         */
        private View view;

        /**
         * The public constructor accepts only form text inputs and delegates to the private View
         * constructor.
         */
        public GenericTextWatcher(CustomFormTextInputView view){
            this((View) view);
        }

        private GenericTextWatcher(View view){
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s){
            // Each change sends the field's full current text, not just the edit, so the view
            // model always holds the whole value; ids not listed below are ignored.
            String valueString = s.toString();

            // setting the value depend on the view which value came in
            switch(this.view.getId()){
                case R.id.customformitem_user_management_form_email:
                    RoleAccessFormFragment.this.getUserRoleViewModel().setEmail(valueString);
                    break;

                case R.id.customformitem_user_management_form_password:
                    RoleAccessFormFragment.this.getUserRoleViewModel().setPassword(valueString);
                    break;

                case R.id.customformitem_user_management_form_phone:
                    RoleAccessFormFragment.this.getUserRoleViewModel().setPhone(valueString);
                    break;

                case R.id.customformitem_user_management_form_username:
                    RoleAccessFormFragment.this.getUserRoleViewModel().setUsername(valueString);
                    break;

                case R.id.customformitem_user_management_form_firstname:
                    RoleAccessFormFragment.this.getUserRoleViewModel().setFirstName(valueString);
                    break;

                case R.id.customformitem_user_management_form_lastname:
                    RoleAccessFormFragment.this.getUserRoleViewModel().setLastName(valueString);
                    break;
            }
        }

    }
    //endregion



    //region ==========================================================================================>> FORM VALIDATION
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void validateFormInput() {
        // validating input values, using the view model for validation
        if(mViewModel.isValidInput()){
            // @param = the id of the logged in user
            CreateUserRoleRequest request = mViewModel.getBuiltUserRoleDataRequest(Profile.getInstance().id);
            LiveData<RequestResponseResource<String>> userRoleCreate = mViewModel.createUserRole(request);
            userRoleCreate.observe(this.getViewLifecycleOwner(), mUserRoleCreateObserver);

        }else{
            // On invalid input the accept progress is cleared so the user can correct the fields
            // and press accept again.
            Toast.makeText(this.context, this.getString(R.string.more_menu_user_administration_alert_error_in_inputs), Toast.LENGTH_LONG).show();
            this.topbar.setProgressVisibleOnlyAccept(false);
        }
    }

    //endregion



    //region ==========================================================================================>> MENU ACCEPT / BACK INTERFACES
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void initTopbar() {
        // The topbar is looked up last in getRealView; handleRoleCreateResult uses it, which works
        // because results arrive only after accept is pressed on this topbar.
        this.topbar = mMainView.findViewById(R.id.topbar_fragment_user_management_form);
        this.topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                RoleAccessFormFragment.this.validateFormInput();
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
    }

    //endregion



    //region ==========================================================================================>> INIT VIEWS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // SETTING UP OBSERVERS
    private void initObservers() {
        // Each observer only forwards to its handler method, keeping the status handling in named
        // methods.
        mUserRoleCreateObserver = new Observer<RequestResponseResource<String>>() {
            @Override
            public void onChanged(RequestResponseResource<String> stringRequestResponseResource) {
                RoleAccessFormFragment.this.handleRoleCreateResult(stringRequestResponseResource);
            }
        };

        mCloseUserAccessObserver = new Observer<RequestResponseResource<String>>() {
            @Override
            public void onChanged(RequestResponseResource<String> stringRequestResponseResource) {
                RoleAccessFormFragment.this.onCloseAccessResult(stringRequestResponseResource);
            }
        };

        mUserRoleTypeObserver = new Observer<RequestResponseResource<List<TranslatedUserRoleTypeModel>>>() {
            @Override
            public void onChanged(RequestResponseResource<List<TranslatedUserRoleTypeModel>> listRequestResponseResource) {
                RoleAccessFormFragment.this.onAvailableRolesLoaded(listRequestResponseResource);
            }
        };
    }

    // SETTING UP VIEWMODEL FOR USER ROLE MANAGEMENT
    private void initViewModels() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, and init is then
        // called each time the view is created, with the values from newInstance.
        mViewModel = ViewModelProviders.of(this).get(UserRoleFormViewModel.class);
        mViewModel.init(mSelectedChild, mData, mAccessType);

        // retrieve available user roles if mViewModel.getAccessType is USER_ROLE_ACCESS
        if(mViewModel.getRoleAccessManagementType().equals(RoleAccessManagementType.USER_ROLE_ACCESS)){
            // Available roles are requested only for USER_ROLE_ACCESS, since only that form has a
            // role spinner.
            mViewModel.getAvailableUserRoleResource().observe(this.getViewLifecycleOwner(), mUserRoleTypeObserver);
        }
    }

    // SETTING UP MAIN VIEWS - first view initializing point
    private void initViews() {
        // init parent form container
        mLayoutFormContainer = mMainView.findViewById(R.id.linearlayout_container_fragment_user_management_form);

        // init close access button
        mBtnCloseUserAccess = mMainView.findViewById(R.id.button_user_management_form_close_access);
        NBStyle.button(mBtnCloseUserAccess, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_negative);
    }

    //endregion



    //region ==========================================================================================>> CREATING NEW INSTANCE
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static RoleAccessFormFragment newInstance(RoleUserModel data, Child child, RoleAccessManagementType accessType){
        // State goes in through init, not through arguments, so it exists only on this fragment
        // object.
        RoleAccessFormFragment fragment = new RoleAccessFormFragment();
        fragment.init(data, child, accessType);
        return fragment;
    }

    //endregion



    //region ==========================================================================================>> VIEWMODEL GETTERS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private UserRoleFormViewModel getUserRoleViewModel(){ return mViewModel; }

    //endregion
}
