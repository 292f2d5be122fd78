/*
 * Stand-in for hidden-string data (j.StringCodec, turns a hidden string into bytes): compile-only; it decodes
 * nothing.
 */
package j;

public final class StringCodec {
    public static byte[] decode(String s) {
        throw new UnsupportedOperationException("stand-in: hidden data is not decoded");
    }
}
