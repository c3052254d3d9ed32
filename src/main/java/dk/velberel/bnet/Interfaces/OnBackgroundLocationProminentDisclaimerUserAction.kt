package dk.velberel.bnet.Interfaces

/**
 * The user's answer to the prominent disclaimer shown before background location is requested.
 */
interface OnBackgroundLocationProminentDisclaimerUserAction {
    fun disclaimerAccepted()
    fun disclaimerRejected()
}
