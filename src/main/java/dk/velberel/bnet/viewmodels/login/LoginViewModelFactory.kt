/*
 * Creates the login screen's view model when a ViewModelProvider asks for one, handing it both
 * repository singletons; a request for any other class ends in an exception.
 */
package dk.velberel.bnet.viewmodels.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dk.velberel.bnet.repositories.login.implementation.LoginRepository
import dk.velberel.bnet.repositories.user.implementation.UserRepository

/**
 * Builds the login screen's view model on the shared login and user repositories.
 */
class LoginViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check also passes when a supertype of LoginViewModel is asked for, which keeps the
        // unchecked cast to T sound.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(LoginRepository.instance, UserRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
