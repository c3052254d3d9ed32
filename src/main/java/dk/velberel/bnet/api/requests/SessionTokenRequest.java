/*
 * Volley request that skips body parsing and hands the caller the raw status code, response
 * headers and body text in a SessionTokenObject. The header map is filled once through
 * RequestUtils in the constructor and returned by getHeaders. On success Volley calls
 * deliverResponse, which passes the object to the listener given at construction.
 */
package dk.velberel.bnet.api.requests;

import com.velberel.nemborn_shared.api.utils.RequestUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class SessionTokenRequest extends Request<SessionTokenRequest.SessionTokenObject> {

    /**
     * Built in the constructor, so getHeaders returns this same map on every call.
     */
    private Map<String, String> headers;
    private final Response.Listener<SessionTokenObject> listener;

    public SessionTokenRequest(String url, Response.ErrorListener errorListener, final Response.Listener<SessionTokenObject> mListener) {
        super(url, errorListener);
        addStandartHeaders();
        listener = mListener;
    }

    private void addStandartHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        RequestUtils.addStandartHeaders(headers);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The constructor always builds the map, so the fallback to Volley's default headers is
        // taken only if the map is never created.
        return (headers == null) ? super.getHeaders() : headers;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            SessionTokenObject sto = new SessionTokenObject();
            sto.statusCode = response.statusCode;
            sto.headers = response.headers;
            // The body is decoded with the platform default charset, not with the charset named in
            // the response headers.
            sto.page = new String(response.data);
            return Response.success(sto, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(SessionTokenObject response) {
        // The listener is final and set in the constructor, so it is never null here.
        listener.onResponse(response);
    }

    /**
     * Inner, non-static holder, so each instance belongs to an enclosing request. Instances are
     * created only in parseNetworkResponse.
     */
    public class SessionTokenObject {
        public String page;
        public int statusCode;
        public Map<String, String> headers;
    }
}
