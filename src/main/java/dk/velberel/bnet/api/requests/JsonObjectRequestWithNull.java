/*
 * Volley request that posts an optional JSON body and turns the response into a JSONObject.
 * Headers are built fresh on each getHeaders call through RequestUtils, and priority is always
 * HIGH. parseNetworkResponse decodes the body with the charset from the response headers, falling
 * back to utf-8. A bare quoted value from a challengev2 URL is rewritten into an object with an
 * ActivationType key, status 251 is reported as an error, and an empty body succeeds with a null
 * result.
 */
package dk.velberel.bnet.api.requests;

import com.velberel.nemborn_shared.api.utils.RequestUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import dk.velberel.bnet.models.login.ActivationType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequestWithNull extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     *
     * @param method        the HTTP method to use
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link JSONObject} to post with the request. Null is allowed and
     *                      indicates no parameters will be posted along with request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequestWithNull(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body becomes a null string, so JsonRequest sends no body at all.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    public JsonObjectRequestWithNull(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The method follows from the body: a null body means GET and any other body means POST.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is filled on every call, so each send picks up whatever RequestUtils adds at
        // that moment.
        HashMap<String, String> headers = new HashMap<String, String>();
        RequestUtils.addStandartHeaders(headers);
        return headers;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            final String jsonString = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            String url = getUrl();
            String jsonStringCorrected = jsonString;
            // Example: a challengev2 response whose body is the quoted name of a TwoFactorType
            // constant loses its quotes, is matched by valueOf and is wrapped as
            // {"ActivationType": name}, so the JSONObject parse below succeeds.
            if (jsonString.endsWith("\"") && url.contains("challengev2")) {
                jsonStringCorrected = jsonStringCorrected.replace("\"", "");
                // Control and format characters, such as a trailing newline, are stripped because
                // valueOf needs an exact match with the constant name.
                jsonStringCorrected = jsonStringCorrected.replaceAll("\\p{C}", "");

                ActivationType.TwoFactorType type = ActivationType.TwoFactorType.valueOf(jsonStringCorrected);
                JSONObject json = new JSONObject();
                json.put("ActivationType", type);
                jsonStringCorrected = json.toString();
            }

            // Status 251 is checked only after the body has been read, and it goes to the error
            // listener as a VolleyError that carries the raw response.
            if (response.statusCode == 251) {
                return Response.error(new VolleyError(response));
            }

            // With an empty body the listener receives null instead of a JSONObject.
            if (jsonStringCorrected == null || jsonStringCorrected.length() == 0) { // Return nothing...
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            return Response.success(new JSONObject(jsonStringCorrected), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures both reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }


}
