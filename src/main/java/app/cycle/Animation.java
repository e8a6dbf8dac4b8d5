package app.cycle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A SpriteSheet seen through one of its sets: one frame row of a monster.
 */
public final class Animation {
   private SpriteSheet sheet;
   private int set;

   public Animation(SpriteSheet sheet, int set) {
      this.sheet = sheet;
      this.set = set;
   }

   /**
    * The set is not passed on here; only getSequence and frameAt read through it.
    */
   public void draw(Graphics g, int group, int x, int y, int transform, Image image) {
      this.sheet.draw(g, group, x, y, transform, image);
   }

   public FrameSequence getSequence(int state) {
      return this.sheet.getSequence(state, this.set);
   }

   public int frameAt(int frame, int state) {
      return this.sheet.getValue(frame, state, this.set);
   }
}
