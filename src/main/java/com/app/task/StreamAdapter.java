/*
 * Adapts a StreamSource to the pinning-info provider interface. The key store stream, its password
 * and the pin list are read from the source again on every call, while the pin creation time is
 * always the fixed value -1.
 */
package com.app.task;

import java.io.InputStream;

class StreamAdapter implements io.fabric.sdk.android.services.network.PinningInfoProvider {
    private final StreamSource source;

    public StreamAdapter(StreamSource source) {
        this.source = source;
    }

    @Override
    public InputStream getKeyStoreStream() {
        return source.openStream();
    }

    @Override
    public String getKeyStorePassword() {
        return source.getPassword();
    }

    @Override
    public String[] getPins() {
        return source.getPins();
    }

    @Override
    public long getPinCreationTimeInMillis() {
        return -1L;
    }
}
