package com.velberel.nemborn_shared.models;

import com.velberel.nemborn_shared.models.base.BaseAttachment;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * The type Media item.
 */
public class MediaItem extends BaseAttachment {
    /**
     * The Description.
     */
    @SerializedName("Description")
    public String description;
    /**
     * The Type.
     */
    @SerializedName("Type")
    public MediaType type;
    /**
     * The Thumbnail url.
     */
    @SerializedName("ThumbnailUrl")
    public String thumbnailUrl;
    /**
     * The Image url.
     */
    @SerializedName("ImageUrl")
    public String imageUrl;
    /**
     * The file size.
     */
    @SerializedName("FileSize")
    public long fileSize;
    /**
     * The Upload date.
     */
    @SerializedName("UploadDate")
    public Date uploadDate;
    private boolean selected = false;
    private boolean isLocal = false;

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets fileName.
     *
     * @return the fileName
     */
    public String getFileName() {
        // Without a FileName, each call returns a new random name that is not stored, so two calls
        // give different names.
        return super.FileName == null ? UUID.randomUUID().toString() + ".jpg" : super.FileName;
    }

    /**
     * Gets fileSize.
     *
     * @return the fileSize
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * Gets imageUrl.
     *
     * @return the image Url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Gets selected.
     *
     * @return the selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Gets thumbnailUrl.
     *
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Getter for property 'title'.
     *
     * @return Value for property 'title'.
     */
    public String getTitle() {
        // Reads Title from the base attachment, the same field getTitleWithPrefix appends.
        return super.Title;
    }

    /**
     * Gets title with date prefix.
     *
     * @return the title with date prefix
     */
    public String getTitleWithPrefix() {
        // A new formatter per call, using the default locale and time zone. The result is
        // "dd-MM-yyyy", an underscore, then Title; a null Title is appended as "null".
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        if (getUploadDate() != null) {
            return dateFormat.format(getUploadDate()) + "_" + this.Title;
        }

        // Without an upload date, today's date is used, so the result changes from day to day.
        return dateFormat.format(new Date()) + "_" + this.Title;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public MediaType getType() {
        return type;
    }

    /**
     * Gets uploadDate.
     *
     * @return the uploadDate
     */
    public Date getUploadDate() {
        return uploadDate;
    }

    /**
     * Is local boolean.
     *
     * @return the boolean
     */
    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Sets the description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the fileName.
     *
     * @param fileName the fileName
     */
    public void setFileName(String fileName) {
        // Passing null brings back the random-name behaviour of getFileName.
        super.FileName = fileName;
    }

    /**
     * Sets fileSize
     *
     * @param fileSize the fileSize
     */
    public void setFileSize(long fileSize) {
        // No range check; whatever value is passed is stored.
        this.fileSize = fileSize;
    }

    /**
     * Sets the imageUrl.
     *
     * @param imageUrl the imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Sets is local.
     *
     * @param isLocal the is local
     */
    public void setLocal(boolean isLocal) {
        // Starts false; only this setter changes it.
        this.isLocal = isLocal;
    }

    /**
     * Sets selected hence if its checked in the UI.
     *
     * @param isSelected the isselected
     */
    public void setSelected(boolean isSelected) {
        // Tracks whether the item is checked in the UI; starts false.
        this.selected = isSelected;
    }

    /**
     * Sets the thumbnailUrl.
     *
     * @param thumbnailUrl the thumbnailUrl
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Sets the title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        super.Title = title;
    }

    /**
     * Sets the type.
     *
     * @param type the type
     */
    public void setType(MediaType type) {
        this.type = type;
    }

    /**
     * Sets the uploadDate.
     *
     * @param uploadDate the uploadDate
     */
    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * The enum Media type.
     */
    public enum MediaType {
        /**
         * The Image.
         */
        Image,
        /**
         * The Video.
         */
        Video,
        /**
         * The Audio.
         */
        Audio,
        /**
         * The photo sound.
         */
        PhotoSound,
        /**
         * The Unknown.
         */
        Unknown
    }

    /**
     * The enum Photo Size.
     */
    public enum Size {
        /**
         * The Thumbnail.
         */
        THUMBNAIL,
        /**
         * The Full.
         */
        FULL
    }
}
