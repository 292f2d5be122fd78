/*
 * Builds the final URL before the Volley Request is constructed, then gives Volley the stored
 * headers and parameters. Every delivered result or error goes into a RequestFuture, so a caller
 * can block on getFuture or cancel through it.
 */
package com.solritia.app.network.core;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

/**
 * A Volley request with fixed headers and form parameters. GET and DELETE carry the parameters in
 * the query string; other methods send them as the form body. The future completes with the
 * delivered result or error, after which the subclass calls its own listener.
 */
public abstract class BaseRequest<T> extends Request<T> {

    private final Map<String, String> headers;
    private final RequestParams params;
    private final RequestFuture<T> future = RequestFuture.newFuture();

    public BaseRequest(int method, String url, Map<String, String> headers, RequestParams params,
                       Response.ErrorListener errorListener) {
        // buildUrl is static because it runs inside the super call, before any field of this
        // object is set.
        super(method, buildUrl(method, url, params), errorListener);
        this.headers = headers;
        this.params = params;
        // Linking the future to this request lets cancelling the future cancel the request.
        future.setRequest(this);
    }

    private static String buildUrl(int method, String url, RequestParams params) {
        if (url == null || params == null
                || (method != Method.GET && method != Method.DELETE)) {
            return url;
        }
        String query = params.toQueryString();
        if (query.isEmpty()) {
            return url;
        }
        // For example, a GET to /topics?page=2 with query limit=10 gives /topics?page=2&limit=10;
        // a URL with no question mark gets ? instead.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public RequestFuture<T> getFuture() {
        return future;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params.getParams() : null;
    }

    @Override
    protected void deliverResponse(T response) {
        future.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        future.onErrorResponse(error);
        // The future completes first, then the base class calls the error listener given to the
        // constructor.
        super.deliverError(error);
    }
}
