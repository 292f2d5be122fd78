package com.solritia.app;

/**
 * Server addresses and client keys. The base URLs come from the system properties
 * solritia.api.url and solritia.web.url; production is on only with -Dsolritia.production=true.
 */
public final class ApiConfig {
    private static final String DEFAULT_URL = "http://127.0.0.1:3000";

    private ApiConfig() {
    }

    public static String getApiBaseUrl() {
        return System.getProperty("solritia.api.url", DEFAULT_URL);
    }

    public static String getWebBaseUrl() {
        return System.getProperty("solritia.web.url", DEFAULT_URL);
    }

    public static String getClientId() {
        return "solritia-android";
    }

    /** Where the OAuth pages send the token; the WebViews catch any URL holding access_token. */
    public static String getRedirectUri() {
        return "solritia://oauth/callback";
    }

    public static String getGoogleClientId() {
        return "solritia-google-client";
    }

    public static String getChannelAppKey() {
        return "solritia-channel-key";
    }

    public static String getChannelAppSecret() {
        return "solritia-channel-secret";
    }

    public static String getPlatform() {
        return "android";
    }

    public static boolean isLoggingEnabled() {
        return !isProduction();
    }

    public static boolean isProduction() {
        return Boolean.getBoolean("solritia.production");
    }
}
