/*
 * Holds one post of a contact-book thread as Gson maps it from JSON, with its publisher, date,
 * text, portrait and attachments. Alongside the mapped fields it carries client-side state that
 * has no JSON key: a last-message flag, a formatted date string, a list of bitmaps and a
 * translation.
 */
package dk.velberel.bnet.contactbook.models;

import android.graphics.Bitmap;

import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.velberel.nemborn_shared.utils.translation.models.Translated;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactBookMessagePost {
    
    public boolean isLastMessage = false;
    
    @Expose
    @SerializedName("PublishedById")
    private Integer publishedById;
    
    @Expose
    @SerializedName("PublisherName")
    private String publisherName;
    
    /**
     * This field is boxed, so it is null when the JSON omits the key.
     */
    @Expose
    @SerializedName("PublisherIsEmployee")
    private Boolean publisherIsEmployee;
    
    @Expose
    @SerializedName("PublishDate")
    private Date publishDateTime;
    /**
     * This field is not mapped to JSON and only setPublishDateString fills it, so it is null until
     * a caller formats the date and stores it here.
     */
    private String publishDateString;
    
    @Expose
    @SerializedName("Message")
    private String message;

    @Expose
    @SerializedName("Portrait")
    public  GenericMedia portrait;
    
    /**
     * This list stays null when the JSON has no Attachments key, so getAttachments can return
     * null.
     */
    @Expose
    @SerializedName("Attachments")
    private List<ContactBookMessageAttachment> contactBookMessageAttachment = null;
    /**
     * getCustomBitmapList creates this list on first use, and setCustomBitmapList may replace it
     * with any list, including null.
     */
    private List<Bitmap> customBitmapList;
    
    /**
     * This field is public and unannotated, so it is not bound to a JSON key and stays null until
     * assigned.
     */
    public Translated translated;
    
    public ContactBookMessagePost() {
    }
    

    
    /**
     * 
     * @return
     *     The attachments
     */
    public List<ContactBookMessageAttachment> getAttachments() {
        return contactBookMessageAttachment;
    }
    
    public List<Bitmap> getCustomBitmapList() {
        // Creating the list here means this getter never returns null; after
        // setCustomBitmapList(null), the next call makes a fresh empty list.
        if(customBitmapList == null) customBitmapList = new ArrayList<>();
        return customBitmapList;
    }
    
    /**
     * 
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }
    
    public String getPublishDateString() {
        return publishDateString;
    }
    
    /**
     * 
     * @return
     *     The publishDate
     */
    public Date getPublishDateTime() {
        return publishDateTime;
    }
    
    /**
     * 
     * @return
     *     The publishedById
     */
    public Integer getPublishedById() {
        return publishedById;
    }
    
    /**
     * 
     * @return
     *     The publisherIsEmployee
     */
    public Boolean getPublisherIsEmployee() {
        return publisherIsEmployee;
    }
    
    /**
     * 
     * @return
     *     The publisherName
     */
    public String getPublisherName() {
        return publisherName;
    }
    
    /**
     * 
     * @param contactBookMessageAttachment
     *     The Attachments
     */
    public void setAttachments(List<ContactBookMessageAttachment> contactBookMessageAttachment) {
        this.contactBookMessageAttachment = contactBookMessageAttachment;
    }
    
    /**
     * Replaces the list outright, so bitmaps added through an earlier getCustomBitmapList result
     * are no longer held by this post unless that same list is passed back.
     */
    public void setCustomBitmapList(List<Bitmap> bitmapList) {
        customBitmapList = bitmapList;
    }
    
    /**
     * 
     * @param message
     *     The Message
     */
    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setPublishDateString(String publishDateString) {
        this.publishDateString = publishDateString;
    }
    
    /**
     * 
     * @param date
     *     The PublishDate
     */
    public void setPublishDateTime(Date date) {
        this.publishDateTime = date;
    }
    
    /**
     * 
     * @param publishedById
     *     The PublishedById
     */
    public void setPublishedById(Integer publishedById) {
        this.publishedById = publishedById;
    }
    
    /**
     * 
     * @param publisherIsEmployee
     *     The PublisherIsEmployee
     */
    public void setPublisherIsEmployee(Boolean publisherIsEmployee) {
        this.publisherIsEmployee = publisherIsEmployee;
    }
    
    /**
     * 
     * @param publisherName
     *     The PublisherName
     */
    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

}
