package dk.velberel.bnet.activities;

import androidx.fragment.app.Fragment;

/**
 * What a fragment may ask of the main screen that hosts it: navigate between fragments, show the
 * progress overlay, show or hide the more-menu button and the floating buttons, and refresh the badges.
 */
public interface ActivityCallbackListener {

    void switchFragment(Fragment fragment);

    void replaceFragment(Fragment fragment);

    void removeLastFragment();

    void removeLastFragment(int numOfFragments);

    void setProgressVisibility(boolean show);

    void setMoreMenuButtonVisible(boolean visible);

    void removeFab(Boolean remove);

    void updateBadge();
}
