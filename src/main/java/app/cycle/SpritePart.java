package app.cycle;

/**
 * One image rectangle placed at an offset from the sprite's anchor; flipped 1 mirrors it, layer 0
 * is a main part.
 */
public final class SpritePart {
   public short offsetX;
   public short offsetY;
   public byte rectIndex;
   public byte flipped;
   public byte layer;

   /**
    * Leaves flipped and layer at 0, so the part is unmirrored and a main part until they are set.
    */
   public SpritePart(short offsetX, short offsetY, byte rectIndex) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.rectIndex = rectIndex;
   }
}
