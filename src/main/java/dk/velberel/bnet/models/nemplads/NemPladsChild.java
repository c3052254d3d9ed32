package dk.velberel.bnet.models.nemplads;

import java.io.Serializable;

/**
 * A child the parent can book or change a daycare place for.
 */
public class NemPladsChild implements Serializable {
    public int Id;
    public String Name;
    public int InstitutionId;
}
