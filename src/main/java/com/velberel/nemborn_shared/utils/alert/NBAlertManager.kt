package com.velberel.nemborn_shared.utils.alert

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.form.models.GenericModal
import com.velberel.nemborn_shared.utils.style.NBStyle

class NBAlertManager {

    companion object {

        /**
         * showGenericFormPleaseCompleteAllRequiredFields
         *
         * Missing fields alert if one or more fields are required but not filled in the question view
         * showed if one or more required fields are missing
         */
        @JvmStatic
        fun showGenericFormPleaseCompleteAllRequiredFields(context: Context) {
            val alertBuilder = AlertDialog.Builder(context).run {
                setTitle(context.getString(R.string.generic_form_submit_alert_missing_required_fields_title))
                setMessage(context.getString(R.string.generic_form_submit_alert_missing_required_fields_message))
                setNeutralButton(context.getString(R.string.generic_form_submit_alert_missing_required_fields_action_ok)) { _, _ -> }
            }
            alertBuilder.create().show()
        }

        /**
         * showQueuedSimpleAlert
         *
         * Helper method to make list of messages into queued alerts
         *
         */
        @JvmStatic
        fun showQueuedSimpleAlert (messengers: List<String>, context: Context) {
            // An empty list ends the chain, so the recursion stops once every message has been
            // shown.
            if ( messengers.size > 0 ) {
                // This works on a copy so the caller's list is left as it was. Each step passes
                // the shortened copy on, so messages appear one at a time, in list order.
                val messages = messengers.toMutableList()
                messages.removeFirst()?.let { message ->
                    // ok alert needed for current message, the next one is shown once it is answered
                    showSimpleError(context, context.getString(R.string.form_validation_failed_title), message, object : OnAlertSelectedChoice {
                        // Only the OK button moves the queue on. Cancelling a dialog without
                        // pressing OK drops the messages still waiting.
                        override fun onChoice(any: Any?) {
                            showQueuedSimpleAlert (messages, context)
                        }
                    })
                }
            }
        }

        /**
         * showSimpleError
         *
         * Show simple error alert with a title a message and a damn OK to encouraged failure
         *
         */
        @JvmStatic
        fun showSimpleError(context: Context?, title: String, message: String, onChoice: OnAlertSelectedChoice) {
            // With a null context nothing is shown and onChoice is never called, so callers
            // waiting on it get no callback.
            context?.let{ ctx ->
                val alertBuilder = AlertDialog.Builder(ctx).run {
                    setTitle(title)
                    setMessage(message)
                    // The listener receives an empty string, since this alert has no choice to
                    // report.
                    setNeutralButton(ctx.getString(R.string.generic_button_text_ok)) { _, _ -> onChoice.onChoice("") }
                }
                alertBuilder.create().show()
            }
        }

        /**
         * showErrorCode
         *
         * Show api error with standard error as recieved from responses from API
         *
         */
        @JvmStatic
        fun showErrorCode(context: Context?, codeType: ErrorCode) {
            // A null context shows nothing.
            context?.let{ ctx ->
                val errorCodeText = getErrorMessageString(ctx, codeType)
                val alertBuilder = AlertDialog.Builder(ctx).run {
                    setTitle(ctx.getString(R.string.Fejl_i_API))
                    setMessage(errorCodeText)
                    setNeutralButton(ctx.getString(R.string.generic_button_text_ok)) { _, _ -> }
                }
                alertBuilder.create().show()
            }
        }

        /**
         * showErrorCode
         *
         * Show api error with a code given as text
         *
         */
        @JvmStatic
        fun showErrorCode(context: Context, code: String) {
            // The given code text is put in as is. For example "42" becomes the
            // fail_with_errorcode text with 42 in it.
            val errorCodeText = String.format(context.getString(R.string.fail_with_errorcode), code)
            val alertBuilder = AlertDialog.Builder(context).run {
                setTitle(context.getString(R.string.Fejl_i_API))
                setMessage(errorCodeText)
                setNeutralButton(context.getString(R.string.generic_button_text_ok)) { _, _ -> }
            }
            alertBuilder.create().show()
        }

        /**
         * showErrorCode
         *
         * Show error code as recieved from API as standarn API error with http details oten appended to user
         *
         */
        @JvmStatic
        fun showErrorCode(context: Context, codeType: ErrorCode, httpCode: Int) {
            // Error code and HTTP status are joined as text with no separator. For example 531 and
            // 404 give "531404".
            val errorCodeText = String.format(context.getString(R.string.fail_with_errorcode), codeType.code.toString() + httpCode)
            val alertBuilder = AlertDialog.Builder(context).run {
                setTitle(context.getString(R.string.Fejl_i_API))
                setMessage(errorCodeText)
                setNeutralButton(context.getString(R.string.generic_button_text_ok)) { _, _ -> }
            }
            alertBuilder.create().show()
        }

        /**
         * showNoAccessToThisFeature
         *
         * standard no access alert for specific feature that is not alloed to the current user
         *
         */
        @JvmStatic
        fun showNoAccessToThisFeature(context: Context){
            val alertBuilder = AlertDialog.Builder(context).run {
                setTitle(context.getString(R.string.child_permissions_view_alert_no_access_title))
                setMessage(context.getString(R.string.child_permissions_view_alert_no_access_message))
                setNeutralButton(context.getString(R.string.generic_button_text_ok)) { _, _ -> }
            }
            alertBuilder.create().show()
        }

        /**
         * showCalendarEventCouldNotBeCreated
         *
         * standard error to show for failed creation of calendar event
         *
         */
        @JvmStatic
        fun showCalendarEventCouldNotBeCreated(context: Context){
            val alertBuilder = AlertDialog.Builder(context).run {
                setTitle(context.getString(R.string.calendar_export_to_calendar_failed_alert_title))
                setMessage(context.getString(R.string.calendar_export_to_calendar_failed_message))
                setNeutralButton(context.getString(R.string.calendar_export_to_calendar_failed_title)) { _, _ -> }
            }
            alertBuilder.create().show()
        }

        /**
         * showNoSupportForFile
         *
         * shown if a file intented to be displayed is not supported
         *
         */
        @JvmStatic
        fun showNoSupportForFile(context: Context){
            val alertBuilder = AlertDialog.Builder(context).run {
                setTitle(context.getString(R.string.portfolio_pdf_no_support_alert_title))
                setMessage(context.getString(R.string.portfolio_pdf_no_support_alert_message))
                setNeutralButton(context.getString(R.string.portfolio_pdf_no_support_alert_button)) { _, _ -> }
            }
            alertBuilder.create().show()
        }

        /**
         * showGenericModalPicker
         *
         * Choice picker to show app modal choices
         *
         * @param ctx Activity context for view
         * @param modal Modal data to use in list of options
         * @param onAlertSelectedChoice Alert choice click listener used to react to event from NB specific dialog interface and delegate choices out
         */
        @JvmStatic
        fun showGenericModalPicker(ctx: Context, modal: GenericModal, onAlertSelectedChoice: OnAlertSelectedChoice) {
            // A null message gives an empty title rather than failing, so modals without a
            // question still open.
            val questionText: String = modal.message?.getText(ctx) ?: ""
            val listItems: MutableList<String> = mutableListOf()
            val modalAnswers: ArrayList<GenericModal.ModalAnswer> = ArrayList()
            // Labels and answers are filled in the same loop so that row index whichButton picks
            // the matching ModalAnswer. A null title still adds an empty row to keep both lists
            // aligned. Null answers give an empty list.
            for (item in modal.answers ?: ArrayList()) {
                listItems.add(item.title?.getText(ctx) ?: "")
                modalAnswers.add(item)
            }

            val alertBuilder = AlertDialog.Builder(ctx)
            alertBuilder.setCancelable(true)
            val customTitle = TextView(ctx)
            customTitle.text = questionText
            // Padding is in pixels, while textSize below is taken as sp.
            customTitle.setPadding(20, 10, 20, 10)
            customTitle.typeface = NBStyle.Weight.bold.typeface()
            customTitle.textSize = NBStyle.Size.text_title_medium.value()
            customTitle.setTextColor(NBStyle.Color.text_on_light_background.intValue())
            alertBuilder.setCustomTitle(customTitle)

            // Tapping a row picks it. Cancelling by back or outside touch never calls
            // onAlertSelectedChoice.
            alertBuilder.setItems(listItems.toTypedArray()) { dialog, whichButton ->
                val answer = modalAnswers[whichButton]
                // The dialog is dismissed before the callback, so a listener that opens another
                // dialog does not stack it on this one.
                dialog?.dismiss()
                onAlertSelectedChoice.onChoice(answer)
            }

            alertBuilder.create().show()
        }

        /**
         * showPermissionAdviceBackgroundLocation
         *
         * Alert for direction toward system settings for app privacy toward location for app
         *
         */
        @JvmStatic
        fun showPermissionAdviceBackgroundLocation(context: Context){
            val title = context.getString(R.string.permission_disabled_alert_title)
            val message = context.getString(R.string.android_region_monitoring_background_permission_missing)
            val openSettingsButtonTitle = context.getString(R.string.permission_disabled_alert_confirm)
            val cancelButtomTitle = context.getString(R.string.permission_disabled_alert_cancel)
            // This uses the appcompat builder, unlike the framework builder in the other alerts.
            // Its show() creates and shows the dialog in one call.
            val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(context).run {
                setTitle(title)
                setMessage(message)
                setPositiveButton(openSettingsButtonTitle) { _, _ ->
                    context.run {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                }
                setNegativeButton(cancelButtomTitle) { dialogInterface, _ -> dialogInterface.dismiss() }
            }
            alertBuilder.show()
        }

        /**
         * showPermissionAdviceMediaAndFiles
         *
         * Alert for direction toward system settings for app privacy toward media and files for app
         *
         */
        @JvmStatic
        fun showPermissionAdviceMediaAndFiles(context: Context){
            val title = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_title)
            val message = context.getString(R.string.image_picker_permission_files_and_media_not_allowed_message)
            val openSettingsButtonTitle = context.getString(R.string.permission_disabled_alert_confirm)
            val cancelButtomTitle = context.getString(R.string.permission_disabled_alert_cancel)
            // Same flow as the background location advice, with the media and files texts.
            val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(context).run {
                setTitle(title)
                setMessage(message)
                setPositiveButton(openSettingsButtonTitle) { _, _ ->
                    context.run {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                }
                setNegativeButton(cancelButtomTitle) { dialogInterface, _ -> dialogInterface.dismiss() }
            }
            alertBuilder.show()
        }

        /**
         * getErrorMessageString
         *
         * Standard error handling for all API
         *
         */
        @JvmStatic
        fun getErrorMessageString(context: Context?, code: ErrorCode): String {
            return if (context != null) {
                // For example UNKNOWN_FORM_ERROR puts 507 into the fail_with_errorcode text.
                String.format(context.getString(R.string.fail_with_errorcode), code.code)
            } else {
                ""
            }
        }
    }

    // MARK: - Alerts for failed calls
    enum class ErrorCode(val code: Int) {
        NO_FORM_RETURNED_ON_UPDATE(505),
        NO_FORM_RETURN_WITH_RESPONSE_REFRESH_CODE(506),
        UNKNOWN_FORM_ERROR(507),
        SURVEY_SUBMIT_FAILED(510),
        MEDICAL_RESULT_LIST_FAILED(515),
        MEDICAL_RESULT_TYPES_FAILED(520),
        PAYMENTS_SESSION_FAILED(530),
        PAYMENTS_ADYEN_SERVICE_MAKE_PAYMENT_CALL_FAILED(531),
        PAYMENTS_ADYEN_SERVICE_MAKE_DETAIL_CALL_FAILED(531),
        DYNAMIC_LIST_REQUEST_OBJECT_LIST(905),
        DYNAMIC_LIST_OPEN_PDF_PDF_DO_NOT_EXIST(302),
        DYNAMIC_LIST_OPEN_PDF_PATH_DO_NOT_EXIST(303),
        DYNAMIC_LIST_OPEN_PDF_DOWNLOAD_FAILED(304),
        TRANSLATION_LANGUAGE_ERROR(700)
    }

    /**
     * interface OnAlertSelectedChoice
     *
     * Protocol for listener for choice in alert modals where options needs to be presented
     *
     */
    interface OnAlertSelectedChoice {
        fun onChoice(any: Any?)
    }
}
