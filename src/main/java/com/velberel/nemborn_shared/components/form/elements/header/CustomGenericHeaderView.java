/*
 * Shows a form header as a single inflated text view whose look follows the style of a
 * CustomGenericHeaderModel. Both the model constructor and setupView store the model before
 * calling initViews, because initViews reads the style from it, and only then fill in the text
 * with setHeaderText.
 */
package com.velberel.nemborn_shared.components.form.elements.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomGenericHeaderView extends FormElementView {

    private TextView tvHeaderText;
    private CustomGenericHeaderModel containerModel;

    //region Ctor
    public CustomGenericHeaderView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomGenericHeaderView(Context context, String headerText) {
        super(context);
        initViews();
        setHeaderText(headerText);
    }

    public CustomGenericHeaderView(Context context, CustomGenericHeaderModel model) {
        super(context);
        // Stored before initViews so the Subheader check sees this model.
        this.containerModel = model;
        initViews();
        setHeaderText(model.getHeaderText());
    }
    //endregion

    private void initViews() {
        // Inflating only once lets setupView call initViews again on a reused view without adding
        // a second copy of the layout, while the styling below is still reapplied for the new
        // model.
        if (tvHeaderText == null) {
            inflate(getContext(), R.layout.form_header_view, this);
            tvHeaderText = findViewById(R.id.textview_generic_form_show_header);
        }

        // without a model the default header style is applied
        if (containerModel != null && containerModel.getStyle() == CustomGenericHeaderModel.HeaderStyle.Subheader) {
            NBStyle.textView(tvHeaderText, NBStyle.Weight.regular, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
            NBStyle.backgroundColor(tvHeaderText, NBStyle.Color.fragment_background);
        } else {
            NBStyle.textView(tvHeaderText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_colored_backgroound);
            NBStyle.backgroundColor(tvHeaderText, NBStyle.Color.old_form_headers);
        }
    }

    //region Adjust UI
    private void setHeaderText(String headerText) {
        // Requires initViews to have run, since tvHeaderText is only assigned there.
        tvHeaderText.setText(headerText);
    }
    //endregion

    //region Base Methods

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> viewModel) {
        // Models of any other type are ignored, and the view keeps its current model, text and
        // style.
        if (viewModel instanceof CustomGenericHeaderModel) {
            this.containerModel = (CustomGenericHeaderModel) viewModel;
            initViews();
            setHeaderText(containerModel.getHeaderText());
        }
    }
    //endregion
}
