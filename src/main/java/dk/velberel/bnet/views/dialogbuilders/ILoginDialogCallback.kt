/*
 * Declares what a login dialog can ask its host to do, covering challenge answers, credentials,
 * password reset, fingerprint login and the switch to the main screen.
 */
package dk.velberel.bnet.views.dialogbuilders

import com.velberel.nemborn_shared.components.form.elements.CredentialsModel

interface ILoginDialogCallback {

    fun sendChallengeAnswer(answer: String)
    fun sendEmailChallengeRequest()
    fun switchToMainActivity(username: String?)
    fun handleNemIdUserCredentials()
    fun createUserCredentials(credentialsModel: CredentialsModel)
    fun getPasswordReset(username: String)
    fun showFingerprintPrompt()
    fun hasUserAllowedFingerprint(hasUserAllowedFingerprint: Boolean)
    fun removeFingerprintLogin()
    fun startSecuritySettingsIntent()
}
