package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.SerializedName;

/**
 * A new contact book message (MessageObject of the multipart post). A file upload sends one with
 * no Message and the ThreadCommentId of the message the file belongs to.
 */
public class ContactBookMessagePostDtm {

    @SerializedName("Message")
    private final String message;

    @SerializedName("ChatId")
    private final String chatId;

    @SerializedName("InstitutionId")
    private final String institutionId;

    @SerializedName("ThreadCommentId")
    private String threadCommentId;

    public ContactBookMessagePostDtm(String message, String chatId, String institutionId) {
        this.message = message;
        this.chatId = chatId;
        this.institutionId = institutionId;
    }

    public void setThreadCommentId(String threadCommentId) {
        this.threadCommentId = threadCommentId;
    }
}
