package com.velberel.nemborn_shared.api.models;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velberel.nemborn_shared.api.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that hands the raw network response (status code, headers, body bytes) to its listener;
 * the caller decodes the body itself. Status 251 goes to the error listener.
 */
public class CustomStringRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> listener;

    public CustomStringRequest(int method, String url, Response.ErrorListener errorListener, Response.Listener<NetworkResponse> listener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        RequestUtils.addStandartHeaders(headers);
        return headers;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // 251 (a modal for the user) is an error, as in the JSON requests: the callers read its body there
        if (response.statusCode == 251) {
            return Response.error(new VolleyError(response));
        }
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
