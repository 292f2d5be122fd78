/*
 * Forwards given bytes to the superclass and answers computeBytes by decoding a fixed string.
 */
package com.google.android.gms.common;

final class dn extends j.ByteArrayBase
{
    dn(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes()
    {
        return j.StringCodec.decode("");
    }
}
