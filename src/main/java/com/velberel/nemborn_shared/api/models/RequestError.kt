/*
 * Describes a failed request by its numeric code and identifier string. An optional
 * GenericErrorModel and untyped metadata can be attached after construction.
 */
package com.velberel.nemborn_shared.api.models

class RequestError(requestCode: Int, uniqueRequestIdentifier: String) {
    var requestCode: Int = 0
    var uniqueRequestIdentifier: String
    var genericError: GenericErrorModel? = null
    var metadata: Any? = null

    init {
        this.requestCode = requestCode
        this.uniqueRequestIdentifier = uniqueRequestIdentifier
    }
}
