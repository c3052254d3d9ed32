/*
 * Builds and shows the login screen's alert dialogs (two-factor challenge, password reset,
 * fingerprint enable, remove and info prompts, the security settings lockout prompt, a user choice
 * list and a credentials editor) and passes each button choice to an ILoginDialogCallback. Call
 * setContext and setDialogInterfaceCallback before any build method. Every build method reads
 * context, and the button handlers read the callback. This manager is passed as listener to
 * CustomCredentialsDialogBuilder, and any CredentialsModel reaching onContainerModelGet is copied
 * into credentialsModel, which the credentials dialog's confirm button hands to
 * createUserCredentials. The user choice dialog is kept in a field so the credentials dialog can
 * close it after a valid submit.
 */
package dk.velberel.bnet.views.dialogbuilders

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.velberel.nemborn_shared.components.form.elements.CredentialsModel
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener
import com.velberel.nemborn_shared.dialogs.CustomMultipleChoiceDialog
import com.velberel.nemborn_shared.dialogs.DialogItemModel
import dk.velberel.bnet.R
import dk.velberel.bnet.models.login.ActivationType
import dk.velberel.bnet.utils.ViewUtils
import dk.velberel.bnet.views.dialogs.CustomCredentialsDialogBuilder
import dk.velberel.bnet.views.dialogs.CustomInputDialogBuilder

class LoginDialogBuilderManager : OnGetContainerModelListener {

    /**
     * Supplies strings, colors and the dialog host for every build method; reading it before
     * setContext throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var loginDialogCallback: ILoginDialogCallback
    /**
     * Only buildUserChoiceDialog assigns this, so it may still be uninitialized when
     * buildInputCredentialsDialog runs.
     */
    private lateinit var userChoiceDialog: CustomMultipleChoiceDialog
    /**
     * One instance lives for the whole manager; onContainerModelGet overwrites its fields instead
     * of replacing it, so values stay until the next delivery.
     */
    private var credentialsModel = CredentialsModel()

    fun setContext(context: Context) {
        this.context = context
    }

    fun setDialogInterfaceCallback(loginDialogCallback: ILoginDialogCallback) {
        this.loginDialogCallback = loginDialogCallback
    }

    /**
     * Email selects the email body text; SMS, any other type, or null selects the SMS text. The
     * dialog is already shown when the builder is returned.
     */
    fun buildChallengeDialog(avtivationType: ActivationType.TwoFactorType?): CustomInputDialogBuilder {
        val title = context.getString(R.string.login_twofactor_smsvalidation_alert_title)
        val content = if (avtivationType == ActivationType.TwoFactorType.Email) {
            context.getString(R.string.login_twofactor_email_activation_text_body)
        } else {
            context.getString(R.string.login_twofactor_smsvalidation_alert_content)
        }
        val hint = context.getString(R.string.login_twofactor_activation_title)
        val confirm = context.getString(R.string.login_twofactor_button_approve)
        val cancel = context.getString(R.string.login_twofactor_button_cancel)
        val resendEmail = context.getString(R.string.login_activation_button_resend_by_email)

        val builder = CustomInputDialogBuilder(context, R.style.StackedAlertDialogStyle, title, content, hint)
        builder.setInputType(InputType.TYPE_CLASS_NUMBER)

        // The answer is read from the input field at click time, not when the dialog is built.
        builder.setPositiveButton(confirm) { dialog, _ ->
            loginDialogCallback.sendChallengeAnswer(builder.getInputValue())
            dialog.dismiss()
        }
        // The resend action is attached to the button itself after show()
        builder.setNeutralButton(resendEmail) { _, _ -> }
        builder.setNegativeButton(cancel) { dialog, _ -> dialog.dismiss() }

        // show() must come before the getButton lookups below, because the dialog's buttons exist
        // only once it has been shown.
        val alertDialog = builder.create()
        alertDialog.show()

        try {
            val approveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val approveButtonParent = approveButton.parent as LinearLayout
            // Switching the button bar's parent layout to vertical stacks approve, resend and
            // cancel on top of each other.
            approveButtonParent.orientation = LinearLayout.VERTICAL

            val resendButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            // Replacing the button's own click listener skips AlertDialog's automatic dismiss, so
            // the dialog stays open after a resend and the code can still be entered.
            resendButton.setOnClickListener {
                loginDialogCallback.sendEmailChallengeRequest()
            }
        } catch (e: Exception) {
        }

        return builder
    }

