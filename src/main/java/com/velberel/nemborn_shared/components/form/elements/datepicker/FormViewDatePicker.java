/*
 * Form row that shows a title and the chosen date, time or date-time, and opens a date picker
 * dialog when tapped. setupView must come first: it stores the FormViewDatePickerModel, inflates a
 * compact or multi-line layout according to the model's style, and writes the title and
 * placeholder. A tap on a writable row builds a FormPickerDateDialog from the model's type,
 * selected date and bounds. Confirming in the dialog writes the date back to the model, notifies
 * the model's input listener and redraws the placeholder.
 */
package com.velberel.nemborn_shared.components.form.elements.datepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.datepicker.FormPickerDateDialog;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldInputDateMeta;
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType;
import com.velberel.nemborn_shared.utils.NBDateUtil;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormViewDatePicker extends FormElementView {
    private Calendar date;
    private FormViewDatePickerModel containerModel;
    private TextView txtTitle;
    private TextView mTvPlaceholder;

    public FormViewDatePicker(@NonNull Context context) {
        super(context);
    }

    /**
     * Reads the model's style, so it depends on setupView having set containerModel. The read-only
     * flag is checked at tap time, so changing it later takes effect without rebinding.
     */
    private void initViews() {
        switch (containerModel.getStyle()) {
            case singleLine:
                inflate(getContext(), R.layout.form_spinner_view_compact, this);
                break;
            case multipleLines:
                inflate(getContext(), R.layout.form_spinner_view, this);
                break;
        }
        mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        txtTitle = findViewById(R.id.textview_header_form_spinner_view);
        NBStyle.textView(mTvPlaceholder, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!getContainerModel(FormViewDatePicker.this).isReadOnly()) {
                    openPicker(FormViewDatePicker.this);
                }
            }
        });

    }

    private void saveInitStateOfChoices() {

    }

    private void setupPicker() {
        FormPickerDateDialog.Model pickerModel = new FormPickerDateDialog.Model(containerModel.getPickerType(), containerModel.getDateSelected(), containerModel.getDateMax(), containerModel.getDateMin(), containerModel);
        FormPickerDateDialog picker = new FormPickerDateDialog(getContext(), pickerModel, new FormPickerDateDialog.OnPickerDateEvent() {
            // Intermediate changes in the dialog are not applied; the model changes only when
            // OnDone fires, so cancelling keeps the previous date.
            @Override
            public void onChange(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialogFragment) {
            }

            @Override
            public void OnCancel(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void OnDone(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialogFragment) {

                // The model is updated first so that the listener and the placeholder refresh both
                // see the new date. The listener gets an empty string rather than the formatted
                // date, and the USER type marks this as a user edit.
                getContainerModel(FormViewDatePicker.this).setDateSelected(model.getSelectedDate());
                dialogFragment.dismiss();
                if (getContainerModel(FormViewDatePicker.this).getOnInputChanged() != null) {
                    getContainerModel(FormViewDatePicker.this).getOnInputChanged().onUserInputChanged(getContainerModel(FormViewDatePicker.this), "", FormViewInputChangeType.USER);
                }
                refreshPlaceholder(FormViewDatePicker.this, getContainerModel(FormViewDatePicker.this).getDateSelected());
            }
        });

        // Shown through the fragment manager supplied by the model, under a fixed tag.
        picker.show(containerModel.getFragmentManager(), "FormViewDatePicker");

    }

    /**
     * Returning true when read-only keeps touches from reaching the child views. This reads
     * containerModel, which is null until setupView has stored one.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.containerModel.isReadOnly();
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> containerModel) {
        // A model of any other type is ignored, so no layout is inflated and the view stays empty.
        if (containerModel instanceof FormViewDatePickerModel) {
            this.containerModel = (FormViewDatePickerModel) containerModel;
            saveInitStateOfChoices();
            initViews();
            setTitle(this.containerModel.getTitle());
            setPlaceholder(this.containerModel.getDateSelected());
        }
    }

    @Override
    public @NonNull
    BaseViewContainerModel<?> getModel() {
        return this.containerModel;
    }

    /**
     * With a date, the pattern comes from the picker type and the device's locale formats: Date
     * uses the date pattern, Time uses the time pattern, and DateTime joins both with a space. For
     * example, a date pattern M/d/yy and a time pattern h:mm a give M/d/yy h:mm a. Any other type
     * falls back to yyyy-MM-dd HH:mm. A null date shows the model's placeholder text in the
     * placeholder colour instead.
     */
    private void setPlaceholder(Date dateSelected) {
        if (dateSelected != null) {
            String pattern = "";
            if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.Date) {
                pattern = ((SimpleDateFormat) android.text.format.DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern();
            } else if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.DateTime) {
                String pattern_time = ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(containerModel.getContext())).toLocalizedPattern();
                String pattern_date = ((SimpleDateFormat) android.text.format.DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern();
                pattern = pattern_date + " " + pattern_time;
            } else if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.Time) {
                pattern = ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(containerModel.getContext())).toLocalizedPattern();
            } else {
                pattern = "yyyy-MM-dd HH:mm";
            }


            String res = NBDateUtil.datePickerDateString(dateSelected, pattern, false);
            mTvPlaceholder.setVisibility(VISIBLE);
            // The colour tells a real selection apart from the placeholder prompt set in the else
            // branch.
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            mTvPlaceholder.setText(res);
        } else {
            mTvPlaceholder.setVisibility(VISIBLE);
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
            mTvPlaceholder.setText(containerModel.getPlaceholderText());
        }
    }

    private void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * Static entry points used by the click listener and the dialog callbacks; each forwards to
     * the instance given.
     */
    public static void refreshPlaceholder(FormViewDatePicker viewDatePicker, Date dateSelected) {
        viewDatePicker.setPlaceholder(dateSelected);
    }

    public static FormViewDatePickerModel getContainerModel(FormViewDatePicker formViewDatePicker) {
        return formViewDatePicker.containerModel;
    }

    public static void openPicker(FormViewDatePicker formViewDatePicker) {
        formViewDatePicker.setupPicker();
    }
}
