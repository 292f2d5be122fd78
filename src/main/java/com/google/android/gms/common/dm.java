/*
 * Hands the constructor's bytes to the superclass; computeBytes returns the decoder's output for a
 * constant.
 */
package com.google.android.gms.common;

final class dm extends j.ByteArrayBase
{
    dm(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes()
    {
        return j.StringCodec.decode("");
    }
}
