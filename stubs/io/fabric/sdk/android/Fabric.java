/* Stand-in for Fabric (io.fabric.sdk.android.Fabric, the SDK entry point): hands out its logger. */
package io.fabric.sdk.android;

public class Fabric {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }
}
