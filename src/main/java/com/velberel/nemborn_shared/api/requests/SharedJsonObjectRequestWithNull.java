/*
 * A Volley JSON request for endpoints that may answer with no body. parseNetworkResponse turns the
 * raw bytes into a JSONObject, into a successful null, or into an error, and getHeaders adds the
 * standard headers. The request body is the JSON object's text, or nothing when null is passed.
 */
package com.velberel.nemborn_shared.api.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.velberel.nemborn_shared.api.utils.RequestUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a JSON object whose body may be null. An empty response body is a successful null
 * result; status 251 (a modal for the user) is an error.
 */
public class SharedJsonObjectRequestWithNull extends JsonRequest<JSONObject> {

    public SharedJsonObjectRequestWithNull(int method, String url, JSONObject jsonRequest,
                                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        RequestUtils.addStandartHeaders(headers);
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Status 251 is checked before decoding, so its body is never parsed here. The error keeps
        // the whole NetworkResponse, so the error listener can read the body.
        if (response.statusCode == 251)
            return Response.error(new VolleyError(response));
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Only a zero-length body becomes a null result, and listeners must accept that null.
            // A body of only spaces is not empty, so it goes on to the parser and ends as a
            // ParseError.
            if (json.length() == 0)
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            // Text that is valid JSON but not an object, such as an array, makes JSONObject throw,
            // and that also ends as a ParseError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
