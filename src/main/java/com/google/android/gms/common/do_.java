/*
 * Extends ByteArrayBase, passing the constructor's bytes to the base class and answering
 * computeBytes with StringCodec.decode.
 */
package com.google.android.gms.common;

import j.ByteArrayBase;
import j.StringCodec;

final class do_ extends ByteArrayBase {
    do_(byte[] bytes) {
        super(bytes);
    }

    @Override // j.ByteArrayBase
    protected byte[] computeBytes() {
        return StringCodec.decode("");
    }
}
