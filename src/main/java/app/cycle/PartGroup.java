package app.cycle;

import java.util.Vector;

/**
 * The parts of one frame, split into main parts and the layered parts drawn under them.
 */
public final class PartGroup {
   public Vector mainParts;
   public Vector layeredParts;

   /**
    * Both vectors are kept as given, not copied.
    */
   public PartGroup(Vector mainParts, Vector layeredParts) {
      this.mainParts = mainParts;
      this.layeredParts = layeredParts;
   }
}
