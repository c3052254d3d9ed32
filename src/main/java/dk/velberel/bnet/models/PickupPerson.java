package dk.velberel.bnet.models;

/**
 * A person who may pick the child up.
 */
public class PickupPerson extends GenericPickup {
}
