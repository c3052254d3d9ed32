package dk.velberel.bnet.contactbook.models;

/**
 * The answer to a posted contact book message: the id of the comment it became.
 */
public class ThreadIdContainer {
    public String ThreadCommentId;
}
