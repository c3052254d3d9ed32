package dk.velberel.bnet.area.attendance.old.models;

/**
 * A row of the pickup list (PickupAdapter): a week header or a day. The type's ordinal is the
 * row's view type.
 */
public interface IPickupItem extends Comparable {

    enum type {
        DAY,
        HEADER
    }

    type getType();

    int getId();
}
