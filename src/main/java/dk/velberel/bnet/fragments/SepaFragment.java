package dk.velberel.bnet.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.DebitorCreditInfoDto;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.DateTimeUtils;

import java.util.Date;

public class SepaFragment extends BaseFragment {

    //====================View variables====================
    private MenuTopbar topbar;
    private EditText
            etAccountHolder,
            etCreditInstitution,
            etBIC,
            etIBAN;

    private TextView
            tvIdentificationDescription,
            tvSepaApprovalTime;
    private Switch acceptSwitch;
    private View mainView;

    //====================Methods====================
    public static SepaFragment newInstance() {
        SepaFragment fragment = new SepaFragment();
        fragment.init();
        return fragment;
    }

    private void init() {

    }

    /**
     * Method to initialize and design all the views
     */
    private void initViews() {
        //EditText
        etAccountHolder = mainView.findViewById(R.id.edittext_sepa_account_holder_name);
        etCreditInstitution = mainView.findViewById(R.id.edittext_sepa_credit_institution_name);
        etBIC = mainView.findViewById(R.id.edittext_sepa_BIC);
        etIBAN = mainView.findViewById(R.id.edittext_sepa_IBAN);

        //TextViews
        tvIdentificationDescription = mainView.findViewById(R.id.textview_sepa_identification);
        acceptSwitch = mainView.findViewById(R.id.switch_sepa_agreement);
        tvSepaApprovalTime = mainView.findViewById(R.id.textview_sepa_aproval_time);

        TextView
                tvAccountHolderName = mainView.findViewById(R.id.textview_sepa_account_holder_name),
                tvCreditInstitutionName = mainView.findViewById(R.id.textview_sepa_credit_institution_name),
                tvBIC = mainView.findViewById(R.id.textview_sepa_BIC),
                tvIBAN = mainView.findViewById(R.id.textview_sepa_IBAN),
                tvAgreement = mainView.findViewById(R.id.textview_sepa_agreement);

        NBStyle.Weight light = NBStyle.Weight.light;
        NBStyle.Size button_text_normal = NBStyle.Size.button_text_normal;
        NBStyle.Color text_on_light_background = NBStyle.Color.text_on_light_background;
        NBStyle.Size text_block = NBStyle.Size.text_block;
        NBStyle.Color text_less_important = NBStyle.Color.text_less_important;

        NBStyle.textView(tvAccountHolderName, light, button_text_normal, text_on_light_background);
        NBStyle.textView(tvCreditInstitutionName, light, button_text_normal, text_on_light_background);
        NBStyle.textView(tvBIC, light, button_text_normal, text_on_light_background);
        NBStyle.textView(tvIBAN, light, button_text_normal, text_on_light_background);
        NBStyle.textView(tvAgreement, light, button_text_normal, text_on_light_background);
        NBStyle.textView(etAccountHolder, light, button_text_normal, text_on_light_background);
        NBStyle.textView(etCreditInstitution, light, button_text_normal, text_on_light_background);
        NBStyle.textView(etBIC, light, button_text_normal, text_on_light_background);
        NBStyle.textView(etIBAN, light, button_text_normal, text_on_light_background);
        NBStyle.textView(etCreditInstitution, light, button_text_normal, text_on_light_background);
        NBStyle.textView(tvIdentificationDescription, light, text_block, text_less_important);
        NBStyle.swi(acceptSwitch, light, button_text_normal, text_on_light_background);
        NBStyle.textView(tvSepaApprovalTime, light, text_block, text_less_important);

        // Uses a click listener rather than a checked-change listener. Calls to setChecked in
        // setupFormFieldValues, setupPostData and withdrawCancel therefore never trigger a post.
        acceptSwitch.setOnClickListener(view -> {
            boolean isChecked = acceptSwitch.isChecked();
            // Turning the switch off needs confirmation first. Turning it on posts with full
            // validation.
            if (!isChecked) {
                showWithdrawDialog();
            } else {
                setupPostData(true, SepaFragment.RequestType.SWITCH);
            }
        });
    }

    /**
     * Registers the ACCEPT button of the topbar, which posts the form data.
     */
    private void initTopbar() {
        topbar = mainView.findViewById(R.id.fragment_sepa_top);
        // The form is validated only while the switch is on, and the switch state is sent with it.
        topbar.registerRightButton(() -> setupPostData(acceptSwitch.isChecked(), SepaFragment.RequestType.TOPBAR), MenuTopbar.MenuButtonType.ACCEPT);
    }

