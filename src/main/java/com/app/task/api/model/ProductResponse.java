/*
 * Mutable top-level container for a timestamp, key/value pairs, time ranges, product groups, a
 * header and stats.
 */
package com.app.task.api.model;

public class ProductResponse {
    public long timestamp;
    public KeyValue[] keyValues;
    public TimeRange[] timeRanges;
    public ProductGroup[] products;
    public ResponseHeader header;
    public Stats stats;
}
