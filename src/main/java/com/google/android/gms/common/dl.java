/*
 * Passes its byte array to the superclass and overrides computeBytes with a decoded string
 * constant.
 */
package com.google.android.gms.common;

final class dl extends j.ByteArrayBase
{
    dl(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes()
    {
        return j.StringCodec.decode("");
    }
}
