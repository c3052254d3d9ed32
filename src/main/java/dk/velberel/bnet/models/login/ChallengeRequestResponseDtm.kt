package dk.velberel.bnet.models.login

/**
 * Result of a challenge request: the server's activation type (null on failure) and whether the
 * code was asked for by e-mail.
 */
data class ChallengeRequestResponseDtm(val data: ActivationType?, val wasEmail: Boolean)
