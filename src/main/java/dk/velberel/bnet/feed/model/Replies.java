package dk.velberel.bnet.feed.model;

import java.io.Serializable;

/**
 * A participant's reply to an activity: attending or not, how many people come along, and a
 * comment.
 */
public class Replies implements Serializable {
    public int UserId;
    public boolean Attending;
    public int NumberOfPeople;
    public String Comment;
}
