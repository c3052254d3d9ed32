package dk.velberel.bnet.models;

/**
 * The message part of a sent mail. Replies leave toEmail and subject null, forwards the subject.
 */
public class PostSendMessage {
    public String subject;
    public String body;
    public String toEmail;
    public PostSendAttachments[] attachments;
}
