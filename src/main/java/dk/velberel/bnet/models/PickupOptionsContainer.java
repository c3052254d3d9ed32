package dk.velberel.bnet.models;

/**
 * The pickup choices of one child (users/{id}/schedule/pickuppersons/{userId}): the same lists the
 * schedule carries.
 */
public class PickupOptionsContainer {
    public PickupPerson[] PickupPersonList;
    public PickupBus[] BusList;
    public PickupAfternoonActivities[] AfternoonActivities;
}
