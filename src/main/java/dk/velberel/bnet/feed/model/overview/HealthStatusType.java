package dk.velberel.bnet.feed.model.overview;

import dk.velberel.bnet.R;

/**
 * The kind of a health note. Each kind has an icon in three colours, picked by the note's
 * quality. Gson matches constant names exactly.
 */
public enum HealthStatusType {
    DiaperChange(R.drawable.dailynote_diaper_primary, R.drawable.dailynote_diaper_warning, R.drawable.dailynote_diaper_danger),
    Temperature(R.drawable.dailynote_thermometer_primary, R.drawable.dailynote_thermometer_warning, R.drawable.dailynote_thermometer_danger),
    MealTime(R.drawable.dailynote_utensils_primary, R.drawable.dailynote_utensils_warning, R.drawable.dailynote_utensils_danger),
    NapTime(R.drawable.dailynote_snooze_primary, R.drawable.dailynote_snooze_warning, R.drawable.dailynote_snooze_danger),
    GeneralComment(R.drawable.dailynote_comment_primary, R.drawable.dailynote_comment_warning, R.drawable.dailynote_comment_danger);

    /**
     * How a health note is judged: as expected, worth a look, or a concern.
     */
    public enum Quality {
        Normal,
        Warning,
        Danger
    }

    private final int normalIcon;
    private final int warningIcon;
    private final int dangerIcon;

    HealthStatusType(int normalIcon, int warningIcon, int dangerIcon) {
        this.normalIcon = normalIcon;
        this.warningIcon = warningIcon;
        this.dangerIcon = dangerIcon;
    }

    /**
     * The icon of this kind in the colour of the quality; a missing quality counts as Normal.
     */
    public int getStateIcon(Quality quality) {
        if (quality == Quality.Danger) {
            return dangerIcon;
        }
        if (quality == Quality.Warning) {
            return warningIcon;
        }
        return normalIcon;
    }
}
