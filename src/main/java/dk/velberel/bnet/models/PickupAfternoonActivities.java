package dk.velberel.bnet.models;

/**
 * An after-school activity the child may leave the institution for.
 */
public class PickupAfternoonActivities extends GenericPickup {
}