    //Method to setup a post with the form data
    private void setupPostData(boolean validateForm, SepaFragment.RequestType requestType) {
        // A null result means validation failed and a toast has already been shown. With
        // validateForm false it is never null.
        DebitorCreditInfoDto debitorCreditInfoDto = getDebitorInfo(validateForm);
        if (debitorCreditInfoDto != null) {
            postData(debitorCreditInfoDto);
        } else {
            topbar.setProgressVisibleOnlyAccept(false);
            // If it is a request from the switch connected to the "accept" menu
            if (requestType.equals(SepaFragment.RequestType.SWITCH)) {
                // A rejected switch-on is reverted, so the switch matches the stored state.
                acceptSwitch.setChecked(false);
            }
        }
    }

    /**
     * Adds the correct value to all the TextViews on the screen.
     */
    private void setupTextViewValues() {
        // The arguments are the identification number, the app name and the payment deadline, in
        // that order.
        String identification = String.format(getString(R.string.more_sepa_description_of_accept), Config.sepaIdentificationNumber, getString(R.string.app_name), Config.sepaPaymentDeadline);
        tvIdentificationDescription.setText(identification);

    }

    /**
     * Refresh data
     */
    private void getData() {
        topbar.setProgressVisibleOnlyAccept(true);
        VolleyFeedHandles feed = new VolleyFeedHandles(getContext());
        feed.getDebitorCreditInfo(Profile.getInstance().id, new OnRequestListener<DebitorCreditInfoDto>() {
            @Override
            public void onError(String response, int code, byte[] responseData) {
                // Every error code shows the same general toast. Only the post distinguishes 406.
                if (code == 500) {
                    Toast.makeText(getContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                } else if (code == 406) {
                    //Email is missing from profile
                    Toast.makeText(getContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                }
                topbar.setProgressVisibleOnlyAccept(false);
            }

            //We got a dto back. Add the data to the fields
            @Override
            public void onRequestResponse(DebitorCreditInfoDto data) {
                if (data != null) {
                    setupFormFieldValues(data);
                }
                topbar.setProgressVisibleOnlyAccept(false);
            }
        });
    }

    /**
     * Populates the form with the data contained in the DebitorCreditInfoDto.
     * Note the field label for date, is only populated, if the user has accepted the SEPA.
     *
     * @param dto The object containing the data for the form
     */
    private void setupFormFieldValues(DebitorCreditInfoDto dto) {
        //Add the user stored information to the fields
        etAccountHolder.setText(dto.getUserFullName());
        etCreditInstitution.setText(dto.getBankName());
        etIBAN.setText(dto.getBankAccountNumber());
        etBIC.setText(dto.getBankIdentificationNumber());


        Date dateAutoWithdrawalWasAccepted = dto.getDateAutoWithdrawalWasAccepted();
        //Show the approval date only when auto withdrawal is accepted and the date is known
        if (dateAutoWithdrawalWasAccepted != null && dto.isAllowAutoWithdrawal()) {
            String lastChanged = getString(R.string.more_sepa_last_changed);
            String formattedDate = DateTimeUtils.getDateAsString("MMM dd, yyyy", dateAutoWithdrawalWasAccepted);
            tvSepaApprovalTime.setText(String.format(lastChanged, formattedDate));
        } else {
            //The debitor isn't active. The field must be empty
            tvSepaApprovalTime.setText("");
        }
        // This does not fire the click listener, so loading data never posts.
        acceptSwitch.setChecked(dto.isAllowAutoWithdrawal());
    }

    /**
     * Get all values from the views and add them to a DebitorCreditInfoDto
     *
     * @return DebitorCreditInfoDto containing data from all the views. Null if any value is missing or uncorrect
     */
    private DebitorCreditInfoDto getDebitorInfo(boolean fieldsRequired) {
        //Get all the data to add in a DebitorCreditInfoDto
        String accountHolderName = etAccountHolder.getText().toString();
        String creditInstitutionName = etCreditInstitution.getText().toString();
        String IBAN = etIBAN.getText().toString();
        String BIC = etBIC.getText().toString();

        // Without validation, as when withdrawing, the fields are sent as they are, even if empty.
        if (fieldsRequired) {
            //Check to see if the IBAN is valid
            if (!isIbanValid(IBAN.replaceAll(" ", ""))) {
                Toast.makeText(getContext(), getString(R.string.more_sepa_alert_iban_not_valid), Toast.LENGTH_SHORT).show();
                return null;
            }

            //Check if any of the fields are empty. If they are, show a toast
            if (accountHolderName.matches("") || creditInstitutionName.matches("") || BIC.matches("")) {
                Toast.makeText(getContext(), getString(R.string.more_sepa_alert_all_fields_required), Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        //Create the Dto with the data from the fields
        DebitorCreditInfoDto dto = new DebitorCreditInfoDto();
        dto.setAllowAutoWithdrawal(acceptSwitch.isChecked());
        dto.setBankAccountNumber(IBAN);
        dto.setBankIdentificationNumber(BIC);
        dto.setBankName(creditInstitutionName);
        dto.setUserFullName(accountHolderName);

        return dto;
    }

    /**
     * Posts the debitorCreditInfoDto and processes the response from the APIs.
     * On success the data is reloaded, on error a toast is shown.
     */
    public void postData(DebitorCreditInfoDto debitorCreditInfoDto) {
        topbar.setProgressVisibleOnlyAccept(true);
        VolleyFeedHandles feed = new VolleyFeedHandles(getContext());
        feed.postDebitorCreditInfo(debitorCreditInfoDto, Profile.getInstance().id, new OnRequestListener<String>() {
            @Override
            public void onError(String response, int code, byte[] responseData) {
                if (code == 406) {
                    //Email is missing from profile
                    Toast.makeText(getActivity(), getString(R.string.more_sepa_alert_user_missing_email), Toast.LENGTH_SHORT).show();
                } else {
                    //General error
                    Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                }
                topbar.setProgressVisibleOnlyAccept(false);
            }

            //The post succeeded. Reload the data
            @Override
            public void onRequestResponse(String data) {
                // After a successful post the form is reloaded, so it shows what the server
                // stored.
                getData();
                topbar.setProgressVisibleOnlyAccept(false);
            }
        });
    }

    private void showWithdrawDialog() {
        String alertTitle = getString(R.string.more_sepa_alert_turn_off_title);
        String alertMessage = getString(R.string.more_sepa_alert_turn_off_message);
        String yesText = getString(R.string.more_sepa_alert_turn_off_action_accept);
        String noText = getString(R.string.more_sepa_alert_turn_off_action_cancel);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the user must choose. Cancel puts the switch back on, and confirm
        // posts the withdrawal.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setPositiveButton(yesText, this::withdrawConfirm)
                .setNegativeButton(noText, this::withdrawCancel);
        alertDialog.show();
    }

    private void withdrawCancel(DialogInterface dialogInterface, int i) {
        // The click has already turned the switch off, so cancelling turns it back on.
        acceptSwitch.setChecked(true);
    }

    private void withdrawConfirm(DialogInterface dialogInterface, int i) {
        // Posted without validation, so withdrawal works even with incomplete fields.
        setupPostData(false, SepaFragment.RequestType.SWITCH);
    }


    /**
     * Method to validate the IBAN checksum.
     *
     * @param iban IBAN number: Country Code and control digits and bank account number
     * @return Boolean true if IBAN is valid
     */
    private boolean isIbanValid(String iban) {
        // Only the length of the trimmed text is allowed between 15 and 34 characters.
        iban = iban.trim();
        if (iban.length() < 15 || iban.length() > 34)
            return false;

        // The first four characters, the country code and check digits, are moved to the end. For
        // example "AB12CDEF" becomes "CDEFAB12".
        String id = iban.substring(4) + iban.substring(0, 4);
        long checksum = 0;
        int codePoint;
        for (int i = 0; i < id.length(); i++) {
            // Digits give 0 to 9 and letters give 10 to 35. Characters without such a value give a
            // negative number and are rejected.
            codePoint = Character.getNumericValue(id.charAt(i));
            if (codePoint < 0 || codePoint > 35)
                return false;
            // A letter adds two decimal digits and a digit adds one. For example, "1A" gives 1,
            // then 1*100+10 = 110.
            checksum = checksum * (codePoint > 9 ? 100 : 10) + codePoint;
            // The remainder is reduced once it passes nine digits. Since (checksum * 100 + 35)
            // stays far below the long range, the final mod 97 gives the same result.
            if (checksum > 999999999) checksum = checksum % 97;
        }
        // The IBAN is valid only when the remainder is 1.
        return checksum % 97 == 1;

    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_sepa, container, false);
        // The topbar must exist before getData, which shows its progress. initViews runs before
        // the asynchronous response fills the fields.
        initTopbar();
        getData();
        initViews();
        setupTextViewValues();
        return mainView;
    }

    @Override
    public void normalResume() {

    }

    /**
     * SWITCH requests revert the switch when validation fails, while TOPBAR requests leave it as
     * it is.
     */
    public enum RequestType {
        TOPBAR, SWITCH
    }
}
