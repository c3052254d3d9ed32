/*
 * Data holder for an avatar row: the name shown, an image URL, a full name, a description line, an
 * arrow-visibility flag and an optional associated data object. The constructor sets only the
 * display name and image URL, so full name, description and associated model stay null and the
 * arrow stays hidden until they are set. CustomAvatarView reads these values when it is built from
 * this model. As a form element it yields no view of its own and an empty input value, and it is
 * always fulfilled.
 */
package com.velberel.nemborn_shared.components.form.elements.avatarview;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;

public class CustomAvatarModel<T> extends BaseViewContainerModel {

    private String avatarDisplayName;
    private String avatarImageUrl;
    /**
     * Source of the initials that CustomAvatarView passes to its picture view, kept separate from
     * avatarDisplayName.
     */
    private String avatarFullName;
    private String avatarDescriptionName;
    private T mAssociatedDataModel;
    private boolean clickArrowVisible;

    public CustomAvatarModel(String avatarDisplayName, String avatarImageUrl) {
        this.avatarDisplayName = avatarDisplayName;
        this.avatarImageUrl = avatarImageUrl;
    }

    public T getAssociatedDataModel() {
        return mAssociatedDataModel;
    }

    public String getAvatarDescriptionName() {
        return avatarDescriptionName;
    }

    public String getAvatarDisplayName() {
        return avatarDisplayName;
    }

    public String getAvatarFullName() {
        return avatarFullName;
    }

    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    public boolean isClickArrowVisible() {
        return clickArrowVisible;
    }

    public void setAssociatedDataModel(T mAssociatedDataModel) {
        this.mAssociatedDataModel = mAssociatedDataModel;
    }

    public void setAvatarDescriptionName(String avatarDescriptionName) {
        this.avatarDescriptionName = avatarDescriptionName;
    }

    public void setAvatarDisplayName(String avatarDisplayName) {
        this.avatarDisplayName = avatarDisplayName;
    }

    public void setAvatarFullName(String avatarFullName) {
        this.avatarFullName = avatarFullName;
    }

    public void setAvatarImageUrl(String avatarImageUrl) {
        this.avatarImageUrl = avatarImageUrl;
    }

    public void setClickArrowVisible(boolean clickArrowVisible) {
        this.clickArrowVisible = clickArrowVisible;
    }

    public View getAssociatedView() {
        return null;
    }

    public String getInputValue() {
        return "";
    }

    public boolean isRequiredfulfilled() {
        return true;
    }
}
