package dk.velberel.bnet.biometrics

/**
 * State of fingerprint handling within the application.
 */
enum class BiometricsState {
    /**
     * First time the user is using the application.
     */
    FirstTime,

    /**
     * Biometrics login is enabled.
     */
    On,

    /**
     * User has explicitly opted out of using biometrics.
     */
    Off,

    /**
     * When the user logs in successfully the next time,
     * stored credentials should be remembered.
     */
    ActivateOnLogin,

    /**
     * Biometrics not supported on the device.
     */
    NoBiometrics
}
