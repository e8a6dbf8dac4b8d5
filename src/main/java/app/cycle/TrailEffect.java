package app.cycle;

import javax.microedition.lcdui.Graphics;

/**
 * A shot flying from x, y to x2, y2, following its target actor if it has one. It waits out its
 * delay in ticks, then moves speed px a tick and finishes where it arrives.
 */
public final class TrailEffect extends MapEffect {
   public int x2;
   public int y2;
   public Actor target;
   public int delay;
   public int speed = 12;

   public TrailEffect(int x, int y, int x2, int y2, Actor target, int delay) {
      // Type 7 unless the caller sets another.
      super(7, x, y);
      this.x2 = x2;
      this.y2 = y2;
      this.target = target;
      this.delay = delay;
   }

   public void tick() {
      // While waiting it neither moves nor animates, and paint draws nothing.
      if(this.delay > 0) {
         --this.delay;
         return;
      }

      if(this.target != null) {
         this.x2 = this.target.x;
         this.y2 = this.target.y;
      }

      this.frame = (this.frame + 1) % frameTables[this.type].length;
      int dx = this.x2 - this.x;
      int dy = this.y2 - this.y;
      // A distance of 0 takes the arrival branch below while speed is not negative, so the
      // division never sees zero.
      int distance = (int)Math.sqrt(dx * dx + dy * dy);
      if(distance <= this.speed) {
         this.x = this.x2;
         this.y = this.y2;
         this.finished = true;
      } else {
         // Integer steps truncate toward zero: dx 30, dy 40, distance 50, speed 12 moves x by 7
         // and y by 9.
         this.x += dx * this.speed / distance;
         this.y += dy * this.speed / distance;
      }
   }

   public void paint(Graphics g) {
      if(this.delay == 0) {
         super.paint(g);
      }
   }
}
