package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * A child (or its parent) taking part in a playdate.
 */
public class PlaydatePerson implements Serializable {
    public int Id;
    public String Name;
}
