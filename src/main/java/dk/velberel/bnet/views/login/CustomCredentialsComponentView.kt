/*
 * Inflates the credentials layout into itself and looks up the four views it controls. One text
 * watcher on both fields calls reportCredentials, which refreshes a single CredentialsModel and
 * passes it to the container listener when one is set. Setting that listener reports at once, so
 * it starts with what is already typed. The labels and the styling are applied separately:
 * refreshText runs at construction and again on request, and styleUI runs only when the owner
 * calls it.
 */
package dk.velberel.bnet.views.login

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velberel.nemborn_shared.components.form.elements.CredentialsModel
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener
import com.velberel.nemborn_shared.utils.style.NBStyle
import dk.velberel.bnet.R

/**
 * The login form's username and password fields, the forgot-password link and the small biometric
 * icon. Every edit hands the current username and password to the container listener as a
 * CredentialsModel; a click on the forgot-password link goes to the container click listener.
 */
class CustomCredentialsComponentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val etUsername: EditText
    private val etPassword: EditText
    private val tvForgotPassword: TextView
    /**
     * Public, so the owner can show, hide and handle the biometric icon itself.
     */
    val ivBiometric: ImageView
    /**
     * The same model instance is refilled and handed over on every report, so a listener that
     * keeps it sees the later values.
     */
    private val model = CredentialsModel()
    private var containerListener: OnGetContainerModelListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.custom_view_credentials_container, this, true)
        // The non-null assertions make construction fail if the inflated layout lacks one of these
        // ids.
        etUsername = findViewById<EditText>(R.id.textinput_credentials_username)!!
        etPassword = findViewById<EditText>(R.id.textinput_credentials_password)!!
        tvForgotPassword = findViewById<TextView>(R.id.textview_login_forgot_password)!!
        ivBiometric = findViewById<ImageView>(R.id.imageview_credentials_biometric)!!
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = reportCredentials()
        }
        etUsername.addTextChangedListener(watcher)
        etPassword.addTextChangedListener(watcher)
        refreshText()
    }

    fun setOnContainerGetListener(listener: OnGetContainerModelListener) {
        containerListener = listener
        // Reports at once, so the listener gets values typed or set before it was attached, such
        // as a prefilled username.
        reportCredentials()
    }

    fun setContainerOnClickListener(listener: View.OnClickListener) {
        tvForgotPassword.setOnClickListener(listener)
    }

    fun setUsername(username: String) {
        // setText fires the watcher, so the listener gets the new username.
        etUsername.setText(username)
    }

    fun clearTextValues() {
        // Each setText fires the watcher, so the listener gets two reports, and the last one has
        // both values empty.
        etUsername.setText("")
        etPassword.setText("")
    }

    /** Reloads the labels, so that a change of language shows. */
    fun refreshText() {
        etUsername.hint = context.getString(R.string.new_login_username)
        etPassword.hint = context.getString(R.string.new_login_password)
        tvForgotPassword.text = context.getString(R.string.new_login_forgot_password)
    }

    fun styleUI() {
        NBStyle.textView(etUsername, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        NBStyle.textView(etPassword, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        NBStyle.textView(tvForgotPassword, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.login_forgot_button)
    }

    private fun reportCredentials() {
        // The username is trimmed, while the password is kept as typed.
        model.username = etUsername.text.toString().trim()
        model.password = etPassword.text.toString()
        containerListener?.onContainerModelGet(model)
    }
}
