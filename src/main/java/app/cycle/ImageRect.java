/*
 * Holds one sprite rectangle: an image id, a corner and a size.
 */
package app.cycle;

/**
 * A source rectangle on a sprite image.
 */
public final class ImageRect {
   public int id;
   public short x;
   public short y;
   public int width;
   public int height;

   public ImageRect(int id, int x, int y, int width, int height) {
      this.id = id;
      // The cast keeps 16 bits, so 40000 becomes -25536.
      this.x = (short)x;
      this.y = (short)y;
      this.width = width;
      this.height = height;
   }
}
