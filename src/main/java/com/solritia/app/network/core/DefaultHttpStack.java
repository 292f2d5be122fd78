/*
 * Turns a Volley request into an HttpURLConnection call and wraps the answer as an Apache
 * HttpResponse for a Network to read. performRequest merges the headers, opens and configures the
 * connection, and sets the method. For POST and PUT it writes the body through writeBody, and only
 * then asks for the status, because the body has to go out before the answer is read. The entity
 * is left unread, so whoever receives the response must consume or close its stream.
 */
package com.solritia.app.network.core;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Runs a request over HttpURLConnection. The body stays a stream: the entity reads straight from
 * the connection, from its error stream for answers of 400 and above.
 */
public class DefaultHttpStack implements HttpStack {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Copies the request's headers so adding the extra ones never changes the request's own
        // map; on a duplicate name the additional header wins, as putAll overwrites.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);

        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The same timeout bounds both connecting and each read.
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }

        // Only these four methods are handled; any other Volley method code ends in
        // IllegalStateException before anything is sent.
        switch (request.getMethod()) {
            case Request.Method.GET:
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                writeBody(connection, request);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                writeBody(connection, request);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // getResponseCode sends the request and blocks until the status line arrives; -1 means the
        // answer carried no valid HTTP status.
        int statusCode = connection.getResponseCode();
        if (statusCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // The status line always claims HTTP/1.1, whatever protocol the server spoke.
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), statusCode, connection.getResponseMessage()));

        // HttpURLConnection throws from getInputStream for codes of 400 and above, so those read
        // the error stream instead; that stream can be null when there is no body, and then the
        // response has no entity.
        InputStream content = statusCode >= 400
                ? connection.getErrorStream() : connection.getInputStream();
        if (content != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(content);
            // getContentLength gives -1 when the length is unknown, and the entity keeps -1 as an
            // unknown length.
            entity.setContentLength(connection.getContentLength());
            entity.setContentEncoding(connection.getContentEncoding());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
        }

        // getHeaderFields lists the status line under a null key, so it is skipped; a header with
        // several values is added once per value.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        return response;
    }

    /**
     * A null body sends nothing and sets no Content-Type, so the POST or PUT goes out empty.
     * setDoOutput must come before getOutputStream.
     */
    private static void writeBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            // This replaces any Content-Type that was set earlier from the merged headers map.
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
    }
}
