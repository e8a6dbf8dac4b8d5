package app.cycle;

import javax.microedition.lcdui.Graphics;

/**
 * A short effect on the map, drawn as a ring. Layer 0 is drawn under the actors, others over them.
 */
public class MapEffect {
   /**
    * For each effect type in use, the ring's radius at each frame; the frame count is the table's
    * length.
    */
   public static byte[][] frameTables = new byte[28][];
   private static final int[] colors = new int[]{0xFFFF40, 0xFF6020, 0x60C0FF, 0xFFFFFF};
   public int type;
   public int frame;
   public int x;
   public int y;
   public int layer;
   public boolean finished;

   static {
      frameTables[7] = new byte[]{3, 4, 5, 4};
      frameTables[9] = new byte[]{6, 10, 14, 18, 22};
      frameTables[10] = new byte[]{2, 3};
      frameTables[11] = new byte[]{4, 8, 12, 16};
      frameTables[12] = new byte[]{8, 14, 20, 26, 30, 32};
      frameTables[13] = new byte[]{3, 5, 3, 5};
      frameTables[14] = new byte[]{4, 6, 8, 6};
      // Types 20 to 27 share one pulse. 21 and 26 are then set to a single frame, so these lines
      // must stay in this order.
      for(int type = 20; type < 28; ++type) {
         frameTables[type] = new byte[]{14, 16, 18, 16};
      }
      frameTables[21] = new byte[]{16};
      frameTables[26] = new byte[]{16};
   }

   public MapEffect(int type, int x, int y) {
      this.type = type;
      this.x = x;
      this.y = y;
   }

   /**
    * Plays the type's frames once, then finishes.
    */
   public void tick() {
      // Stops on the last frame, so paint never reads past the table: a four-frame type finishes
      // on its fourth tick, still on frame 3.
      if(this.frame + 1 < frameTables[this.type].length) {
         ++this.frame;
      } else {
         this.finished = true;
      }
   }

   public void paint(Graphics g) {
      int radius = frameTables[this.type][this.frame];
      // The colours cycle by type: type 12 takes 12 % 4 = 0, the first colour.
      g.setColor(colors[this.type % colors.length]);
      // drawArc takes a bounding box, so the box is 2 * radius wide, centred on x, y.
      g.drawArc(this.x - radius, this.y - radius, radius * 2, radius * 2, 0, 360);
   }
}
