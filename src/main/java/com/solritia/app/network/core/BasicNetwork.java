/*
 * Passes the given HttpStack up to Volley's stock network and adds no behaviour of its own.
 */
package com.solritia.app.network.core;

import com.android.volley.toolbox.HttpStack;

/**
 * The API queue's network: Volley's own BasicNetwork over the given stack. It reads the whole body
 * and turns answers outside 2xx into errors that carry the body.
 */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {

    public BasicNetwork(HttpStack httpStack) {
        super(httpStack);
    }
}
