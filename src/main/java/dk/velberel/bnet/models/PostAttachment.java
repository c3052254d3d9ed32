/*
 * Attachment model that adds an Id, which Gson fills from the JSON key "AttachmentId".
 */
package dk.velberel.bnet.models;

import com.velberel.nemborn_shared.models.feed.BaseAttachment;
import com.google.gson.annotations.SerializedName;

public class PostAttachment extends BaseAttachment {
    @SerializedName("AttachmentId")
    public int Id;
}
