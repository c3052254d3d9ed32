package dk.velberel.bnet.models.settings;

/**
 * For one child, who may see each piece of the parent's contact information.
 */
public class ContactInfoPermissions {
    public int Id;
    public AccessLevel Adresse;
    public AccessLevel Email;
    public AccessLevel Email2;
    public AccessLevel Phone;
    public AccessLevel Phone2;
    public AccessLevel PhoneMobile;
}
