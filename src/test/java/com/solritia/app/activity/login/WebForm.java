/*
 * Stands in for a WebView in tests against the stub server. load fetches a page's HTML, fill
 * scrapes its input fields into an ordered map and lays the caller's values over them, and submit
 * form-encodes that map and posts it back to the page. Every call goes through request, which
 * never follows redirects, so the caller receives the Location header and can pass it to the app's
 * WebViewClient itself.
 */
package com.solritia.app.activity.login;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Does a WebView's part with a server page: loads it, fills in its form and posts it. */
final class WebForm {
    /**
     * Group 1 is the input's name. Group 2 is its value only when value="..." is the last thing
     * before the closing >; otherwise it is null.
     */
    private static final Pattern INPUT = Pattern.compile("<input [^>]*name=\"([^\"]*)\"[^>]*?(?:value=\"([^\"]*)\")?>");

    /** The page's fields, as a WebView would send them, with the given ones filled in. */
    static Map<String, String> fill(String page, String... nameValues) {
        // Insertion order is kept, so the body lists fields in page order. A repeated name keeps
        // its first position but takes the later value.
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = INPUT.matcher(page);
        while (m.find()) {
            // A missing value becomes "". &amp; is unescaped last, so "&amp;lt;" turns into
            // "&lt;", not "<".
            fields.put(m.group(1), m.group(2) == null ? "" : m.group(2).replace("&quot;", "\"")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        // The varargs are name/value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException. A given name replaces the scraped value; a new name is
        // appended at the end.
        for (int i = 0; i < nameValues.length; i += 2) {
            fields.put(nameValues[i], nameValues[i + 1]);
        }
        return fields;
    }

    /** GETs the page (spaces escaped, as a WebView does); the body. */
    static String load(String url) {
        return request(url.replace(" ", "%20"), null)[1];
    }

    /** Posts the form to the page's URL; {Location of a redirect or null, body}. */
    static String[] submit(String url, Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // "&" goes only between pairs. For example, {email: a@b, password: x y} becomes
            // "email=a%40b&password=x+y".
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        // The query is dropped, so ".../oauth/authorize?client_id=1" posts to
        // ".../oauth/authorize".
        return request(url.replaceFirst("\\?.*", ""), body.toString());
    }

    private static String[] request(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Not following redirects keeps a 302's Location header for the caller.
            c.setInstanceFollowRedirects(false);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null;
            // that case reads as "".
            try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new String[]{c.getHeaderField("Location"), text};
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
