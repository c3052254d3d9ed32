package com.velberel.nemborn_shared.api.interfaces;

/**
 * Callback of one request made through NBAPI: the parsed response, or the error with its HTTP status
 * code and the raw response body.
 */
public interface onRequestResponse<T> {
    void onResponse(T response);

    void onError(String message, int statusCode, byte[] errorBody);
}
