package com.google.android.gms.common;

final class dn extends j.bc
{
    dn(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] b()
    {
        return j.a_2.a("");
    }
}
