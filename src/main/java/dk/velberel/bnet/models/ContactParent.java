package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * The contact information one parent shares with the institution.
 */
public class ContactParent implements Serializable {
    public String Name;
    public String Address;
    public String Phone;
    public String Phone2;
    public String Mobile;
    public String Email;
    public String Email2;
}
