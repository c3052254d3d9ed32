package dk.velberel.bnet.holidayperiods.holidayperiods;

/**
 * A row of a holiday period's care list: a week header or a day. The type's ordinal is the
 * row's view type.
 */
public interface ICareRequirementsItem {

    enum type {
        DAY,
        HEADER
    }

    type getType();
}
