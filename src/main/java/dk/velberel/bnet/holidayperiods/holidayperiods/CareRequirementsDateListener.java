/*
 * Routes a date-range change from a time picker button to one of two static handlers on
 * CareRequirementsView. It passes along the view and the CareRequirements instance it was built
 * with, and the index fixed at construction picks the handler.
 */
package dk.velberel.bnet.holidayperiods.holidayperiods;

import dk.velberel.bnet.views.CustomTimePickerButton;

import java.util.Date;

public final class CareRequirementsDateListener implements CustomTimePickerButton.OnDateChangeListener {
    public final int handlerIndex;
    public final CareRequirementsView view;
    public final CareRequirements requirements;

    public CareRequirementsDateListener(CareRequirementsView careRequirementsView, CareRequirements careRequirements, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.view = careRequirementsView;
        this.requirements = careRequirements;
    }

    @Override
    public final void dateChanged(Date from, Date until) {
        // Index 0 is routed to handleToChange; every other value, negative ones included, goes to
        // handleFromChange.
        int i = handlerIndex;
        CareRequirements requirement = requirements;
        CareRequirementsView careRequirementsView = this.view;
        switch (i) {
            case 0:
                CareRequirementsView.handleToChange(careRequirementsView, requirement, from, until);
                return;
            default:
                CareRequirementsView.handleFromChange(careRequirementsView, requirement, from, until);
                return;
        }
    }
}
