/*
 * Holds one colour as four int channels that never change after construction. The shorter
 * constructors fill in what is missing: the gray level goes into r, g and b, and alpha defaults to
 * 255.
 */
package easy.object;

/**
 * A colour, each channel from 0 to 255.
 */
public class RGBA {

    private final int r, g, b, a;

    /**
     * A gray level of 128 gives (128, 128, 128, 255).
     */
    public RGBA(int gray) {
        this(gray, gray, gray);
    }

    public RGBA(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public RGBA(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public int getA() {
        return a;
    }
}
