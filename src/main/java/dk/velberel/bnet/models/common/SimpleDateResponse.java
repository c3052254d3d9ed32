package dk.velberel.bnet.models.common;

import java.util.Date;

/**
 * A response that carries one date, e.g. when a pin code was generated.
 */
public class SimpleDateResponse {
    private Date Data;

    public Date getData() {
        return Data;
    }
}
