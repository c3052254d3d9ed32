/*
 * Builds and shows Android alert dialogs through a stateless companion object, taking titles,
 * messages and button labels from string resources or from TranslationManager. Most methods build
 * a platform AlertDialog whose single neutral button does nothing beyond the dialog closing
 * itself. The two permission helpers use the AppCompat builder and send the user to the app's
 * system settings page. Other methods report the user's choice back through OnAlertSelectedChoice
 * or OnBackgroundLocationProminentDisclaimerUserAction. showQueuedSimpleAlert relies on
 * showSimpleError's callback to show its messages one after another.
 */
package dk.velberel.bnet.utils.Alert

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.velberel.nemborn_shared.components.form.models.GenericModal
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.velberel.nemborn_shared.utils.translation.TranslationManager
import dk.velberel.bnet.Interfaces.OnBackgroundLocationProminentDisclaimerUserAction
import dk.velberel.bnet.R

class AlertManager {

    /**
     * Each constant's number is put into the fail_with_errorcode template by getErrorMessageString
     * and by the ErrorCode overloads of showErrorCode.
     */
    public enum class ErrorCode (val code: Int) {
        NO_FORM_RETURNED_ON_UPDATE(505),
        NO_FORM_RETURN_WITH_RESPONSE_REFRESH_CODE(506),
        UNKNOWN_FORM_ERROR(507),
        SURVEY_SUBMIT_FAILED(510),
        MEDICAL_RESULT_LIST_FAILED(515),
        MEDICAL_RESULT_TYPES_FAILED(520),
        PAYMENTS_SESSION_FAILED(530),
        PAYMENTS_ADYEN_SERVICE_MAKE_PAYMENT_CALL_FAILED(531),
        PAYMENTS_ADYEN_SERVICE_MAKE_DETAIL_CALL_FAILED(531)
    }

    /**
     * The argument depends on the caller. From showGenericModalPicker it is the chosen
     * GenericModal.ModalAnswer. From showSimpleError it is always a fixed empty string, so
     * implementations only learn that OK was pressed.
     */
    public interface OnAlertSelectedChoice{
        public fun onChoice(any: Any?)
    }

