package dk.velberel.bnet.models;

import java.util.Date;

/**
 * A row of the history lists (HistoryAdapter). The type's ordinal is the row's view type, and the
 * natural order (compareTo) is the order the lists sort into.
 */
public interface ListItem extends Comparable {

    enum type {
        CONTACT,
        DAILYMESSAGE,
        FILTERFIELD,
        HOLIDAYPERIOD,
        ILLNESS,
        PAGER,
        PLAYDATE,
        QUESTIONAIRE,
        RELAYLOG,
        TEXT,
        VACATION,
        VACATIONPERIOD
    }

    int getId();

    type getType();

    /**
     * Start of the item's date range, or null when it has none.
     */
    Date getFrom();

    /**
     * End of the item's date range, or null when it has none.
     */
    Date getUntil();
}
