/*
 * Builds a multipart/form-data body by hand. getBody writes one part per text field from
 * getParams, then one part per file from getByteData, each opened by the boundary that
 * getBodyContentType announces, and closes with the final boundary. Subclasses supply the content
 * by overriding those two methods. The network response is passed to the listener unchanged, with
 * only its cache headers parsed.
 */
package com.velberel.nemborn_shared.api.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velberel.nemborn_shared.api.utils.RequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data request: the text fields of getParams() and the files of getByteData(),
 * which subclasses override. The raw network response goes to the listener.
 */
public abstract class SharedVolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";
    /**
     * The boundary is fixed once per instance, so the Content-Type header and the body always name
     * the same one.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> listener;

    public SharedVolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                        Response.ErrorListener errorListener) {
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
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /** The file parts by field name; none unless a subclass overrides it. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, which leaves no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is written as, for example,
                    // "--apiclient-123\r\nContent-Disposition: form-data;
                    // name=\"title\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nHello\r\n".
                    write(out, TWO_HYPHENS + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // A null field value is sent as an empty string.
                    write(out, (e.getValue() == null ? "" : e.getValue()) + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    DataPart part = e.getValue();
                    write(out, TWO_HYPHENS + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + part.fileName + "\"" + LINE_END);
                    // A part without a type gets no Content-Type line, so the receiver applies its
                    // own default.
                    if (part.type != null)
                        write(out, "Content-Type: " + part.type + LINE_END);
                    write(out, LINE_END);
                    // File bytes are written as they are; only the header lines go through UTF-8.
                    out.write(part.content);
                    write(out, LINE_END);
                }
            }
            // The closing delimiter is the boundary with a trailing "--", which ends the body.
            write(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null is returned only when writing to the stream throws.
        return null;
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Unlike the JSON requests, no status code is turned into an error here.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file of the request: its name, content and MIME type.
     */
    public static class DataPart {
        /**
         * The file name goes into the filename parameter between quotes, exactly as given.
         */
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
