package app.cycle;

/**
 * A hit landing on a spot.
 */
public final class ImpactEffect extends MapEffect {
   public ImpactEffect(int x, int y, int layer) {
      // Type 11: a ring growing from 4 to 16 px over four frames.
      super(11, x, y);
      this.layer = layer;
   }
}
