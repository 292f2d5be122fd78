/*
 * Plain mutable holder of one flag, four long values and three int counters.
 */
package com.app.task.api.model;

public class Stats {
    public boolean enabled;
    public long startTime;
    public long endTime;
    public long duration;
    public int code;
    public long expiry;
    public int retryCount;
    public int errorCount;
}
