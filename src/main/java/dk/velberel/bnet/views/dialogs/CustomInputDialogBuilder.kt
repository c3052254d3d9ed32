/*
 * Builds an AlertDialog whose custom view, inflated from one layout, shows a message, a text field
 * and a progress bar. The constructors that take text set the title and the view, and the accessor
 * methods then read or change the field and the bar.
 */
package dk.velberel.bnet.views.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import dk.velberel.bnet.R

/**
 * Builds dialogs with a content text, an input field and a progress bar.
 */
class CustomInputDialogBuilder : AlertDialog.Builder {


    /**
     * Set only by initViews, which the one-argument constructor skips, so after that constructor
     * the accessors below throw UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var editText: EditText


    constructor(
        context: Context?,
        themeResId: Int,
        title: String,
        content: String,
        editTextHint: String
    ) : super(
        context,
        themeResId
    ) {
        initContent(title)
        initViews(editTextHint, content)
    }

    constructor(
        context: Context?,
        title: String,
        content: String,
        editTextHint: String
    ) : super(
        context
    ) {
        initContent(title)
        initViews(editTextHint, content)
    }

    constructor(context: Context?) : super(context)


    private fun initContent(title: String) {
        this.setTitle(title)

    }

    private fun initViews(editTextHint: String, content: String) {
        val inflater = LayoutInflater.from(this.context)
        // Inflated without a parent view, because setView attaches it to the dialog.
        val dialogView = inflater.inflate(R.layout.dialog_custom_input, null)

        // Each !! throws NullPointerException if the layout lacks that id.
        val contentView: TextView = dialogView.findViewById<TextView>(R.id.input_dialog_content)!!
        progressBar = dialogView.findViewById<ProgressBar>(R.id.input_dialog_progressbar)!!
        editText = dialogView.findViewById<EditText>(R.id.input_dialog_edit_text)!!


        contentView.text = content
        editText.hint = editTextHint


        setView(dialogView)

    }

    fun getProgressBar(): ProgressBar {
        return progressBar
    }

    fun setInputText(text: String?) {
        editText.setText(text)
    }

    fun getInputValue(): String {
        return editText.text.toString()
    }

    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }

}
