package dk.velberel.bnet.api;

/**
 * Which menu items and buttons this build offers.
 */
public class AppConfig {

    /**
     * True when the item with this view id is among the offered ones.
     */
    public static boolean hasItem(int viewId, int[] itemIds) {
        if (itemIds == null)
            return false;
        for (int id : itemIds) {
            if (id == viewId)
                return true;
        }
        return false;
    }
}
