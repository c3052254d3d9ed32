package com.velberel.nemborn_shared.api.interfaces;

/**
 * Callback of one server request: the parsed response, or the error with its HTTP status code
 * (0 when no response came) and the raw response body (null when there was none).
 */
public interface OnRequestListener<T> {
    void onRequestResponse(T response);

    void onError(String message, int statusCode, byte[] errorBody);
}
