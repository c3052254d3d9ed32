/*
 * Routes each LiveData update to a static method a on one of five form list fragments, picked by
 * the index fixed at construction. Both the fragment and the value are cast, so the fragment
 * passed in must be of the class its index selects, or a ClassCastException follows.
 */
package dk.velberel.bnet.area.feedback;

import androidx.lifecycle.Observer;

import com.velberel.nemborn_shared.components.form.BaseGenericFormListFragment;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.bnet.area.portfolio.PortfolioListFragment;
import dk.velberel.bnet.area.termination.TerminationListFragment;
import dk.velberel.bnet.fragments.vaccinationdocumentation.VaccinationDocumentationFormListFragment;

public final class FeedbackFormObserver implements Observer {
    public final int index;
    public final BaseGenericFormListFragment fragment;

    public FeedbackFormObserver(BaseGenericFormListFragment baseGenericFormListFragment, int n) {
        this.index = n;
        this.fragment = baseGenericFormListFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Index 0 falls through past the switch to FeedbackListFragment, 1 selects
        // ContractSigningFormListFragment, 2 PortfolioListFragment and 3 TerminationListFragment.
        // Any other value, negative ones included, reaches
        // VaccinationDocumentationFormListFragment through default.
        switch (this.index) {
            default: {
                VaccinationDocumentationFormListFragment.a((VaccinationDocumentationFormListFragment)this.fragment, (RequestResponseResource)object);
                return;
            }
            case 3: {
                TerminationListFragment.a((TerminationListFragment)this.fragment, (RequestResponseResource)object);
                return;
            }
            case 2: {
                PortfolioListFragment.a((PortfolioListFragment)this.fragment, (RequestResponseResource)object);
                return;
            }
            case 1: {
                ContractSigningFormListFragment.a((ContractSigningFormListFragment)this.fragment, (RequestResponseResource)object);
                return;
            }
            case 0:
        }
        FeedbackListFragment.a((FeedbackListFragment)this.fragment, (RequestResponseResource)object);
    }
}
