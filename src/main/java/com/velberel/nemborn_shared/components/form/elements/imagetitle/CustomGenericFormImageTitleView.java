/*
 * Shows a tappable form row with an image and a title taken from a CustomGenericIconValueModel.
 * Setting up, either through the model constructor or setupView, fills the title, shows the
 * model's bitmap if it has one, and makes a click pass the current model to the listener stored in
 * that model.
 */
package com.velberel.nemborn_shared.components.form.elements.imagetitle;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomGenericFormImageTitleView extends FormElementView {

    private TextView mTvTitle;
    private ImageView mIvImage;
    private CustomGenericIconValueModel containerModel;

    public CustomGenericFormImageTitleView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericFormImageTitleView(Context context, CustomGenericIconValueModel containerModel) {
        super(context);
        this.containerModel = containerModel;
        initViews();
        setTitle(containerModel.getTitle());
        setImageSrc(containerModel);
        // The listener is fetched from the model at click time, so one set on the model after
        // construction is still used.
        setOnClickListener(view -> containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel));
    }

    private void initViews() {
        // Each call inflates the layout again, so setupView only calls this while mTvTitle is
        // still unset.
        inflate(getContext(), R.layout.custom_image_title_layout, this);
        mIvImage = findViewById(R.id.imageview_custom_image_title_image);
        mTvTitle = findViewById(R.id.textview_custom_image_title_title);
        NBStyle.textView(mTvTitle, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
    }

    //region adjust UI
    private void setEnabledStatus(boolean isEnabled, OnGetContainerModelListener listener) {
        if (!isEnabled) {
            setOnClickListener(view -> listener.onContainerModelGet(containerModel));
        }
    }

    private void setImageSrc(CustomGenericIconValueModel model) {
        // With no bitmap the image view is left unchanged, so a view given a new model in
        // setupView keeps whatever image it showed before.
        if (model.getBitmap() != null) {
            mIvImage.setImageBitmap(model.getBitmap());
        }
    }

    private void setTitle(String title) {
        mTvTitle.setText(title);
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
        if (viewModel instanceof CustomGenericIconValueModel) {
            this.containerModel = (CustomGenericIconValueModel) viewModel;
            if (mTvTitle == null) {
                initViews();
            }
            setTitle(containerModel.getTitle());
            setImageSrc(containerModel);
            // Replacing the listener here ties clicks to the newly assigned model instead of the
            // one from construction.
            setOnClickListener(view -> containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel));
        }
    }
    //endregion
}
