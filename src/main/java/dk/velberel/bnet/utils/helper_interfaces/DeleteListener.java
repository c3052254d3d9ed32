package dk.velberel.bnet.utils.helper_interfaces;

/**
 * Called when the user confirms deleting the item shown.
 */
public interface DeleteListener {
    void delete();
}
