/*
 * Shows a form field that lets the user pick one or more string choices in a dialog and displays
 * the picked titles as a comma-separated summary. The model holds the live choices; before each
 * dialog opens, the view copies them into choicesInitState so that cancel can put them back, while
 * done keeps them, refreshes the summary and tells the model's input listener. setupView rebuilds
 * the layout for a new model, and a read-only model blocks both the click that opens the dialog
 * and touches meant for child views.
 */
package com.velberel.nemborn_shared.components.form.elements.multipicker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType;
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import java.util.ArrayList;
import java.util.List;

public class FormViewMultiplePicker extends FormElementView {

    private FormViewMultiplePickerModel containerModel;
    private TextView mTvHeader, mTvPlaceholder;
    /**
     * A copy of the model's choices, made with new Choice objects so changes to the live ones do
     * not reach it; stays at its previous value when the model's choices are null.
     */
    private List<FormPickerStringDialog.Choice> choicesInitState;
    private FormViewInputChangeType inputType = FormViewInputChangeType.AUTO;

    public FormViewMultiplePicker(Context context, FormViewMultiplePickerModel containerModel) {
        super(context);
        this.containerModel = containerModel;
        saveInitStateOfChoices();
        initViews();
        setHeaderText(containerModel.getHeaderTitle());
        setPlaceholder(containerModel.getSelectedChoices());
    }

    private void initViews() {
        // The layout depends on the model's style, and the header and placeholder views are looked
        // up in whichever layout was inflated.
        switch (containerModel.getStyle()) {
            case multipleLines:
                inflate(getContext(), R.layout.form_spinner_view, this);
                break;
            case singleLine:
                inflate(getContext(), R.layout.form_spinner_view_compact, this);
                break;
        }
        mTvHeader = findViewById(R.id.textview_header_form_spinner_view);
        mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        NBStyle.textView(mTvHeader, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(mTvPlaceholder, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read-only is checked at click time, so a model that becomes read-only later
                // stops the dialog from opening.
                if (!containerModel.isReadOnly())
                    setupPicker();
            }
        });
    }

    private void saveInitStateOfChoices() {
        List<FormPickerStringDialog.Choice> choices = containerModel.getChoices();
        if (choices != null) {
            // A fresh list is built each time, so after a cancel has made the old snapshot the
            // live list, the next snapshot does not share it.
            choicesInitState = new ArrayList<>();
            for (FormPickerStringDialog.Choice choice: choices) {
                FormPickerStringDialog.Choice newChoice = new FormPickerStringDialog.Choice(
                        choice.getTitle(), choice.getSelected(), choice.getMediaId(),
                        choice.getMediaSource(), choice.getAdditionalObject()
                );
                choicesInitState.add(newChoice);
            }
        }
    }

    private void setHeaderText(String headerText) {
        mTvHeader.setText(headerText);
    }

    private void setPlaceholder(List<FormPickerStringDialog.Choice> choices) {
        String placeholder = "";
        // choices must be non-null. For selected titles "Red" and "Blue" the loop builds "Red",
        // then "Red, Blue"; with none, the placeholder string resource is shown in the placeholder
        // color instead.
        if (choices.size() > 0) {
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            // Collect names and concatenate
            List<String> mValues = new ArrayList<>();
            for (FormPickerStringDialog.Choice c: choices) {
                mValues.add(c.getTitle());
            }

            for (String value: mValues) {
                if(placeholder.length() > 0) {
                    placeholder += ", " + value;
                } else {
                    placeholder += value;
                }
            }
            mTvPlaceholder.setVisibility(VISIBLE);
            mTvPlaceholder.setText(placeholder);
        } else {
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
            mTvPlaceholder.setVisibility(VISIBLE);
            mTvPlaceholder.setText(R.string.generic_form_string_picker_selcted_value_placeholder_text);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true keeps touches from reaching child views while the model is read-only.
        if (containerModel.isReadOnly()) {
            return true;
        } else {
            return false;
        }
    }

    private void setupPicker() {
        inputType = FormViewInputChangeType.USER;
        // Cancel restores the state confirmed when the picker opens, so the snapshot is retaken here.
        saveInitStateOfChoices();
        // The dialog is given the model's live choice list, not the snapshot.
        FormPickerStringDialog.Model pickerModel = new FormPickerStringDialog.Model(
                containerModel.getSingleSelection(),
                containerModel.getChoices(),
                containerModel
        );
        // Setup picker
        FormPickerStringDialog featurePickerDialog =
                new FormPickerStringDialog(getContext(), pickerModel, new FormPickerStringDialog.OnStringPickerEvent() {
                    @Override
                    public void onCancel(@NonNull FormPickerStringDialog.Model stringPickerModel, @NonNull DialogFragment dialogFragment) {
                        // Reset current state of choice such that CANCEL has no effect on the current state of Choice
                        containerModel.setChoices(choicesInitState);
                        // need this to invalidate
                        setPlaceholder(containerModel.getSelectedChoices());
                        dialogFragment.dismiss();
                    }

                    @Override
                    public void onChange(@NonNull FormPickerStringDialog.Model stringPickerModel, @NonNull DialogFragment dialogFragment) {
                    }

                    @Override
                    public void onDone(@NonNull List<FormPickerStringDialog.Choice> list, @NonNull FormPickerStringDialog.Model model, @NonNull FormPickerStringDialog pickerDialog) {
                        // need this to invalidate
                        setPlaceholder(containerModel.getSelectedChoices());
                        pickerDialog.dismiss();
                        // The listener is optional and receives an empty string as the value, so
                        // the picked choices have to be read from the model.
                        if (containerModel.getOnInputChanged() != null) {
                            containerModel.getOnInputChanged().onUserInputChanged(containerModel, "", FormViewInputChangeType.USER);
                        }
                    }
                });
        // Requires the model to supply a fragment manager; the tag names this dialog within it.
        featurePickerDialog.show(containerModel.getFragmentManager(), "form_view_multiple_picker");
    }

    //region Base Methods

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> viewModel) {
        if (viewModel instanceof FormViewMultiplePickerModel) {
            this.containerModel = (FormViewMultiplePickerModel) viewModel;
            saveInitStateOfChoices();
            // initViews inflates a fresh layout, so the old one is removed first or both would
            // stay in the view.
            removeAllViews();
            initViews();
            setHeaderText(containerModel.getHeaderTitle());
            setPlaceholder(containerModel.getSelectedChoices());
        }
    }
    //endregion
}
