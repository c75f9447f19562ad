/*
 * Width and height pair with no setters, so its values are fixed at construction; the no-argument
 * constructor gives 0x0.
 */
package barcode.writer;

/**
 * Width and height pair.
 */
public final class Dimension  {

    private int width;
    private int height;

    public Dimension() {
    }

    public Dimension(int width, int height) {
      this.width = width;
      this.height = height;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof Dimension) {
        Dimension that = (Dimension)o;
        return this.width == that.width && this.height == that.height;
      }
      return false;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    @Override
    public int hashCode() {
      // Scales width before adding height so swapped pairs hash apart: 2x3 gives 65429 while 3x2
      // gives 98141; large widths wrap around int overflow.
      return (width * 32713 + height);
    }

    @Override
    public String toString() {
      return width + "x" + height;
    }
}
