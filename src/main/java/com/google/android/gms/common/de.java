/*
 * Subclass of j.ByteArrayBase that passes the given array to the base constructor and overrides
 * computeBytes to return j.StringCodec.decode of a literal.
 */
package com.google.android.gms.common;

final class de extends j.ByteArrayBase
{
    de(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] computeBytes() {
        return j.StringCodec.decode("");
    }
}