    fun buildConfirmRemoveFingerprintLoginDialog() {
        val confirmTitle = context.getString(R.string.login_biometrics_fingerprint_dialog_remove_title)
        val confirmContent = context.getString(R.string.login_biometrics_fingerprint_dialog_remove_content)
        val confirmConfirm = context.getString(R.string.login_biometrics_fingerprint_dialog_remove_confirm)
        val confirmCancel = context.getString(R.string.login_biometrics_fingerprint_dialog_remove_cancel)

        val removeAlertDialog = AlertDialog.Builder(context).create()
        removeAlertDialog.setTitle(confirmTitle)
        removeAlertDialog.setMessage(confirmContent)
        // Not cancelable by back press or outside touch, so the user must choose; cancelling
        // returns to the fingerprint prompt rather than just closing.
        removeAlertDialog.setCancelable(false)
        removeAlertDialog.setCanceledOnTouchOutside(false)
        removeAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, confirmConfirm, DialogInterface.OnClickListener { _, _ ->
            loginDialogCallback.removeFingerprintLogin()
        })
        removeAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, confirmCancel, DialogInterface.OnClickListener { _, _ ->
            loginDialogCallback.showFingerprintPrompt()
        })
        removeAlertDialog.show()
    }

    fun buildFingerprintActivateDialog() {
        val title = context.getString(R.string.login_biometrics_fingerprint_dialog_activate_title)
        val content = context.getString(R.string.login_biometrics_fingerprint_dialog_activate_content)

        val alertDialog = AlertDialog.Builder(context).create()
        alertDialog.setTitle(title)
        alertDialog.setMessage(content)
        // OK only closes the dialog; nothing is reported to the callback.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.generic_button_text_ok), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        alertDialog.show()
    }

    fun buildForgotPasswordDialog(inputText: String?) {
        val title = context.getString(R.string.RecoverPasswordHeader)
        val content = context.getString(R.string.RecoverPasswordContent)
        val hint = context.getString(R.string.login_reset_password_alert_text_hint)
        val confirm = context.getString(R.string.login_reset_password_alert_button_ok)
        val cancel = context.getString(R.string.login_reset_password_button_cancel)

        val passwordResetDialog = CustomInputDialogBuilder(context, title, content, hint)
        // The nullable text, for example a username already typed on the login screen, is placed
        // into the field as a starting value.
        passwordResetDialog.setInputText(inputText)
        passwordResetDialog.setPositiveButton(confirm) { _, _ ->
            loginDialogCallback.getPasswordReset(passwordResetDialog.getInputValue())
        }
        // The empty handler means cancel only closes the dialog.
        passwordResetDialog.setNegativeButton(cancel) { _, _ -> }
        passwordResetDialog.show()
    }

    /**
     * The default empty username leaves the username field empty when no existing user is being
     * edited.
     */
    fun buildInputCredentialsDialog(title: String, username: String = "") {
        val content = context.getString(R.string.updateUserText)
        val confirm = context.getString(R.string.login_edit_user__accept_button_title)
        val cancel = context.getString(R.string.login_nemid_choice_sheet_cancel_title)

        val builder = CustomCredentialsDialogBuilder(context, title, content, this)
        // The click handler is set in the show listener so invalid input keeps the dialog open
        builder.setPositiveButton(confirm, null)
        builder.setNegativeButton(cancel) { _, _ -> }
        builder.setUsernameValue(username)

        val alertDialog = builder.create()
        // The positive button can only be fetched once the dialog is shown, so its listener is
        // attached here.
        alertDialog.setOnShowListener { dialog ->
            val positiveButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                // When input is invalid nothing happens and the dialog stays open; when valid, the
                // shared credentialsModel is sent with whatever onContainerModelGet last copied
                // into it.
                if (builder.isInputValid) {
                    loginDialogCallback.createUserCredentials(credentialsModel)

                    // Guards the case where this dialog was opened without buildUserChoiceDialog
                    // having run, which would otherwise throw on the lateinit field.
                    if (::userChoiceDialog.isInitialized) {
                        userChoiceDialog.dismiss()
                    }

                    alertDialog.dismiss()
                }
            }
        }
        alertDialog.show()
    }

    fun buildNemIdFingerprintInfoDialog() {
        val unformattedTitle = context.getString(R.string.login_activate_biometric_help_text_title)
        val unformattedContent = context.getString(R.string.login_activate_biometric_help_text_message)
        val fingerprintLoginFormatText = context.getString(R.string.login_activate_biometric_help_text_message_fingerprint_login_format_text)

        // The same format text is supplied for each of five arguments, so every placeholder in the
        // message resource receives it.
        val content = String.format(
            unformattedContent,
            fingerprintLoginFormatText,
            fingerprintLoginFormatText,
            fingerprintLoginFormatText,
            fingerprintLoginFormatText,
            fingerprintLoginFormatText
        )

        val text = TextView(context)
        text.text = content
        text.gravity = Gravity.CENTER_HORIZONTAL

        val infoAlertDialog = AlertDialog.Builder(context).create()
        // Not cancelable, so the OK button, which calls handleNemIdUserCredentials, is the only
        // way out.
        infoAlertDialog.setCancelable(false)
        infoAlertDialog.setCanceledOnTouchOutside(false)
        infoAlertDialog.setTitle(unformattedTitle)
        infoAlertDialog.setMessage(content)
        infoAlertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.getString(R.string.generic_button_text_ok),
            DialogInterface.OnClickListener { _, _ ->
                loginDialogCallback.handleNemIdUserCredentials()
            }
        )
        infoAlertDialog.show()
    }

    fun buildSaveFingerPrintDataToLoginDialog(username: String) {
        val format = context.getString(R.string.alert_dialog_save_fingerprint_login_data)
        // The username fills the resource's placeholder; for "anna" the question names "anna" as
        // the user whose login data would be saved.
        val message = String.format(format, username)

        // Yes maps to true and no to false, so the callback learns the answer either way.
        ViewUtils.showQuestionDialog(context, message, object : ViewUtils.QuestionResponse {
            override fun positive() {
                loginDialogCallback.hasUserAllowedFingerprint(true)
            }

            override fun negative() {
                loginDialogCallback.hasUserAllowedFingerprint(false)
            }
        })
    }

    fun buildSecuritySettingsDialog() {
        val title = context.getString(R.string.login_biometrics_error_user_lockout_permanent_prompt_title)
        val content = context.getString(R.string.login_biometrics_error_user_lockout_permanent_prompt_content)
        val confirm = context.getString(R.string.login_biometrics_error_user_lockout_permanent_prompt_confirm)
        val cancel = context.getString(R.string.login_biometrics_error_user_lockout_permanent_prompt_cancel)

        val settingsAlertDialog = AlertDialog.Builder(context).create()
        settingsAlertDialog.setTitle(title)
        settingsAlertDialog.setMessage(content)
        settingsAlertDialog.setCancelable(false)
        settingsAlertDialog.setCanceledOnTouchOutside(false)
        // Confirm starts the security settings intent and then closes; cancel only closes.
        settingsAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, DialogInterface.OnClickListener { dialog, _ ->
            loginDialogCallback.startSecuritySettingsIntent()
            dialog.dismiss()
        })
        settingsAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        settingsAlertDialog.show()
    }

    fun buildUserChoiceDialog(username: String, password: String) {
        // Each call replaces the stored dialog, so later dismiss calls reach the most recent one.
        userChoiceDialog = CustomMultipleChoiceDialog(context)

        val dialogItems = ArrayList<DialogItemModel>()

        val goToItem = DialogItemModel()
        goToItem.setColorResource(context.resources.getColor(R.color.azure_blue))
        // The shown text doubles as the identifier, so the click handler below matches on exactly
        // this string.
        val loginText = context.getString(R.string.Gå_direkte_til) + " " + context.getString(R.string.app_name)
        goToItem.identifier = loginText
        goToItem.setName(loginText)

        val choiceItem = DialogItemModel()
        choiceItem.setColorResource(context.resources.getColor(R.color.azure_blue))
        val editUserText = context.getString(R.string.Rediger_eksisterende_bruger)
        // Identifiers are display strings; if both resources resolved to the same text, the edit
        // branch below would win because it is tested first.
        choiceItem.identifier = editUserText
        choiceItem.setName(editUserText)

        dialogItems.add(goToItem)
        dialogItems.add(choiceItem)

        userChoiceDialog.init(dialogItems, context.getString(R.string.login_nemid_action_selector_title))
        userChoiceDialog.setListViewListener { parent, _, position, _ ->
            val model = parent.getItemAtPosition(position) as DialogItemModel
            val identifier = model.identifier

            // Editing opens the credentials dialog on top without closing this list; that dialog
            // closes the list itself after a valid submit.
            if (identifier == editUserText) {
                val dialogTitle = context.getString(R.string.Opdater_bruger)
                buildInputCredentialsDialog(dialogTitle, username)
            } else if (identifier == loginText) {
                // The list is dismissed before switchToMainActivity hands over the username.
                userChoiceDialog.dismiss()
                loginDialogCallback.switchToMainActivity(username)
            }
        }
        userChoiceDialog.show()
    }

    override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {
        // Other model types and null fail the check and leave credentialsModel unchanged.
        if (containerModel is CredentialsModel) {
            // Fields are copied into the existing object rather than keeping a reference to the
            // delivered model.
            this.credentialsModel.password = containerModel.password
            this.credentialsModel.username = containerModel.username
        }
    }
}
