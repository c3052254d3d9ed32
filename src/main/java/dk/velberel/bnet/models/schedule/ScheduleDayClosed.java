package dk.velberel.bnet.models.schedule;

import java.io.Serializable;
import java.util.Date;

/**
 * A day the institution is closed.
 */
public class ScheduleDayClosed implements Serializable {
    public Date date;
}
