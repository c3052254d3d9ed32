package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A message of the post box (mails). MailFolder is 1 for sent, 2 inbox, 3 deleted and 4 archive.
 */
public class PostMessage implements Serializable {
    public int MailId;
    public String Subject;
    public String Body;
    public String FromName;
    public String FromEmail;
    public String ToName;
    public Date TimeStamp;
    public boolean MailOpened;
    public int MailFolder;
    public int AttachmentCount;
    public PostAttachment[] Attachments;
}
