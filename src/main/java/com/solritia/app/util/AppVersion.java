/*
 * Static helpers with no shared state. The version name is read through SolriTia.getInstance(),
 * while the network check takes a caller's Context. The rest are pure functions over their
 * arguments.
 */
package com.solritia.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solritia.app.SolriTia;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * App version, network state, URL parameters and number formats.
 */
public class AppVersion {

    /** The versionName that the installed package's manifest declares. */
    public static String getVersionName() {
        SolriTia app = SolriTia.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The URL-decoded query parameters after '?', e.g. "cb?a=1&b=x%20y" gives {a=1, b=x y}. Null when
     * the URL has no query.
     */
    public static Map<String, String> parseUrlParams(String url) {
        int start = url.indexOf('?');
        // A '?' at the very end also counts as no query, so "cb?" gives null, not an empty map.
        if (start < 0 || start == url.length() - 1) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        try {
            // Splits on '&' only: "a&b=" gives {a=, b=}, "a=b=c" gives value "b=c", a repeated key
            // keeps its last value, and "a=1&&b=2" adds an empty key.
            for (String pair : url.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // URLDecoder also turns '+' into a space, and it throws IllegalArgumentException
                // on a bad escape such as "%zz".
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null; a network still connecting also counts as unavailable.
        return info != null && info.isConnected();
    }

    /** A catnip balance: 1234.5 gives "1,234.5", 12.0 gives "12". */
    public static String format(double catnip) {
        // Built anew on each call with the default locale's separators, so "1,234.5" holds only
        // where those are the separators. It keeps at most two decimals, rounding half-even: 0.125
        // gives "0.12".
        return new DecimalFormat("#,##0.##").format(catnip);
    }

    /** A topic's catnip cost, in the same form as the balance. */
    public static String formatCost(float cost) {
        // The float widens to double first, so 0.1f becomes 0.10000000149..., which two-decimal
        // rounding still shows as "0.1".
        return format(cost);
    }

    /** A store price in the locale's currency, e.g. Locale.KOREA and 1200 give "₩1,200". */
    public static String formatPrice(Locale locale, int price) {
        return NumberFormat.getCurrencyInstance(locale).format(price);
    }

    /** A full UTF-8 page around an HTML fragment, for WebView.loadData. */
    public static String wrapInHtml(String html) {
        return "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "</head><body>" + html + "</body></html>";
    }
}
