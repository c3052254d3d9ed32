/*
 * Callback pair for a request: acceptResponse gets the possibly null result and onError a possibly
 * null RequestError.
 */
package com.velberel.nemborn_shared.api.models

interface ResponseListener<T> {
    fun acceptResponse(data: T?)
    fun onError(error: RequestError?)
}
