/*
 * Lists the three login methods that LoginViewModel.loginType can hold.
 */
package dk.velberel.bnet.viewmodels.login

enum class LoginTypeEnum {
    CredentialsLogin,
    NemIdLogin,
    FingerprintLogin
}
