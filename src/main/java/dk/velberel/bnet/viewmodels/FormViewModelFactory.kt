/*
 * Builds the two form view models, giving each a new repository and the user object model passed
 * to the factory.
 */
package dk.velberel.bnet.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.velberel.nemborn_shared.models.UserObjectModel

import dk.velberel.bnet.repositories.contractsigning.ContractSigningRepository
import dk.velberel.bnet.repositories.vaccinationdocumentation.VaccinationRepository
import dk.velberel.bnet.viewmodels.contractsigning.ContractSigningViewModel
import dk.velberel.bnet.viewmodels.vaccinationdocumentation.VaccinationViewModel

class FormViewModelFactory(val userObjectModel: UserObjectModel<*>) : ViewModelProvider.Factory {


    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true for supertypes, so a request for ViewModel itself matches
        // this first branch and gets a VaccinationViewModel.
        return if (modelClass.isAssignableFrom(VaccinationViewModel::class.java)) {
            VaccinationViewModel(VaccinationRepository(), userObjectModel) as T
        } else {
            if (modelClass.isAssignableFrom(ContractSigningViewModel::class.java)) {
                ContractSigningViewModel(ContractSigningRepository(), userObjectModel) as T
            } else {
                // Any other class fails here rather than returning null.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }


    }


}
