/*
 * A spinner form element that shows a header and a placeholder text over a hidden Spinner, which
 * opens when the whole layout is tapped. With a model, the constructor copies the map's keys and
 * values into the model's lists and fills the spinner with the values. It then restores the saved
 * selection and applies the read-only flag. inputType tells onItemSelected where a selection came
 * from: user picks are stored in the model and reported through onInputChanged, while programmatic
 * ones only update the displayed text. A tap sets USER before opening the spinner, and restoring a
 * selection sets AUTO.
 */
package com.velberel.nemborn_shared.components.form.elements.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomGenericFormSpinnerView extends RelativeLayout implements AdapterView.OnItemSelectedListener {

    private TextView mTvHeader;
    private TextView mTvPlaceholder;
    private Spinner mSpinner;

    /**
     * While AUTO, selection callbacks only change the placeholder text and leave the model and the
     * onInputChanged callback untouched.
     */
    private FormViewInputChangeType inputType = FormViewInputChangeType.AUTO;

    private CustomGenericFormSpinnerModel containerModel;

    public CustomGenericFormSpinnerView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericFormSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Only the header is bound here; with no model, items must be supplied through
     * setSpinnerValues.
     */
    public CustomGenericFormSpinnerView(Context context, String headerText) {
        super(context);
        initViews();
        setHeaderText(headerText);
    }

    public CustomGenericFormSpinnerView(Context context, CustomGenericFormSpinnerModel containerModel) {
        super(context);
        this.containerModel = containerModel;
        // The order matters: initViews creates the widgets, setMapItems fills the model's key list
        // that setCurrentSelectedItem searches, and the listener is attached last.
        initViews();
        setHeaderText(this.containerModel.getHeaderText());
        setMapItems(this.containerModel.getKeyValueMap());
        setCurrentSelectedItem(this.containerModel.getSelectedEntry());
        setSpinnerEnabledStatus(this.containerModel.isReadOnly());
        mSpinner.setOnItemSelectedListener(this);
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_spinner_view, this);
        mTvHeader = findViewById(R.id.textview_header_form_spinner_view);

        mSpinner = findViewById(R.id.spinner_form);
        // The Spinner stays invisible; the placeholder TextView shows the chosen value, and the
        // layout's click listener opens the spinner with performClick.
        mSpinner.setVisibility(View.INVISIBLE);
        mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        // Only the model constructor assigns containerModel before calling initViews, so only it
        // sets the placeholder text from the model.
        if (containerModel != null) {
            mTvPlaceholder.setText(containerModel.getPlaceholderValue());
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while setSpinnerEnabledStatus has disabled the spinner for a
                // read-only model.
                if (!mSpinner.isEnabled()) {
                    return;
                }
                inputType = FormViewInputChangeType.USER;
                mSpinner.performClick();
            }
        });
    }

    private void setCurrentSelectedItem(Pair<String, String> currentSelectedEntry) {
        if (currentSelectedEntry != null) {
            int index = -1;

            // Linear search for the saved key; with keys [a, b, c] and a saved entry ("b", ...),
            // index becomes 1, while an unknown key leaves -1 and the selection unchanged.
            for (int i = 0 ; i < containerModel.getKeyList().size() ; i++) {
                if (containerModel.getKeyList().get(i).equals(currentSelectedEntry.first))
                    index = i;
            }

            if (index != -1) {
                // Marking the change as AUTO keeps the resulting onItemSelected from overwriting
                // the model's selection or firing onInputChanged.
                inputType = FormViewInputChangeType.AUTO;
                mSpinner.setSelection(index);
            }
        }
    }

    private void setHeaderText(String headerText) {
        mTvHeader.setText(headerText);
    }

    private void setMapItems(LinkedHashMap<String, String> newMap) {
        // Values and keys are both taken in map order, so spinner position i shows value i and
        // maps back to key i.
        ArrayList valueList = new ArrayList(newMap.values());
        ArrayList keyList = new ArrayList(newMap.keySet());
        containerModel.setKeyList(keyList);
        containerModel.setValueList(valueList);
        setSpinnerValues(valueList);
    }

    private void setSpinnerEnabledStatus(boolean isReadOnly) {
        mSpinner.setEnabled(!isReadOnly);
        mSpinner.setClickable(!isReadOnly);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // After a tap, inputType stays USER, so later selections are also stored and reported
        // until setCurrentSelectedItem switches it back to AUTO.
        if(inputType == FormViewInputChangeType.USER) {
            String key = (String) containerModel.getKeyList().get(position);
            String value = (String) containerModel.getKeyValueMap().get(key);
            containerModel.setSelectedEntry(new Pair(key, value));
            mTvPlaceholder.setTextColor( getResources().getColor(R.color.generic_form_selected_text));
            mTvPlaceholder.setText(value);
            if (containerModel.getOnInputChanged() != null) {
                containerModel.getOnInputChanged().onUserInputChanged(containerModel, value, inputType);
            }
        } else if(inputType == FormViewInputChangeType.AUTO) {
            String key = (String) containerModel.getKeyList().get(position);
            String value = (String) containerModel.getKeyValueMap().get(key);
            // TextUtils.isEmpty is true for both null and "", so an entry with such a key leaves
            // the placeholder text and color as they were.
            if (!TextUtils.isEmpty(key)) {
                mTvPlaceholder.setTextColor( getResources().getColor(R.color.generic_form_selected_text));
                mTvPlaceholder.setText(value);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * This replaces the view itself as the spinner's listener, so onItemSelected here no longer
     * updates the model or the placeholder.
     */
    public void setItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Each call builds a new adapter, replacing any earlier items; the closed spinner uses the
     * single-line item layout, and the dropdown uses the platform's simple_spinner_dropdown_item.
     */
    public void setSpinnerValues(List<String> values) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.single_line_form_spinner_item, values);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(spinnerArrayAdapter);
    }
}
