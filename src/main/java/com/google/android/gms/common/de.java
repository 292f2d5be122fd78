package com.google.android.gms.common;

final class de extends j.bc
{
    de(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] b() {
        return j.a_2.a("");
    }
}
