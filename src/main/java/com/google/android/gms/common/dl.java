package com.google.android.gms.common;

final class dl extends j.bc
{
    dl(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] b()
    {
        return j.a_2.a("");
    }
}
