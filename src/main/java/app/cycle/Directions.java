package app.cycle;

public final class Directions {
   /**
    * For each direction (0 down, 1 up, 2 left, 3 right), eight angles in degrees (0 right, 90
    * down) fanned 10 degrees apart around it.
    */
   public static final int[][] bulletAngles = new int[4][8];

   static {
      int[] facing = new int[]{90, 270, 180, 0};
      for(int d = 0; d < 4; ++d) {
         for(int i = 0; i < 8; ++i) {
            // Runs from facing - 35 to facing + 35, and the +360 keeps it positive: facing 0 gives
            // 325, 335, 345, 355, 5, 15, 25, 35.
            bulletAngles[d][i] = (facing[d] - 35 + 10 * i + 360) % 360;
         }
      }
   }
}
