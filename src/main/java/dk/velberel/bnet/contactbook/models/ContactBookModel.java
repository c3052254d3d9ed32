package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One child's thread: its posts plus who has viewed the latest comment.
 */
public class ContactBookModel {
    
    @Expose
    @SerializedName("ChildObjectId")
    public  int childObjectId;
    
    @Expose
    @SerializedName("ChildName")
    private String childName;
    
    @Expose
    @SerializedName("Posts")
    private List<ContactBookMessagePost> contactBookMessagePosts = null;
    
    @Expose
    @SerializedName("ViewsOfLatestComment")
    private List<ViewsOfLatestComment> viewsOfLatestComment = null;
    
    @SerializedName("IsExcluded")
    public boolean isReadOnly = true;
    
    /**
     * Not mapped to JSON. It holds text built on the client, and stays null until the setter is
     * called.
     */
    private String ViewersOfLatestMessageString;
    
    /*
    Default constructor, lets the field defaults apply when Gson deserializes
    */
    public ContactBookModel()
    {
    }
    
    /*
    Constructor with parameters
    */
    public ContactBookModel(int childObjectId, String childName, List<ContactBookMessagePost> posts, List<ViewsOfLatestComment> viewsOfLatestComment) {
        this.childObjectId = childObjectId;
        this.childName = childName;
        this.contactBookMessagePosts = posts;
        this.viewsOfLatestComment = viewsOfLatestComment;
    }
    
    /**
     * 
     * @param post
     *     The post
     */
    public void setContactBookMessagePosts(List<ContactBookMessagePost> post) {
        this.contactBookMessagePosts = post;
    }
    
    /**
     * 
     * @param childName
     *     The "ChildName"
     */
    public void setChildName(String childName) {
        this.childName = childName;
    }
    
    /**
     * 
     * @param childObjectId
     *     The ChildObjectId
     */
    public void setChildObjectId(int childObjectId) {
        this.childObjectId = childObjectId;
    }
    
    /**
     * 
     * @return
     *     The post
     */
    public List<ContactBookMessagePost> getContactBookMessagePosts() {
        return contactBookMessagePosts;
    }
    
    /**
     * 
     * @return
     *     The ChildName
     */
    public String getChildName() {
        return childName;
    }
    
    /**
     * 
     * @return
     *     The childObjectId
     */
    public int getChildObjectId() {
        return childObjectId;
    }
    
    /**
     * 
     * @param viewState
     *     The viewers of the latest message
     */
    public void setViewersOfLatestMessageString(String viewState) {
        ViewersOfLatestMessageString = viewState;
    }
    
    /**
     * Empties the list in place, so anyone holding it from getViewsOfLatestComment sees it empty
     * too. Does nothing when the list is null. Throws UnsupportedOperationException for a
     * fixed-size list such as one from Arrays.asList.
     */
    public void clearViewsOfLatestComment() {
        if(viewsOfLatestComment != null)
            viewsOfLatestComment.clear();
    }
    
    /**
     * 
     * @return
     *     The viewers of the latest message
     */
    public String getViewersOfLatestMessageString() {
        return ViewersOfLatestMessageString;
    }
    
    /**
     * 
     * @param message
     *     The views of the latest comment
     */
    public void setViewsOfLatestComment(List<ViewsOfLatestComment> message) {
        viewsOfLatestComment = message;
    }
    
    /**
     * 
     * @return
     *     The views of the latest comment
     */
    public List<ViewsOfLatestComment> getViewsOfLatestComment() {
        return viewsOfLatestComment;
    }
}
