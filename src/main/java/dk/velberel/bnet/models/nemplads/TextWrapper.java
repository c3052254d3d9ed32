package dk.velberel.bnet.models.nemplads;

/**
 * A text of the daycare-place server, as HTML.
 */
public class TextWrapper {
    private String Html;

    public String getHtml() {
        return Html;
    }
}
