/*
 * Holds one contact-book entry as Gson maps it from JSON, with each field bound to its key by
 * @SerializedName. Callers get the display name from the localized title and the portrait image
 * URL from the portrait media, and both are resolved on each call rather than stored.
 */
package dk.velberel.bnet.contactbook.models;

import android.content.Context;

import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.api.UrlHandler;

import java.util.Date;
import java.util.HashMap;

public class ContactBookChildItem {
    
    @Expose
    @SerializedName("ChatId")
    public String threadId;
    
    @Expose
    @SerializedName("InstitutionId")
    public String siteId;
    
    /**
     * This field is boxed, so it is null rather than false when the JSON omits the key.
     */
    @Expose
    @SerializedName("ExcludedFromGroup")
    public Boolean excludedFromGroup;
    
    @Expose
    @SerializedName("Title")
    private GenericText title;
    
    @Expose
    @SerializedName("Name")
    private String name;
    
    @Expose
    @SerializedName("ObjectId")
    private Integer objectId;
    
    @Expose
    @SerializedName("Portrait")
    private GenericMedia media;
    
    @Expose
    @SerializedName("PortraitUrl")
    private String portraitUrl;
    
    /**
     * This field is boxed and stays null when the key is absent, so code that unboxes it must
     * check for null first.
     */
    @Expose
    @SerializedName("HasUnreadMessage")
    private Boolean hasUnreadMessage;
    
    @Expose
    @SerializedName("LastMessage")
    private String lastMessage;
    
    @Expose
    @SerializedName("LastMessageDate")
    private Date lastMessageDate;
    
    /**
     * Neither this nor subtitle is set by the full constructor, so both stay null unless Gson
     * fills them.
     */
    @Expose
    @SerializedName("Section")
    public  GenericText sectionTitle;
    
    @Expose
    @SerializedName("Subtitle")
    public GenericText subtitle;
    
    /**
     * Gson can use this no-argument constructor and then set the fields by reflection.
     */
    public ContactBookChildItem() {
    }
    
    /**
     * Reads the text from the title for the given context, not from the name field that setName
     * writes, so title must be non-null.
     */
    public  String getName(Context context){return  this.title.getText(context);}
    public Integer getObjectId() {
        return objectId;
    }
    
    // Builds the image URL from the portrait media rather than using the stored portraitUrl
    public String getPortraitUrl() {
        // Puts the media id under ObjectId and the media source under NemBornMediaType in the map
        // from UrlHandler, and MEDIA_IMAGE_URL then formats its path with them. The media field
        // must be non-null or this throws a NullPointerException.
        HashMap<UrlHandler.FormatTypes, String> placements =  UrlHandler.getPlaceholderMap();
        placements.put(UrlHandler.FormatTypes.ObjectId, this.media.getMediaId());
        placements.put(UrlHandler.FormatTypes.NemBornMediaType, this.media.getMediaSource());
        String imgUrl =  UrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(placements);
        return  imgUrl;
    }
    
    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
    
    public Boolean getHasUnreadMessage() {
        return hasUnreadMessage;
    }
    
    public void setHasUnreadMessage(Boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }
    
    public String getLastMessage() {
        return lastMessage;
    }
    
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
    
    public Date getLastMessageDate() {
        return lastMessageDate;
    }
    
    public void setLastMessageDate(Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }
    
    /**
     * Sets every field except excludedFromGroup, sectionTitle and subtitle, which remain null.
     */
    public ContactBookChildItem(Integer objectId
            ,String name
            ,String portraitUrl
            ,Boolean hasUnreadMessage
            ,String lastMessage
            ,Date lastMessageDate
            , String siteId
            , String threadId
            , GenericText title
            , GenericMedia media) {
        this.objectId           = objectId;
        this.name               = name;
        this.portraitUrl        = portraitUrl;
        this.hasUnreadMessage   = hasUnreadMessage;
        this.lastMessage        = lastMessage;
        this.lastMessageDate    = lastMessageDate;
        this.siteId             = siteId;
        this.threadId           = threadId;
        this.title              = title;
        this.media              = media;
    }
}
