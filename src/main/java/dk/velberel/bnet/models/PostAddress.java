package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * A recipient of the address book: its address and display name.
 */
public class PostAddress implements Serializable {
    public String Email;
    public String EmailName;
}
