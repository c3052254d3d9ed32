/*
 * Provides a form text field made of a header label and a prefix-capable edit text, configured
 * from a CustomGenericTextInputModel and reporting each accepted edit back to that model. On every
 * edit the CustomTextWatcher takes one of two paths. If the model has a whole-string validation,
 * it runs ValidationMananger, colors the text and stores it. Otherwise it applies per-character
 * rules: it removes a typed character of the wrong kind, auto-appends or removes Insert
 * characters, colors the text by minimum length and stores the text, or null when that check
 * fails. containerModel must be set before initViews, because it picks the layout from the model's
 * uiType.
 */
package com.velberel.nemborn_shared.components.form.elements.textinput

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputTextMeta
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener
import com.velberel.nemborn_shared.components.form.models.inputvalidation.CharActionType
import com.velberel.nemborn_shared.components.form.models.inputvalidation.CharInputType
import com.velberel.nemborn_shared.components.form.models.inputvalidation.InputCharValidationFormat
import com.velberel.nemborn_shared.components.form.models.inputvalidation.InputFieldValidationFormat
import com.velberel.nemborn_shared.components.prefixsuffix.PrefixSuffixEditText
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.velberel.nemborn_shared.utils.validation.ValidationMananger

/**
 * TextInputView is a compound view that allows for custom text input,
 * with optional per-character validation.
 */
class CustomGenericTextInputView : FormElementView {

    /**
     * Passed to onUserInputChanged: value_changed after each accepted edit, did_end_editing when
     * the field loses focus.
     */
    enum class CallbackType {
        value_changed, did_end_editing
    }

    private var mTvFormItemHeader: TextView? = null
    private var mEtFormInput: PrefixSuffixEditText? = null
    /**
     * Set only by handleSetTextColor; while false, afterTextChanged stores null as the model's
     * inputText instead of the typed text.
     */
    private var isValidated: Boolean = true // user text input with validation
    private var containerModel: CustomGenericTextInputModel<*>? = null
    private var listener: OnGetContainerModelListener? = null

    /**
     * A null context throws at the !! in every constructor; without a model, initViews uses
     * form_input_view and all validation stays off.
     */
    constructor(context: Context?) : super(context!!) {
        this.initViews()
    }

    constructor(context: Context?, attributeSet: AttributeSet?)  : super(context!!, attributeSet) {
        this.initViews()
        this.addEditTextListener(CustomTextWatcher())
    }

    /**
     * The caller's watcher is attached instead of CustomTextWatcher, so no validation or model
     * callbacks run for this view.
     */
    constructor(context: Context?, formItemText: String?, watcher: TextWatcher) : super(context!!) {
        this.initViews()
        this.setHeaderText(formItemText)

        this.addEditTextListener(watcher)
    }

    constructor(context: Context?, formItemText: String?) : super(context!!) {
        this.initViews()
        this.addEditTextListener(CustomTextWatcher())
        this.setHeaderText(formItemText)
    }

