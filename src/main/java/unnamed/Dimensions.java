/*
 * An immutable width and height pair, stored exactly as given, with no check for zero or negative
 * sizes.
 */
package unnamed;

public class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
