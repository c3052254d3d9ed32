package dk.velberel.bnet.utils.State;

/**
 * Process-wide UI state shared between screens: whether a detail screen changed a translation, so
 * the feed redraws its items when it comes back.
 */
public class StateManager {

    private static boolean translationDetailStateChanged = false;

    public static boolean getTranslationDetailStateChanged() {
        return translationDetailStateChanged;
    }

    public static void setTranslationDetailStateChanged(boolean changed) {
        translationDetailStateChanged = changed;
    }
}
