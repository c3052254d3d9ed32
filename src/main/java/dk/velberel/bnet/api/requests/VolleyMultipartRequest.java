package dk.velberel.bnet.api.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.velberel.nemborn_shared.api.requests.SharedVolleyMultipartRequest;

/**
 * The app's multipart/form-data request: text parts from getParams(), file parts
 * ({@code DataPart}) from getByteData(). It is the shared library's request.
 */
public abstract class VolleyMultipartRequest extends SharedVolleyMultipartRequest {

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
