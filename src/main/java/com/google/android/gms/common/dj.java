/*
 * Same pattern as de: the constructor hands its array to j.ByteArrayBase, and computeBytes returns
 * the result of j.StringCodec.decode on a string literal.
 */
package com.google.android.gms.common;

final class dj extends j.ByteArrayBase
{
    dj(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] computeBytes() {
        return j.StringCodec.decode("");
    }
}
