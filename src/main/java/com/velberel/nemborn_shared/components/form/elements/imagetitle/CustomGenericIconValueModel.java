/*
 * Holds the data for an image-and-title form row: a title, image and thumbnail URIs, a local flag,
 * an optional bitmap, a listener for taps and an optional object of type T. Like the header model
 * it takes no input, reporting no view, an empty value and an always-fulfilled requirement.
 */
package com.velberel.nemborn_shared.components.form.elements.imagetitle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;

public class CustomGenericIconValueModel<T> extends BaseViewContainerModel {

    private Uri imageUri;
    // thumbnail - if not specified, set to imageUri
    private Uri thumbnailUri;

    private String title;
    private boolean isLocal;
    private T associatedDataModel;

    // shown by the view when assigned
    private Bitmap bitmap;
    private OnGetContainerModelListener containerModelListener;

    public CustomGenericIconValueModel(String title) {
        this.title = title;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    /**
     * Only the bitmap, not either URI, is read by the image-title view.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public OnGetContainerModelListener getOnGetContainerModelListener() {
        return containerModelListener;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContainerModelListener(OnGetContainerModelListener containerModelListener) {
        this.containerModelListener = containerModelListener;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        // The thumbnail is only filled in while it is still null, so the order of calls matters:
        // setThumbnailUri(t) then setImageUri(i) keeps t, while setImageUri(i1) then
        // setImageUri(i2) leaves the thumbnail at i1.
        if (this.thumbnailUri == null) {
            // use the image, as thumbnail was not provided
            this.setThumbnailUri(imageUri);
        }
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Overwrites any thumbnail, including one copied from the image URI earlier.
     */
    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View getAssociatedView() {
        return null;
    }

    @Override
    public String getInputValue() {
        return "";
    }

    @Override
    public boolean isRequiredfulfilled() {
        return true;
    }
}