    public companion object {
        @JvmStatic
        public fun showCheckinRepportContactEmployees(titleKey: String, descriotionKey: String, context: Context) {
            // Both keys are resolved through TranslationManager rather than Android resources,
            // while the button label comes from R.string.
            val title = TranslationManager.getLokalisedString(titleKey, context)
            val text = TranslationManager.getLokalisedString(descriotionKey, context)

            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(text)
            // The empty listener is enough because an AlertDialog button closes its dialog on its
            // own after the listener runs.
            builder.setNeutralButton(context.getString(R.string.checkin_failed_report_on_child_alert_ok), DialogInterface.OnClickListener { _, _ -> })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        @JvmStatic
        public fun showErrorCode(context: Context, code: String?) {
            // Concatenating with "" passes a String to the template, and a null code appears as
            // the text "null" instead of a null argument.
            val errormessage = String.format(context.getString(R.string.fail_with_errorcode), "" + code)

            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.Fejl_i_API))
            builder.setMessage(errormessage)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok), DialogInterface.OnClickListener { _ , _ ->  })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        @JvmStatic
        public fun getErrorMessageString(context: Context?, code: ErrorCode ): String {
            // A null context yields an empty string instead of an exception. For
            // UNKNOWN_FORM_ERROR with a context, 507 is inserted into the template.
            return if (context != null) {
                return String.format(context.getString(R.string.fail_with_errorcode), code.code)
            } else {
                ""
            }
        }

        @JvmStatic
        public fun showGenericFormPleaseCompleteAllRequiredFields(context: Context) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.generic_form_submit_alert_missing_required_fields_title))
            builder.setMessage(context.getString(R.string.generic_form_submit_alert_missing_required_fields_message))
            builder.setNeutralButton(
                context.getString(R.string.generic_form_submit_alert_missing_required_fields_action_ok),
                DialogInterface.OnClickListener { _ , _ ->  }
            )
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        @JvmStatic
        public fun showGenericModalPicker(ctx: Context, modal: GenericModal, onAlertSelectedChoice: OnAlertSelectedChoice) {
            // A missing message becomes empty title text, and a missing answers list becomes
            // empty, in which case the dialog shows only the title.
            val messageText = modal.message?.getText(ctx) ?: ""
            val stringChoiceObject = mutableListOf<String>()
            // The labels and answers are appended in the same loop iteration, so they stay
            // index-aligned. With answers A and B, a tap at index 1 reads choiceObject[1] and
            // returns B.
            val choiceObject = arrayListOf<GenericModal.ModalAnswer>()
            val answers = modal.answers ?: listOf()
            for (answer in answers) {
                val answerText = answer.title?.getText(ctx) ?: ""
                stringChoiceObject += answerText
                choiceObject += answer
            }

            val builder = AlertDialog.Builder(ctx)

            // Back press or a touch outside closes the picker without calling
            // onAlertSelectedChoice, so callers get no callback in that case.
            builder.setCancelable(true)

            // A custom TextView title is used instead of setTitle so that the NBStyle weight, size
            // and colour can be applied. setPadding takes raw pixels, not dp.
            val title = TextView(ctx)
            title.text = messageText

            title.setPadding(20, 10, 20, 10)
            title.typeface = NBStyle.Weight.bold.typeface()
            title.textSize = NBStyle.Size.text_title_medium.value()
            title.setTextColor(NBStyle.Color.text_on_light_background.intValue())
            builder.setCustomTitle(title)

            builder.setItems(
                stringChoiceObject.toTypedArray(),
                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                    val answer = choiceObject[i]
                    // The dialog is dismissed before the callback runs, so the callback can open
                    // another dialog without this one still showing.
                    dialogInterface?.dismiss()
                    onAlertSelectedChoice.onChoice(answer)
                }
            )
            builder.create().show()
        }

        @JvmStatic
        public fun showNoAccessToThisFeature(context: Context) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.child_permissions_view_alert_no_access_title))
            builder.setMessage(context.getString(R.string.child_permissions_view_alert_no_access_message))
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok), DialogInterface.OnClickListener { _ , _ ->  })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        @JvmStatic
        public fun showNoSupportForFile(context: Context) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.portfolio_pdf_no_support_alert_title))
            builder.setMessage(context.getString(R.string.portfolio_pdf_no_support_alert_message))
            builder.setNeutralButton(context.getString(R.string.portfolio_pdf_no_support_alert_button), DialogInterface.OnClickListener { _ , _ ->  })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        @JvmStatic
        public fun showPermissionAdviceBackgroundLocation(context: Context) {
            val titleString = context.getString(R.string.permission_disabled_alert_title)
            val textString = context.getString(R.string.android_region_monitoring_background_permission_missing)
            val confirmString = context.getString(R.string.permission_disabled_alert_confirm)
            val cancelString = context.getString(R.string.permission_disabled_alert_cancel)

            // The AppCompat builder is used here, unlike most other methods. Confirm builds a
            // package: URI from this app's packageName and opens its application details settings,
            // where the permission can be changed. Cancel only dismisses the dialog.
            androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(titleString)
                .setMessage(textString)
                .setPositiveButton(confirmString) { _, _ ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    context.startActivity(intent)
                }
                .setNegativeButton(cancelString) { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() }
                .show()
        }

        @JvmStatic
        public fun showPermissionAdviceMediaAndFiles(context: Context) {
            val titleString = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_title)
            val textString = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_message)
            val confirmString = context.getString(R.string.permission_disabled_alert_confirm)
            val cancelString = context.getString(R.string.permission_disabled_alert_cancel)

            // Same flow as showPermissionAdviceBackgroundLocation; only the title and message
            // resources differ.
            androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(titleString)
                .setMessage(textString)
                .setPositiveButton(confirmString) { _, _ ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    context.startActivity(intent)
                }
                .setNegativeButton(cancelString) { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() }
                .show()
        }

        @JvmStatic
        public fun showProminentDisclaimerForBackgroundLocation(context: Context, onUserAction: OnBackgroundLocationProminentDisclaimerUserAction) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.android_background_location_prominent_disclaimer_title))
            builder.setMessage(context.getString(R.string.android_background_location_prominent_disclaimer_message))
            // The accept button is the only path that calls disclaimerAccepted. The builder keeps
            // its default cancelable setting, so closing the dialog with back gives onUserAction
            // no call at all.
            builder.setNeutralButton(context.getString(R.string.android_background_location_prominent_disclaimer_btn_accept),
                DialogInterface.OnClickListener { _, _ ->
                    onUserAction.disclaimerAccepted()
                })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        // Shows the messages one at a time; the next one appears when the current one is confirmed.
        @JvmStatic
        public fun showQueuedSimpleAlert(messengers: List<String>, context: Context) {
            // Each call copies the list, takes its first message, and passes the remainder to the
            // OK callback. Each call therefore shows one dialog, and an empty list ends the
            // recursion. Example: ["a","b"] shows "a". OK then calls with ["b"], and the next OK
            // calls with [], which shows nothing. The caller's list is never modified because of
            // the copy.
            if (messengers.size > 0) {
                val text = messengers.toMutableList()
                val current = text.removeFirst()
                showSimpleError(
                    context,
                    context.getString(R.string.form_validation_failed_title),
                    current,
                    object : OnAlertSelectedChoice {
                        override fun onChoice(any: Any?) {
                            showQueuedSimpleAlert(text,context)
                        }
                    }
                )
            }
        }

        @JvmStatic
        public fun showSimpleError(context: Context?, title: String, message: String, onChoice: OnAlertSelectedChoice) {
            // With a null context nothing is shown and onChoice is never called, so a queue driven
            // by showQueuedSimpleAlert stops there. The same happens when the dialog is dismissed
            // without pressing OK.
            if (context != null) {
                var builder = AlertDialog.Builder(context)
                builder.setTitle(title)
                builder.setMessage(message)
                // The callback fires only from this button. It then receives the fixed empty
                // string rather than any value the user chose.
                builder.setNeutralButton(context.getString(R.string.generic_button_text_ok), DialogInterface.OnClickListener { _, _ ->
                    onChoice.onChoice("")
                })
                var dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }

        @JvmStatic
        public fun showErrorCode(context: Context?, codeType: ErrorCode) {
            if (context != null) {
                // Formats the same text as getErrorMessageString, but shows it in a dialog instead
                // of returning it.
                val errormessage = String.format(context.getString(R.string.fail_with_errorcode), codeType.code)

                var builder = AlertDialog.Builder(context)
                builder.setTitle(context.getString(R.string.Fejl_i_API))
                builder.setMessage(errormessage)
                builder.setNeutralButton(
                    context.getString(R.string.generic_button_text_ok),
                    DialogInterface.OnClickListener { _ , _ ->  }
                )
                var dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }

        @JvmStatic
        public fun showErrorCode(context: Context, codeType: ErrorCode, httpCode: Int) {
            // The two numbers are joined as text, not added. PAYMENTS_SESSION_FAILED (530) with
            // httpCode 404 gives "530404" in the message. This overload has no null check, so it
            // needs a non-null context, unlike the two-argument ErrorCode version.
            val errormessage = String.format(context.getString(R.string.fail_with_errorcode), "" + codeType.code + httpCode)

            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.Fejl_i_API))
            builder.setMessage(errormessage)
            builder.setNeutralButton(context.getString(R.string.generic_button_text_ok), DialogInterface.OnClickListener { _ , _ ->  })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }
}
