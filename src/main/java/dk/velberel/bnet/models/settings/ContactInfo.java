package dk.velberel.bnet.models.settings;

/**
 * The parent's own phone number and e-mail address (users/{id}/contactinfo).
 */
public class ContactInfo {
    public String phone;
    public String email;
}
