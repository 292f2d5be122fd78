/*
 * A singleton that builds JSON requests with auth and client headers and returns each request's
 * future. sendWithParams sends form parameters and sendWithBody sends a JSON body; both pass
 * through enqueue, which lazily creates a shared HTTP stack and cache-less Volley queues. Headers
 * are rebuilt for every request, so a new session token applies to the next call. The user-agent
 * parts, by contrast, are read only once, when the singleton is created.
 */
package com.solritia.app.network;

import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.solritia.app.SolriTia;
import com.solritia.app.network.core.BaseRequest;
import com.solritia.app.network.core.BasicNetwork;
import com.solritia.app.network.core.DefaultHttpStack;
import com.solritia.app.network.core.HttpStackAdapter;
import com.solritia.app.network.core.RequestParams;
import com.solritia.app.util.AppVersion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

public final class RequestManager implements ApiService {

    public static RequestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialisation ensures that creation happens only once.
     */
    private static class InstanceHolder {
        private static final RequestManager instance = new RequestManager();
    }

    private RequestManager() {
    }

    /**
     * File downloads get their own queue with one worker thread, so they run one at a time and do
     * not occupy the JSON queue's two threads. The stack and the queues are created on first need
     * and then kept in static fields for reuse.
     */
    public static<T> RequestFuture<T> enqueue(BaseRequest<T> request) {
        RequestFuture<T> future = request.getFuture();
        if (httpStack == null) {
            httpStack = new DefaultHttpStack();
        }
        if (request instanceof FileDownloadRequest){
            if (fileRequestQueue == null) {
                fileRequestQueue = new RequestQueue(
                        new NoCache(), new HttpStackAdapter(httpStack), 1);
                fileRequestQueue.start();
            }
            fileRequestQueue.add(request);
        } else {
            if (requestQueue == null) {
                requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(httpStack), 2);
                requestQueue.start();
            }

            requestQueue.add(request);
        }
        return future;
    }

    // ----------------- open methods -------------- --
    public Future<JSONObject> sendWithParams(HttpMethod method, String url,
                                             Map<String, String> params,
                                             JsonResultListener listener) {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            requestParams.addAll(params);
        }
        return enqueue(new JsonRequest(method, url, buildHeaders(), requestParams, listener));
    }

    public Future<JSONObject> sendWithBody(HttpMethod method, String url,
                                           JSONObject json,
                                           JsonResultListener listener) {
        return enqueue(new JsonBodyRequest(method, url, buildHeaders(), json, listener));
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> result = new HashMap<>(2);
        result.put("Authorization", buildAuthorization());
        result.put("X-CC-UA", getUserAgent());
        return result;
    }

    // ---------------- private methods ---------------
    private String buildAuthorization() {
        // String.format turns a null token into "Bearer null".
        return String.format("Bearer %s", SolriTia.getInstance().getSession().getAccessToken());
    }


    /**
     * Example: release 14, version 2.1 and language en give "android/14 2.1/en"; a null version
     * name appears as "null/".
     */
    public String getUserAgent() {
        return new StringBuffer()
                .append("android/").append(osRelease)
                .append(" ")
                .append(appVersion + "/").append(language)
                .toString();
    }

    // ---------------- fields  -------------------
    private final String osRelease = Build.VERSION.RELEASE;
    private final String appVersion = AppVersion.getVersionName();
    private final String language = Locale.getDefault().getLanguage();

    private static HttpStack httpStack;
    private static RequestQueue requestQueue;
    private static RequestQueue fileRequestQueue;
}
