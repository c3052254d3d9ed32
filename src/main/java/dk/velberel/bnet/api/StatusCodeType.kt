package dk.velberel.bnet.api

/**
 * Wraps the different status codes and gives them meaningful names.
 *
 * @property statusCode The status code of this type
 */
enum class StatusCodeType constructor(val statusCode: Int) {
    /**
     * Each code is unique, so a status code maps to at most one entry.
     */
    UserBlacklisted(306),
    Unauthorised(401),
    SMSDisabled(402),
    Forbidden(403),
    NotAcceptable(406),
    Conflict(409),
    Expired(410),
    LengthRequired(411),
    UserDisabled(412),
    CustomerPaymentMissing(575),
    UserTypeNotValidForApp(576)
}
