/*
 * Extends ByteArrayBase, handing the given bytes to the base constructor and returning
 * StringCodec.decode output from computeBytes.
 */
package com.google.android.gms.common;

import j.ByteArrayBase;
import j.StringCodec;

final class dt extends ByteArrayBase {
    dt(byte[] bytes) {
        super(bytes);
    }

    @Override // j.ByteArrayBase
    protected byte[] computeBytes() {
        return StringCodec.decode("");
    }
}
