package dk.velberel.bnet.models.nemplads;

/**
 * A proposal from the municipality, with the action the parent accepts it by.
 */
public class MunicipalityPropose {
    private String Description;
    private Action ButtonAction;

    public String getDescription() {
        return Description;
    }

    public Action getButtonAction() {
        return ButtonAction;
    }
}
