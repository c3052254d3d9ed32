package dk.velberel.bnet.models.settings;

/**
 * Who may see one piece of a parent's contact information: nobody, the staff, or everyone. Sent
 * and stored by name, and the permission-level arrays list their entries in this order.
 */
public enum AccessLevel {
    None,
    Staff,
    All
}
