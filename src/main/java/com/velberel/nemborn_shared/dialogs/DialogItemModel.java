package com.velberel.nemborn_shared.dialogs;

/**
 * A row of the multiple choice dialog: the text shown, the colour it is shown in, and the
 * identifier the click handler matches on.
 */
public class DialogItemModel {
    private String identifier;
    private String name;
    private int colorResource;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The text colour as a colour value (not a resource id).
     */
    public int getColorResource() {
        return colorResource;
    }

    public void setColorResource(int colorResource) {
        this.colorResource = colorResource;
    }
}