    /**
     * The fields are assigned before initViews so the layout choice sees the model's uiType. The
     * text is set before setIsInputEnabled attaches the watcher, so the initial text fires no
     * callback.
     */
    constructor(context: Context?, containerModel: CustomGenericTextInputModel<*>, listener: OnGetContainerModelListener?) : super(context!!) {
        this.containerModel = containerModel
        this.listener = listener
        this.initViews()
        this.setHeaderText(containerModel.headerText)
        this.setInputText(containerModel.inputText)
        this.setIsInputEnabled(containerModel.isReadOnly)
        this.setInputValidationFormat(containerModel.validationFormat)
        this.setInputType(containerModel.inputType)

        // Only this constructor installs the focus listener; losing focus reports did_end_editing
        // as an AUTO change.
        mEtFormInput?.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                this.callback(FormViewInputChangeType.AUTO, CallbackType.did_end_editing)
            }
        }
    }

    override fun getModel(): BaseViewContainerModel<*>? {
        return this.containerModel
    }

    /**
     * Changes the Form Item input type.
     * @param inputType The input type of the Edit Text (for example: InputType.TYPE_CLASS_TEXT)
     */
    fun setInputType(inputType: Int?) {
        // When per-character validation is on, the requested type is replaced with plain text so
        // that letters and the Insert symbols can be typed; the watcher then decides what stays.
        if (inputType == null) { return }
        
        // InputType needs to be set to text type if validation is enabled
        if (this.isUsingInputCharValidation()) {
            mEtFormInput?.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            mEtFormInput?.inputType = inputType
        }

        // Multiline option if not a multi-line type
        val setSingleLine = ((this.containerModel?.inputType ?: 0) and InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0
        // Reads the model's inputType, not the parameter. TYPE_CLASS_TEXT |
        // TYPE_TEXT_FLAG_MULTI_LINE gives a non-zero AND, so the field becomes multi-line; with no
        // model the value 0 gives single line.
        mEtFormInput?.setSingleLine(setSingleLine)
    }

    /**
     * Set the header text of the form item
     * @param headerText The text to set as the header
     */
    fun setHeaderText(headerText: String?) {
        containerModel?.headerText = headerText
        mTvFormItemHeader?.text = headerText
    }

    /**
     * setText fires the attached watchers, so with CustomTextWatcher attached this goes through
     * validation and reports a USER change.
     */
    fun setText(textInContent: String?) {
        mEtFormInput?.setText(textInContent)
    }

    /**
     * Called when binding a model to the view.
     * @param model The model to bind
     */
    override fun setupView(model: BaseViewContainerModel<*>) {
        // Models of any other type are ignored and the current views stay as they are.
        if (model is CustomGenericTextInputModel<*>) {
            this.containerModel = model

            // Re-inflating lets a new uiType pick a different layout. Listeners attached to the
            // old edit text are dropped with it, and setIsInputEnabled attaches a new watcher.
            this.removeAllViews()
            this.initViews()
            this.setHeaderText(this.containerModel?.headerText)
            this.setInputText(this.containerModel?.inputText)
            // A null model flag counts as editable.
            this.setIsInputEnabled(this.containerModel?.isReadOnly ?: false)
            this.setInputValidationFormat(this.containerModel?.validationFormat)
            this.setInputType(this.containerModel?.inputType)
        }
    }

    private fun addEditTextListener(textWatcher: TextWatcher) {
        mEtFormInput?.addTextChangedListener(textWatcher)
    }

    /**
     * A null prefix leaves any prefix already set.
     */
    private fun applyPrefix(prefix: String?) {
        if (prefix != null) {
            mEtFormInput?.setPrefix(prefix)
        }
    }

    /**
     * The model's own onInputChanged hears first, then the listener receives the model; with a
     * null model only the listener is called, and it gets null.
     */
    private fun callback(updateType: FormViewInputChangeType, callbackType: CallbackType) {
        this.containerModel?.onInputChanged?.onUserInputChanged(this.containerModel, callbackType, updateType)
        this.listener?.onContainerModelGet(containerModel)
    }

    /**
     * Prevent the user from selecting/copying/pasting text
     */
    private fun disableActionMode() {
        mEtFormInput?.isLongClickable = false
    }

    /**
     * Matches on each entry's charIndex attribute, not its list position, and returns the first
     * match, or null.
     */
    private fun getValidationCharByIndexAttribute(charIndex: Int, charValidationList: List<InputCharValidationFormat>): InputCharValidationFormat? {
        charValidationList.forEach {
            if (it.charIndex == charIndex) {
                return it
            }
        }
        return null
    }

    /**
     * charIndex is the index of the character just typed, i.e. the cursor minus one. The guard
     * only handles indices below size - 1, so a rule for charIndex + 1 can exist. When adding, an
     * Insert rule at the next position appends its character; with an Insert rule at index 2,
     * typing the second character gives "12" plus that symbol. The edit re-enters the watcher.
     */
    private fun handleAutoInputs(editable: Editable, oldText: String, charIndex: Int) {
        if (this.isUsingInputCharValidation()) {
            val inputValidations = containerModel?.validationFormat?.inputCharValidationFormats ?: return

            if (charIndex < 0 || charIndex >= inputValidations.size - 1) {
                // invalid char index
                return
            }

            // Equal lengths, such as a one-character replacement, take the deleting branch.
            val isAdding = editable.toString().length > oldText.length
            if (isAdding) {
                val nextChar = getValidationCharByIndexAttribute(charIndex + 1, inputValidations)
                if (nextChar != null && nextChar.charActionType == CharActionType.Insert && nextChar.insertChar != null) {
                    editable.append(nextChar.insertChar)
                }
            } else {
                // After a backspace from "12/" to "12", the cursor is at 2 and charIndex is 1.
                // Rule 2 is Insert, so the last character is also removed, leaving "1".
                val curChar = getValidationCharByIndexAttribute(charIndex + 1, inputValidations)
                if (curChar != null && curChar.charActionType == CharActionType.Insert) {
                    val editTextLength = mEtFormInput?.text?.length ?: 0
                    if (editTextLength > 0) {
                        mEtFormInput?.text?.delete(editTextLength - 1, editTextLength)
                    }
                }
            }
        }
    }

    /**
     * Colors the input according to the minimum length of the validation format.
     */
    private fun handleSetTextColor() {
        // Does nothing unless maxLength, minLength and both colors are all set. Colors are stored
        // without the '#', so "FF0000" parses as "#FF0000". With minLength 4, the text "123" gets
        // the failed color and isValidated becomes false.
        val formatAttributes = this.containerModel?.validationFormat

        if (formatAttributes != null) {
            val maxLength = formatAttributes.maxLength
            val minLength = formatAttributes.minLength
            val validationFailedColor = formatAttributes.failedValidationColor
            val validationPassedColor = formatAttributes.successfulValidationColor

            if (maxLength == null || validationFailedColor == null || validationPassedColor == null || minLength == null) {
                return
            }

            if ((mEtFormInput?.length() ?: 0) < minLength) {
                mEtFormInput?.setTextColor(Color.parseColor("#$validationFailedColor"))
                isValidated = false
            } else {
                mEtFormInput?.setTextColor(Color.parseColor("#$validationPassedColor"))
                isValidated = true
            }
        }
    }

    /**
     * Inflates the layout for the current UI type and styles the views.
     */
    private fun initViews() {
        // Check if it is single row
        val isSingleRow = containerModel?.uiType == FormFieldInputTextMeta.FormFieldInputTextType.single_row
        // With no model, or a uiType other than single_row, the standard layout is used.
        val layoutToUse = if (isSingleRow) { R.layout.form_input_view_single_row } else { R.layout.form_input_view }

        // Load the form view layout
        View.inflate(context, layoutToUse, this)

        // Set the view references
        mEtFormInput = findViewById(R.id.edittext_form_input)
        // Both views are looked up in the layout just inflated into this view; setupView relies on
        // this after removeAllViews.
        mTvFormItemHeader = findViewById(R.id.textview_header_form_input_view)

        // to remove the bar from below the text view
        mEtFormInput?.setHintTextColor(resources.getColor(R.color.generic_form_placeholder_text))
        mEtFormInput?.background = null
        mEtFormInput?.setTextColor(resources.getColor(R.color.generic_form_selected_text))

        // If either view is missing from the layout, the styling that follows is skipped.
        NBStyle.textView(mEtFormInput ?: return, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        NBStyle.textView(mTvFormItemHeader ?: return, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
    }

    /**
     * An empty rule list counts as no per-character validation.
     */
    private fun isUsingInputCharValidation(): Boolean {
        val inputValidations = containerModel?.validationFormat?.inputCharValidationFormats
        return inputValidations != null && inputValidations.count() > 0
    }

    /**
     * Removes the last character in the edit text field
     */
    private fun removeLastChar() {
        val et: EditText? = mEtFormInput
        val str: String = et?.text.toString()
        // setText runs the watchers again on the shortened text; afterwards the cursor moves to
        // the end.
        mEtFormInput?.setText(str.substring(0, str.length - 1))
        et?.text?.length?.let { mEtFormInput?.setSelection(it) }
    }

    /**
     * Sets the initial text inside of the [EditText]
     */
    private fun setInputText(value: String?) {
        mEtFormInput?.setText(value)
    }

    /**
     * Sets the format for which the validations should be used.
     */
    private fun setInputValidationFormat(format: InputFieldValidationFormat?) {
        // With any format set, a tap moves the cursor to the end. Rules are indexed by cursor
        // position and Insert characters are appended at the end, so edits stay at the end.
        if (format != null) {
            mEtFormInput?.setOnClickListener {
                val length = mEtFormInput?.text?.length
                if (length != null) {
                    mEtFormInput?.setSelection(length)
                }
            }
        }

        // handleSetTextColor and setupEditTextHint read the model's validationFormat, not only the
        // format parameter.
        disableActionMode()
        handleSetTextColor()
        setupEditTextHint(format?.inputCharValidationFormats)
        setupEditTextLength(format?.maxLength)
        applyPrefix(format?.insertPrefix)
    }

    /**
     * Sets whether or not the [EditText] should be enabled for user input.
     */
    private fun setIsInputEnabled(isReadOnly: Boolean) {
        // Each call with false attaches another CustomTextWatcher to the current edit text.
        mEtFormInput?.isEnabled = !isReadOnly
        if (!isReadOnly) {
            this.addEditTextListener(CustomTextWatcher())
        }
    }

    /**
     * Builds a pattern hint: an Insert rule adds its character, a Validate rule adds 'x', and
     * other actions add nothing. For example, Validate, Validate, Insert '-', Validate gives
     * "xx-x".
     */
    private fun setupEditTextHint(charList: List<InputCharValidationFormat>?) {
        if (isUsingInputCharValidation()) {
            val hintBuilder = StringBuilder()
            val formatList = charList ?: emptyList()
            formatList.forEach {
                val charAction = it.charActionType
                val insertChar = it.insertChar

                if (charAction == CharActionType.Insert) {
                    insertChar?.let { char -> hintBuilder.append(char) }
                } else if (charAction == CharActionType.Validate) {
                    hintBuilder.append('x')
                }
            }

            mEtFormInput?.hint = hintBuilder.toString()
        }
    }

    /**
     * Sets the max character count that can be added to the [EditText].
     */
    private fun setupEditTextLength(maxLength: Int?) {
        // Replaces every existing input filter with one length filter; null leaves the filters
        // unchanged.
        if (maxLength != null) {
            // maxLength attribute
            mEtFormInput?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
    }

    /**
     * Uses the same index range as handleAutoInputs, so indices from size - 1 upward are never
     * rejected.
     */
    private fun shouldIgnoreLastInput(charIndex: Int): Boolean {
        if (!isUsingInputCharValidation()) {
            return false
        }

        val inputValidations = containerModel?.validationFormat?.inputCharValidationFormats ?: return false

        if (charIndex < 0 || charIndex >= inputValidations.size - 1) {
            // invalid char index
            return false
        }

        val curCharValidation = getValidationCharByIndexAttribute(charIndex, inputValidations)
        val inputText = mEtFormInput?.text.toString()
        // Reads the last character of the whole text. charIndex >= 0 means the cursor is at 1 or
        // more, so the text is not empty here.
        val inputTextLastChar: Char = inputText[inputText.length - 1]

        // Numeric rejects a non-digit and NonNumeric rejects a digit; any other rule type or no
        // rule accepts the input.
        when (curCharValidation?.charInputIndex) {
            CharInputType.Numeric -> {
                return !inputTextLastChar.isDigit()
            }
            CharInputType.NonNumeric -> {
                return inputTextLastChar.isDigit()
            }
            else -> {}
        }

        return false
    }

    /**
     * Records text snapshots at each stage. previousText, taken before each change, lets
     * handleAutoInputs tell additions from deletions.
     */
    inner class CustomTextWatcher : TextWatcher {
        var afterTextChanged = ""
        var beforeTextChanged = ""
        var onTextChanged = ""
        var previousText = ""

        init {
            previousText = mEtFormInput?.text.toString()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {
            this.beforeTextChanged = mEtFormInput?.text.toString()
            this.previousText = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            this.onTextChanged = mEtFormInput?.text.toString()
        }

        override fun afterTextChanged(s: Editable) {
            val validation = containerModel?.validation

            // handle validation model if set
            if (validation != null) {
                val inputString = mEtFormInput?.text.toString()

                // When the model carries a validation, only this whole-string check runs and the
                // per-character rules are skipped.
                val validationResult = ValidationMananger.validate(validation, inputString, context)
                val validationResultIsValid = ValidationMananger.isValid(validationResult)

                val viewColor = if (validationResultIsValid) {
                    containerModel?.validation?.colorValidationConfirmed
                } else {
                    containerModel?.validation?.colorValidationFailed
                }

                // The color string is normalized to a single leading '#': "0xFF0000" and "#FF0000"
                // both become "#FF0000". With no color configured the text keeps its color.
                viewColor?.let { mEtFormInput?.setTextColor(Color.parseColor("#${it.replace("0x", "").replace("#", "")}")) }
                // The text is stored and reported whether or not it passed validation; only the
                // color shows the result.
                containerModel?.inputText = s.toString()
                this@CustomGenericTextInputView.callback(FormViewInputChangeType.USER, CallbackType.value_changed)
                return
            }

            // Index of the character just typed; a null cursor skips both the checks and the
            // callback.
            val index = mEtFormInput?.selectionStart?.let { it - 1 }

            if (index != null) {
                if (shouldIgnoreLastInput(index)) {
                    // A rejected character is removed with no callback in this pass; the setText
                    // in removeLastChar runs the watcher again on the shortened text.
                    removeLastChar()
                } else {
                    handleSetTextColor()
                    handleAutoInputs(s, this.previousText, index)
                    if (isValidated) {
                        // s is the live editable, so it already holds any character
                        // handleAutoInputs appended.
                        containerModel?.inputText = s.toString()
                    } else {
                        containerModel?.inputText = null
                    }

                    this@CustomGenericTextInputView.callback(FormViewInputChangeType.USER, CallbackType.value_changed)
                }
            }

            // update text vars
            this.afterTextChanged = mEtFormInput?.text.toString()
        }
    }

    companion object {
        private const val TAG = "TextInputView"
    }
}
