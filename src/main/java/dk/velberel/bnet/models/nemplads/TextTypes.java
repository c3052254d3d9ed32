package dk.velberel.bnet.models.nemplads;

/**
 * The texts the daycare-place server offers; the name goes into the request.
 */
public enum TextTypes {
    Help,
    Contact,
    Rules
}
