/*
 * Reads the charset parameter from a Content-Type header, or returns UTF-8 when the header or the
 * parameter is absent.
 */
package com.solritia.app.network;

import java.util.Map;

public class CharsetParser {

    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if(contentType != null) {
            String[] params = contentType.split(";");
            // Starts at 1 to skip the media type; "text/html; charset=ISO-8859-1" returns
            // "ISO-8859-1".
            for(int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if(pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }
}
