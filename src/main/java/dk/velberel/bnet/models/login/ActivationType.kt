package dk.velberel.bnet.models.login

import com.google.gson.annotations.SerializedName

/**
 * Answer of the two-factor challenge request: how the one-time code was sent.
 */
data class ActivationType(
    @SerializedName("ActivationType") val twoFactorType: TwoFactorType?
) {
    /**
     * Gson and valueOf match constant names exactly, so renaming one breaks parsing.
     */
    enum class TwoFactorType { Sms, Email }
}
