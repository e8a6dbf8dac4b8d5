package app.cycle;

/**
 * A wide burst on a spot.
 */
public final class BurstEffect extends MapEffect {
   public BurstEffect(int x, int y, int layer) {
      // Type 12: the widest ring, growing to a 32 px radius over six frames.
      super(12, x, y);
      this.layer = layer;
   }
}
