/*
 * A form element that shows a title and a remotely loaded image from a
 * CustomGenericIconValueModel, and hands that model to a listener when the element is tapped. The
 * model can be bound either through the model constructor or later through setupView. Both paths
 * inflate the views, set the title, load the thumbnail through the shared Volley ImageLoader, and
 * install a click listener. Each click goes through a static dispatch method to a private notify
 * method, which calls onContainerModelGet with the bound model.
 */
package com.velberel.nemborn_shared.components.form.elements.networkimagetitle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.api.NBAPISingleton;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class CustomGenericFormNetworkImageTitleView extends FormElementView {

    private TextView mTvTitle;
    private NetworkImageView mIvImage;

    /**
     * The bound model, returned by getModel; it is set by the model constructor or by setupView,
     * and stays unset after the context-only constructor.
     */
    private CustomGenericIconValueModel containerModel;

    /**
     * Inflates the views but binds no model, so setupView must supply one before the element shows
     * content or reacts to clicks.
     */
    public CustomGenericFormNetworkImageTitleView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericFormNetworkImageTitleView(Context context, CustomGenericIconValueModel containerModel) {
        super(context);
        this.containerModel = containerModel;
        // initViews must run before setTitle and setImageSrc, because it inflates the layout and
        // looks up mTvTitle and mIvImage, which both setters dereference.
        initViews();
        setTitle(containerModel.getTitle());
        setImageSrc(containerModel);
        setOnClickListener(v -> dispatchModelClick(containerModel, v));
    }

    /**
     * Unlike the other dispatch paths, this one passes the view's current model to the listener
     * given here instead of the model's own listener.
     */
    public static void dispatchEnabledStatusClick(CustomGenericFormNetworkImageTitleView customGenericFormView, OnGetContainerModelListener containerModelListener, View v) {
        customGenericFormView.notifyEnabledStatusClicked(containerModelListener, v);
    }

    public static void dispatchSetupViewClick(CustomGenericFormNetworkImageTitleView customGenericFormView, View v) {
        customGenericFormView.notifySetupViewClicked(v);
    }

    public static void dispatchModelClick(CustomGenericIconValueModel containerModel, View v) {
        notifyModelClicked(containerModel, v);
    }

    private void initViews() {
        inflate(getContext(), R.layout.custom_network_image_title_layout, this);
        mTvTitle = findViewById(R.id.textview_custom_image_title_title);
        mIvImage = findViewById(R.id.imageview_custom_image_title_image);
        NBStyle.textView(mTvTitle, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * The listener is read from the model at click time, so one attached to the model after
     * construction is still the one called.
     */
    private static void notifyModelClicked(CustomGenericIconValueModel containerModel, View v) {
        containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel);
    }

    private void notifyEnabledStatusClicked(OnGetContainerModelListener containerModelListener, View v) {
        containerModelListener.onContainerModelGet(containerModel);
    }

    private void notifySetupViewClicked(View v) {
        containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel);
    }

    /**
     * Only editable elements get a click listener, and it replaces whichever listener the
     * constructor or setupView installed.
     */
    private void setEnabledStatus(boolean isReadOnly, OnGetContainerModelListener onGetContainerModelListener) {
        if (!isReadOnly) {
            setOnClickListener(v -> dispatchEnabledStatusClick(this, onGetContainerModelListener, v));
        }
    }

    private void setImageSrc(CustomGenericIconValueModel containerModel) {
        // The thumbnail URI must be non-null; its string form is given to NetworkImageView, which
        // requests the image through the ImageLoader held by NBAPISingleton.
        String url = containerModel.getThumbnailUri().toString();
        ImageLoader imageLoader = NBAPISingleton.getInstance().getImageLoader();

        mIvImage.setImageUrl(url, imageLoader);
    }

    private void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> containerModel) {
        // A model of any other type is ignored, leaving the previous model, title and image in
        // place.
        if (containerModel instanceof CustomGenericIconValueModel) {
            this.containerModel = (CustomGenericIconValueModel) containerModel;
            // The guard keeps an already inflated view from inflating the layout a second time
            // into itself.
            if (mTvTitle == null) {
                initViews();
            }
            setTitle(this.containerModel.getTitle());
            setImageSrc(this.containerModel);
            // This replaces any earlier click listener; like the constructor's listener, it ends
            // by calling the model's own listener.
            setOnClickListener(v -> dispatchSetupViewClick(this, v));
        }
    }
}
