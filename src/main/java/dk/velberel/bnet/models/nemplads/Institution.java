package dk.velberel.bnet.models.nemplads;

/**
 * A daycare institution the child can be placed at. Its name is also its text in pickers.
 */
public class Institution {
    private String Name;
    private int ObjectId;

    public String getName() {
        return Name;
    }

    public int getObjectId() {
        return ObjectId;
    }

    @Override
    public String toString() {
        return Name;
    }
}
