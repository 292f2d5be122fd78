/*
 * Mutable holder of an id, a title and long start and end bounds.
 */
package com.app.task.api.model;

public class TimeRange {
    public String id;
    public String title;
    public long start;
    public long end;
}
