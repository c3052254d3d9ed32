package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * Something a child can be picked up by or leave with: a person, a bus or an after-school
 * activity. Schedule days name it by Id (ScheduleDays.ProxyId).
 */
public class GenericPickup implements Serializable {
    public int Id;
    public String Name;

    public int getId() {
        return Id;
    }
}
