/*
 * Stand-in for hidden-string data (j.ByteArrayBase, base class of byte holders whose bytes come from hidden
 * strings): compile-only. It keeps the bytes it is given; its subclasses' hidden data is not decoded.
 */
package j;

public abstract class ByteArrayBase {
    private final byte[] bytes;

    protected ByteArrayBase(byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] computeBytes();
}
