package dk.velberel.bnet.views;

import android.widget.RelativeLayout;

/**
 * A list row that can be swiped both ways: the main container slides over a positive background
 * (swipe to the end) or a negative background (swipe to the start).
 */
public interface IDualTouch {
    RelativeLayout getMainContainer();

    RelativeLayout getNegativeBackground();

    RelativeLayout getPositiveBackground();

    boolean isSwipeable();
}
