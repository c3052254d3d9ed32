package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * One child of the institution with the parents who share their contact information.
 */
public class Contact implements ListItem, Serializable {
    public int ChildId;
    public String ChildName;
    public ContactParent[] Contacts;

    /**
     * True when the child's name or any field of its parents contains the text, ignoring case.
     */
    public boolean containsString(String text) {
        String needle = text.toLowerCase(Locale.ROOT);
        if (contains(ChildName, needle)) {
            return true;
        }
        if (Contacts != null) {
            for (ContactParent parent : Contacts) {
                if (contains(parent.Name, needle) || contains(parent.Address, needle)
                        || contains(parent.Phone, needle) || contains(parent.Phone2, needle)
                        || contains(parent.Mobile, needle) || contains(parent.Email, needle)
                        || contains(parent.Email2, needle)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(String value, String needle) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(needle);
    }

    /**
     * Contacts sort by child name and after every other kind of row, so the fixed rows of the
     * contact list stay on top.
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof Contact)) {
            return 1;
        }
        String other = ((Contact) o).ChildName;
        if (ChildName == null || other == null) {
            return ChildName == null ? (other == null ? 0 : -1) : 1;
        }
        return ChildName.compareToIgnoreCase(other);
    }

    /**
     * A contact row is the child's.
     */
    @Override
    public int getId() {
        return ChildId;
    }

    @Override
    public type getType() {
        return type.CONTACT;
    }

    /**
     * A contact has no date range, so both bounds are null.
     */
    @Override
    public Date getFrom() {
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }
}
