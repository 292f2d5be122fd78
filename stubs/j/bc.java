/*
 * Stand-in for hidden-string data (j.bc, base class of byte holders whose bytes come from hidden
 * strings): compile-only. It keeps the bytes it is given; its subclasses' hidden data is not decoded.
 */
package j;

public abstract class bc {
    private final byte[] bytes;

    protected bc(byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] b();
}
