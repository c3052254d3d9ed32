/*
 * Declares an HTTP request in the Apache HttpClient API: a request line, plus header lookup,
 * replacement and removal, and per-request parameters.
 */
package org.apache.http;

import org.apache.http.params.HttpParams;

/** @deprecated */
@Deprecated
public interface HttpRequest extends HttpMessage {

    /**
     * The request line carries the method, URI and protocol version of the request.
     */
    RequestLine getRequestLine();

    void addHeader(Header header);

    void addHeader(String name, String value);

    boolean containsHeader(String name);

    Header[] getAllHeaders();

    Header getFirstHeader(String name);

    Header[] getHeaders(String name);

    Header getLastHeader(String name);

    ProtocolVersion getProtocolVersion();

    HttpParams getParams();

    HeaderIterator headerIterator();

    HeaderIterator headerIterator(String name);

    void removeHeader(Header header);

    void removeHeaders(String name);

    void setHeader(Header header);

    void setHeader(String name, String value);

    /**
     * Overwrites all of the request's headers with the given array.
     */
    void setHeaders(Header[] headers);

    void setParams(HttpParams params);

}
