package app.cycle;

import javax.microedition.lcdui.Graphics;

/**
 * A link hung on a creature toward another actor for a number of ticks.
 */
public final class Overlay {
   public Actor target;
   public int ticks;

   public Overlay(Actor target, int ticks) {
      this.target = target;
      this.ticks = ticks;
   }

   public void draw(Graphics g, int x, int y) {
      g.setColor(0x80FFFF);
      // Drawn from 10 px above the given point to 10 px above the target; needs a non-null target.
      g.drawLine(x, y - 10, this.target.x, this.target.y - 10);
   }
}
