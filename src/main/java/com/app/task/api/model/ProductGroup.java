/*
 * Mutable holder of a group id, an int count and an array of nested Item records; count is not
 * checked against items.length.
 */
package com.app.task.api.model;

public class ProductGroup {
    public String groupId;
    public int count;
    public Item[] items;

    public static final class Item {
        public String sku;
        public long price;
        public String name;
        public long createdAt;
        public int quantity;
    }
}
