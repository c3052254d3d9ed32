package dk.velberel.bnet.models.nemplads;

/**
 * Whether the server carried out a request. Gson matches constant names exactly.
 */
public enum AnswerTypes {
    Yes,
    No
}
