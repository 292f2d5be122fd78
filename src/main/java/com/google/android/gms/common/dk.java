package com.google.android.gms.common;

final class dk extends j.bc
{
    dk(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] b() {
        return j.a_2.a("");
    }
}
