package dk.velberel.bnet.calendar.interfaces;

/**
 * A day, week or month page of the calendar hub. The hub tells the page when it is shown, when the
 * filter changes and when its data should be loaded again.
 */
public interface CalendarHubFragment {
    void activatedFromHub();

    void filterChanged();

    void refreshHubFragment();
}
