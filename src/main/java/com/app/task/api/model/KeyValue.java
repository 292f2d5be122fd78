/*
 * Mutable data holder pairing a public string key with a value.
 */
package com.app.task.api.model;

public class KeyValue {
    public String key;
    public String value;
}
