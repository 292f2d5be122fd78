package com.google.android.gms.common;

import util.ByteArrayBase;
import util.StringCodec;

final class ew extends ByteArrayBase {
    

    /**
     * Instantiates a new instance.
     *
     * @param bytes the bytes
     */
    ew(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return StringCodec.decode("");
    }

}
