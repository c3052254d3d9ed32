package dk.velberel.bnet.feed.model;

import java.io.Serializable;

/**
 * A child a feed entry is addressed to.
 */
public class Recipients implements Serializable {
    public int Id;
    public String Name;
    public String ProfileImageUrl;
}
