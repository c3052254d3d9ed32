package dk.velberel.bnet.models.nemplads;

/**
 * What the parent is asked to confirm. Gson matches constant names exactly.
 */
public enum ActionTypes {
    Empty,
    ConfirmRegistration,
    ConfirmResignation,
    ConfirmCancellation
}
