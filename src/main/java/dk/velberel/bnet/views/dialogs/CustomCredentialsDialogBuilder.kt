/*
 * The init block creates a content text and three inputs, stacks them in a padded vertical layout
 * and sets that layout as the dialog's view. One shared text watcher is attached to all three
 * inputs, so any edit calls notifyListener. notifyListener sends the trimmed username and the
 * first password as a new CredentialsModel, and the repeat field is never sent. The caller reads
 * isInputValid before accepting the input, and each read also sets or clears the error on the
 * repeat field. setUsernameValue fills the username field, which also reaches the listener through
 * the watcher.
 */
package dk.velberel.bnet.views.dialogs

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.velberel.nemborn_shared.components.form.elements.CredentialsModel
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener
import dk.velberel.bnet.R

/**
 * Builds a dialog asking for a username and a password typed twice. Every change is handed to the
 * listener as a [CredentialsModel]; [isInputValid] tells whether the input may be sent.
 */
class CustomCredentialsDialogBuilder(
    context: Context,
    title: String,
    content: String,
    private val listener: OnGetContainerModelListener
) : AlertDialog.Builder(context) {

    private val usernameInput: EditText
    private val passwordInput: EditText
    private val repeatPasswordInput: EditText

    init {
        setTitle(title)

        val contentView = TextView(this.context)
        usernameInput = EditText(this.context)
        // The username is plain text; both password fields combine the text class with the
        // password variation, so their input is masked.
        usernameInput.inputType = InputType.TYPE_CLASS_TEXT
        usernameInput.hint = this.context.getString(R.string.more_menu_user_administration_create_user_username)
        passwordInput = EditText(this.context)
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordInput.hint = this.context.getString(R.string.more_menu_user_administration_create_user_password)
        repeatPasswordInput = EditText(this.context)
        repeatPasswordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        repeatPasswordInput.hint = this.context.getString(R.string.more_menu_user_administration_create_user_password)
        contentView.text = content

        // 16 dp in pixels, for example 32 px at a density of 2.0; the bottom is left unpadded.
        val padding = (16 * this.context.resources.displayMetrics.density).toInt()
        val dialogView = LinearLayout(this.context)
        dialogView.orientation = LinearLayout.VERTICAL
        dialogView.setPadding(padding, padding, padding, 0)
        dialogView.addView(contentView)
        dialogView.addView(usernameInput)
        dialogView.addView(passwordInput)
        dialogView.addView(repeatPasswordInput)

        // Edits in the repeat field also notify the listener, even though only the username and
        // the first password are passed on.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                notifyListener()
            }
        }
        usernameInput.addTextChangedListener(watcher)
        passwordInput.addTextChangedListener(watcher)
        repeatPasswordInput.addTextChangedListener(watcher)

        setView(dialogView)
    }

    /**
     * True when a username and a password of at least MIN_PASSWORD_LENGTH characters are given and
     * the password is repeated exactly.
     * Otherwise the repeat field shows the validation message.
     */
    val isInputValid: Boolean
        get() {
            val username = usernameInput.text.toString().trim()
            val password = passwordInput.text.toString()
            // Example: username " ann " with password "abcdefgh" repeated exactly is valid, while
            // a 7-character password fails. The password is not trimmed, so a trailing space must
            // be repeated too.
            val valid = username.isNotEmpty() && password.length >= MIN_PASSWORD_LENGTH && password == repeatPasswordInput.text.toString()
            // Reading the property has a side effect: a failing read shows the message on the
            // repeat field, and a passing read clears it.
            repeatPasswordInput.error = if (valid) null else context.getString(R.string.login_nemid_create_user_username_password_validation_error_message)
            return valid
        }

    fun setUsernameValue(username: String) {
        // setText triggers the watcher, so the listener receives the prefilled username right
        // away.
        usernameInput.setText(username)
    }

    private fun notifyListener() {
        // A new model is created on each change, so a listener that keeps an earlier one does not
        // see later edits.
        listener.onContainerModelGet(CredentialsModel(usernameInput.text.toString().trim(), passwordInput.text.toString()))
    }

    private companion object {
        const val MIN_PASSWORD_LENGTH = 8
    }
}
