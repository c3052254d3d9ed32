/*
 * Describes one overview entry for a user by its type, icon, text, subtext and timestamp. The
 * timestamp is kept as a string rather than a parsed date.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.velberel.nemborn_shared.models.dynamic.GenericText;

public class OverviewSubType {

    public int UserId;
    public String Timestamp;
    public OverviewType Type;
    public GenericMedia Icon;
    public GenericText Text;
    public GenericText SubText;

    public enum OverviewType {
        NemTjekIndEntry,
        SleepRegistration,
        HealthStatus,
        GenericOverviewItem
    }

}
