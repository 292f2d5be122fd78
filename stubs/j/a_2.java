/*
 * Stand-in for hidden-string data (j.a_2, turns a hidden string into bytes): compile-only; it decodes
 * nothing.
 */
package j;

public final class a_2 {
    public static byte[] a(String s) {
        throw new UnsupportedOperationException("stand-in: hidden data is not decoded");
    }
}
