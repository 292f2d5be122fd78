package com.google.android.gms.common;

final class dj extends j.bc
{
    dj(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] b() {
        return j.a_2.a("");
    }
}
