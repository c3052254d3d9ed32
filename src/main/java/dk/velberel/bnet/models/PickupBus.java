package dk.velberel.bnet.models;

/**
 * A bus the child may leave the institution with.
 */
public class PickupBus extends GenericPickup {
}
