package com.google.android.gms.common;

import j.ByteArrayBase;
import j.StringCodec;

final class en extends ByteArrayBase {
    

    /**
     * Instantiates a new instance.
     *
     * @param bytes the bytes
     */
    en(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return StringCodec.decode("");
    }

}
