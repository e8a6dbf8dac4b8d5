package app.cycle;

public final class Geometry {
   /**
    * The way from one actor to the other along the longer axis: 0 down, 1 up, 2 left, 3 right.
    */
   public static byte directionTo(Actor from, Actor to) {
      int dx = to.x - from.x;
      int dy = to.y - from.y;
      // Ties go to the vertical: equal |dx| and |dy|, including the same spot, give down (0).
      if(Math.abs(dx) > Math.abs(dy)) {
         return (byte)(dx < 0 ? 2 : 3);
      }
      return (byte)(dy < 0 ? 1 : 0);
   }
}
