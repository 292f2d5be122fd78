package com.app.task.api.model;

/**
 * Header of a ProductResponse. No fields are read yet.
 */
public class ResponseHeader {
}
