package dk.velberel.bnet.models;

/**
 * A file attached to a sent mail.
 */
public class PostSendAttachments {
    public String fileName;
    public String data;
}
