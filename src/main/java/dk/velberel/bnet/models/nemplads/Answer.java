package dk.velberel.bnet.models.nemplads;

/**
 * The server's answer to an enrollment or notification request: Description on success,
 * ErrorMessage otherwise.
 */
public class Answer {
    private AnswerTypes AnswerType;
    private String Description;
    private String ErrorMessage;

    public AnswerTypes getAnswerType() {
        return AnswerType;
    }

    public String getDescription() {
        return Description;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }
}
