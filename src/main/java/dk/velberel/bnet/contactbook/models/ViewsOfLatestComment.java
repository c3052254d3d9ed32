/*
 * Holds one record of a user viewing the latest post, as Gson maps it from JSON. It carries the
 * viewer's name, portrait, employee flag and object id, the post id and the time of viewing.
 */
package dk.velberel.bnet.contactbook.models;

import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ViewsOfLatestComment {
    
    @Expose
    @SerializedName("Portrait")
    public GenericMedia portrait;
    
    @Expose
    @SerializedName("PostId")
    private String postId;
    
    @Expose
    @SerializedName("TimeOfView")
    private Date timeOfView;
    
    /**
     * This field is boxed, so it is null when the JSON omits the key.
     */
    @Expose
    @SerializedName("UserIsEmployee")
    private Boolean userIsEmployee;
    
    @Expose
    @SerializedName("UserName")
    private String userName;
    
    /**
     * This field is a primitive int, so it reads as 0 rather than null when the JSON omits the
     * key.
     */
    @Expose
    @SerializedName("UserObjectId")
    private int userObjectId;
    
    public String getPostId() {
        return postId;
    }
    
    public void setPostId(String postId) {
        this.postId = postId;
    }
    
    public Date getTimeOfView() {
        return timeOfView;
    }
    
    public void setTimeOfView(Date timeOfView) {
        this.timeOfView = timeOfView;
    }
    
    public Boolean getUserIsEmployee() {
        return userIsEmployee;
    }
    
    public void setUserIsEmployee(Boolean userIsEmployee) {
        this.userIsEmployee = userIsEmployee;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public int getUserObjectId() {
        return userObjectId;
    }
    
    public void setUserObjectId(int userObjectId) {
        this.userObjectId = userObjectId;
    }
    
}
