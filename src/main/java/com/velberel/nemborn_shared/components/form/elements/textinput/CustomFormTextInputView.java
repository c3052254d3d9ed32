/*
 * Shows a header label above a text field. Every constructor inflates the layout first, because
 * each setter touches the child views found there. The constructors then differ only in which
 * setters they call: header, input type or a text watcher. Both the header and the field get the
 * same light, normal-size styling.
 */
package com.velberel.nemborn_shared.components.form.elements.textinput;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomFormTextInputView extends RelativeLayout {

    private EditText mEtFormInput;
    private TextView mTvFormItemHeader;


    public CustomFormTextInputView(Context context) {
        super(context);
        initViews();
    }

    public CustomFormTextInputView(Context context, @Nullable AttributeSet attributeSet){
        super(context, attributeSet);
        initViews();
    }

    public CustomFormTextInputView(Context context, String formItemHeaderText){
        super(context);
        initViews();
        setHeaderText(formItemHeaderText);
    }

    public CustomFormTextInputView(Context context, String formItemHeaderText, int inputType){
        super(context);
        initViews();
        setHeaderText(formItemHeaderText);
        setInputType(inputType);
    }

    public CustomFormTextInputView(Context context, String formItemHeaderText, TextWatcher textWatcher){
        super(context);
        initViews();
        setHeaderText(formItemHeaderText);
        addEditTextListener(textWatcher);
    }

    private void initViews(){
        View.inflate(getContext(), R.layout.form_input_view, this);
        mEtFormInput = findViewById(R.id.edittext_form_input);
        mTvFormItemHeader = findViewById(R.id.textview_header_form_input_view);

        // Masks out only the underline bit and keeps every other paint flag.
        mEtFormInput.setPaintFlags(mEtFormInput.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));

        NBStyle.textView(mEtFormInput, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(mTvFormItemHeader, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    public void setHeaderText(String formItemHeaderText){
        mTvFormItemHeader.setText(formItemHeaderText);
    }

    /**
     * Set the input type for the value.
     * @param inputType Int. Input type
     */
    public void setInputType(int inputType){
        // The value replaces the whole input type, so the caller must combine class and variation
        // flags, for example TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
        mEtFormInput.setInputType(inputType);
    }

    public void setText(String text){
        mEtFormInput.setText(text);
    }

    private void addEditTextListener(TextWatcher textWatcher){
        // Watchers pile up: each call adds one more, and none is ever removed here.
        mEtFormInput.addTextChangedListener(textWatcher);
    }

    /**
     * Public way to attach a watcher on views that were built without the watcher constructor.
     */
    public void setInputWatcher(TextWatcher textWatcher){
        addEditTextListener(textWatcher);
    }

    public EditText getFormInputView(){
        return mEtFormInput;
    }

    public String getInputText(){
        // Reads the live field contents; an empty field gives "".
        return mEtFormInput.getText().toString();
    }
}
