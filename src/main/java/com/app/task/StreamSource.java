package com.app.task;

import java.io.InputStream;

/**
 * A key store that StreamAdapter passes on: its stream, its password and its pins.
 */
public interface StreamSource {
    InputStream openStream();

    String getPassword();

    String[] getPins();
}
