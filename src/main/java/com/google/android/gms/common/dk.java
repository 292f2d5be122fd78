/*
 * Another j.ByteArrayBase subclass: the constructor forwards its array to the base class, and
 * computeBytes returns j.StringCodec.decode applied to a literal.
 */
package com.google.android.gms.common;

final class dk extends j.ByteArrayBase
{
    dk(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] computeBytes() {
        return j.StringCodec.decode("");
    }
}
