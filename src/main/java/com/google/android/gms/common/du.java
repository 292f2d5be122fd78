/*
 * Extends ByteArrayBase, forwarding constructor bytes to the superclass and producing computeBytes
 * by decoding a constant through StringCodec.
 */
package com.google.android.gms.common;

import j.ByteArrayBase;
import j.StringCodec;

final class du extends ByteArrayBase {
    du(byte[] bytes) {
        super(bytes);
    }

    @Override // j.ByteArrayBase
    protected byte[] computeBytes() {
        return StringCodec.decode("");
    }
}
