package com.velberel.nemborn_shared.api.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.velberel.nemborn_shared.api.utils.RequestUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Request whose JSON response is parsed into an object of the given class with {@link #getGson()}.
 */
public class SharedGsonRequest<T> extends Request<T> {

    private static final String DATE_FORMAT_JSON = "yyyy-MM-dd'T'HH:mm:ss";

    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * @param headers extra headers besides the standard ones; may be null
     */
    public SharedGsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * The Gson of the shared library's requests: dates as the server writes them.
     */
    public static Gson getGson() {
        return new GsonBuilder().setDateFormat(DATE_FORMAT_JSON).create();
    }

    /** The Gson that parses this request's response; a subclass may bring its own type adapters. */
    protected Gson gson() {
        return getGson();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> all = new HashMap<>();
        RequestUtils.addStandartHeaders(all);
        if (headers != null)
            all.putAll(headers);
        return all;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
