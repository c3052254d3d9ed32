package dk.velberel.bnet.models.profile;

import java.io.Serializable;

/**
 * The number of unseen items for one child.
 */
public class ChildBadgeCountModel implements Serializable {
    public int ChildId;
    public int Count;
}
