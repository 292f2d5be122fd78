package com.google.android.gms.common;

import j.ByteArrayBase;
import j.StringCodec;

final class ev extends ByteArrayBase {
    

    /**
     * Instantiates a new instance.
     *
     * @param bytes the bytes
     */
    ev(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return StringCodec.decode("");
    }

}
