package dk.velberel.bnet.pincode;

import java.util.Date;

/**
 * A newly generated pin code and when it was made.
 */
public class GeneratePinCodeResponse {
    private String PinCode;
    private Date Created;

    public String getPinCode() {
        return PinCode;
    }

    public Date getCreated() {
        return Created;
    }
}
