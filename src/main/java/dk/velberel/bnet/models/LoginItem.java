package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * A user who logged in on this device, as older versions stored them (prefs "users").
 */
public class LoginItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;

    public String getUsername() {
        return username;
    }
}
