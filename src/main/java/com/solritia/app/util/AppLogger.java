/*
 * Writes debug, warning and error lines to the Android log under the tag "com.solritia", but only
 * while ApiConfig.isLoggingEnabled is true. Debug and warning lines can carry a prefix naming the
 * calling app frame, found by walking the current stack, in the form
 * "{thread}-[class.method():line]". reportError and reportInfo also forward to the remote logger
 * held by SolriTia: reportError only in production, reportInfo every time, whatever the local
 * logging setting.
 */
package com.solritia.app.util;

import android.util.Log;

import com.solritia.app.SolriTia;
import com.solritia.app.ApiConfig;

import java.util.Locale;

public class AppLogger {

    public static boolean isEnabled() {
        // Logging follows the ApiConfig setting.
        return ApiConfig.isLoggingEnabled();
    }


    public static void log(String message) {
        final String TAG = "com.solritia";
        logMessage(TAG, true, message);
    }

    public static void logFormatted(String formatString, Object... args) {
        // The message is formatted before logMessage checks isEnabled, so a bad format string
        // throws even while logging is off.
        log(String.format(formatString, args));
    }

    public static void logFormattedWithFlag(boolean addCallerInfo,
                                            String formatString, Object...args){
        final String TAG = "com.solritia";
        logMessage(TAG, addCallerInfo,String.format(formatString, args));
    }


    public static void logConditional(boolean addInfo,String message){
        final String TAG = "com.solritia";
        logMessage(TAG, addInfo, message);
    }
    
    public static void logMessage(String TAG, boolean appendInfo, String message) {
        if (!isEnabled()) {
            return;
        }

        String template =  "%s %s";
        // Without caller info the template still inserts an empty string, so the text starts with
        // a space; if no app frame is found the prefix is the text "null".
        String info = (appendInfo) ? getCallerInfo() : "";
        message = String.format(template, info, message);

        android.util.Log.d(TAG, message);
    }

    public static void warn(String message) {
        final String TAG = "com.solritia";
        logWarning(TAG,message);
    }

    public static void logWarning(String TAG, String message) {
        if(isEnabled()) {
            String template = "%s %s";
            String info = getCallerInfo();

            message = String.format(template, info, message);
            android.util.Log.w(TAG, message);
        }
    }

    public static void logException(Throwable throwable) {
        final String TAG = "com.solritia";
        // An empty message with the throwable makes Log.e write the stack trace as the entry.
        logErrorWithTrace(TAG, "", throwable);
    }

    public static void reportError(String message) {
        final String TAG = "com.solritia";
        // The remote copy is sent only in production, while the local copy below depends on the
        // logging setting alone.
        if (ApiConfig.isProduction()) {
            SolriTia.getInstance().getRemoteLogger().log(Log.ERROR, TAG, message);
        }

        logError(TAG, message);
    }

    public static void logError(String TAG, String message) {
        logErrorWithTrace(TAG, message, null);
    }

    public static void logErrorWithTrace(String TAG, String message, Throwable e) {
        if(isEnabled()) {
        android.util.Log.e(TAG, message, e);
    }
    }

    public static void reportInfo(String message) {
        final String TAG = "com.solritia";
            // Unlike the other methods, this one is not gated by isEnabled or by production.
            SolriTia.getInstance().getRemoteLogger().log(Log.WARN, TAG, getCallerInfo() + ":" +  message);

    }

    private static String getCallerInfo() {
        return findCallerInfo(Thread.currentThread().getStackTrace());
    }

    /**
     * The first app frame outside AppLogger is the nearest caller. Returns null when no frame
     * matches.
     */
    private static String findCallerInfo(StackTraceElement[] traces){
        String threadName = Thread.currentThread().getName();
        StackTraceElement foundClass = null;

        // Frames from the VM and from Thread.getStackTrace come first; they are skipped because
        // their class names fall outside com.solritia.
        for(StackTraceElement el:traces){
            if(el.getClassName().startsWith("com.solritia") && !el.getClassName().equals(AppLogger.class.getName())) {
                foundClass = el;
                break;
            }
        }

        return (foundClass==null)?null:String.format(Locale.US, "{%s}-[%s.%s():%d]",
                threadName,
                foundClass.getClassName(),
                foundClass.getMethodName(),
                foundClass.getLineNumber()
        );
    }

}
