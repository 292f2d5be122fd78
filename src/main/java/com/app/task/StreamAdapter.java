package com.app.task;

import java.io.InputStream;

/**
 * Passes the first three members through to the source unchanged.
 */
class StreamAdapter implements c.a.a.a.a.e.i {
    private final StreamSource source;

    public StreamAdapter(StreamSource source) {
        this.source = source;
    }

    @Override
    public InputStream a() {
        return source.openStream();
    }

    @Override
    public String b() {
        return source.getName();
    }

    @Override
    public String[] c() {
        return source.getItems();
    }

    /**
     * Always returns -1 and never asks the source for this value.
     */
    @Override
    public long d() {
        return -1L;
    }
}
