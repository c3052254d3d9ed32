package dk.velberel.bnet.models.nemplads;

import java.util.Date;

/**
 * What a search for free places for the child starts from: the earliest start date and the
 * child's home address.
 */
public class SearchInfo {
    public Date EarliestStartDate;
    public String HomeAddress;
}
