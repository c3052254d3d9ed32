package dk.velberel.bnet.feed.model.overview;

import dk.velberel.bnet.feed.model.OverviewSubType;

import java.text.DateFormat;
import java.util.Date;

/**
 * A health note in the day overview. TypeSpecificInformation holds the note's value, e.g. "38.5"
 * or "Urine Stool". UserId is filled from ChildId after parsing.
 */
public class HealthStatusModel extends OverviewSubType {
    public int ChildId;
    public HealthStatusType.Quality Quality;
    public String TypeSpecificInformation;
    public String Comment;
    private HealthStatusType StatusType;
    private Date TimeOfStatus;

    public HealthStatusType getStatusType() {
        return StatusType;
    }

    /**
     * The time of the note as short local time, e.g. "14:05"; empty when it has none.
     */
    public String getTimeOfStatus() {
        return TimeOfStatus != null ? DateFormat.getTimeInstance(DateFormat.SHORT).format(TimeOfStatus) : "";
    }
}
