package dk.velberel.bnet.feed.model.overview;

import dk.velberel.bnet.feed.model.OverviewSubType;

/**
 * A child fell asleep or woke up, in the day overview.
 */
public class SleepRegistration extends OverviewSubType {

    /**
     * Gson matches constant names exactly.
     */
    public enum RegType {
        Sleep,
        Awake
    }

    public RegType RegistrationType;
}
