package dk.velberel.bnet.models.nemplads.strategies;

import android.content.Context;

import java.util.Calendar;

/**
 * The rule a resignation's end date must follow, which differs per municipality (Config picks
 * one).
 */
public interface ResignationEndDateStrategy {

    /**
     * True when the day may end a resignation.
     */
    boolean isValidDate(Calendar date);

    /**
     * The rule in words, shown when a chosen day breaks it.
     */
    String getEndDateRequirementDescription(Context context);
}
