package dk.velberel.bnet.models;

/**
 * Body of a sent mail (POST mails). operation is 0 for a new message, 2 for a forward and 3 for a
 * reply.
 */
public class PostSend {
    public PostSendMessage message;
    public int operation;
}
