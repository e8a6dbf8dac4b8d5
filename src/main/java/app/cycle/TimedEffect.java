/*
 * A map effect that finishes at a deadline set by start(seconds); tick() steps its frame on every
 * other game tick and marks it finished once the clock passes the deadline. With the deadline left
 * at 0, the first tick before start finishes it.
 */
package app.cycle;

public final class TimedEffect extends MapEffect {
   private int duration = -1;
   public long deadline = 0L;

   public TimedEffect(int type, int x, int y) {
      super(type, x, y);
      this.deadline = 0L;
   }

   public final void start(int seconds) {
      this.duration = seconds;
      // The product is int arithmetic; zero or negative seconds finish the effect at once.
      this.deadline = System.currentTimeMillis() + this.duration * 1000;
      if(this.duration <= 0) {
         this.finished = true;
      }

   }

   public final boolean isAnimated() {
      return this.type == 20 || this.type == 22 || this.type == 23 || this.type == 24 || this.type == 25 || this.type == 27;
   }

   public final void tick() {
      // Advancing only on even ticks halves the animation rate; the frame wraps on the length of
      // this type's frame table.
      if(GameScreen.tick % 2 == 0) {
         this.frame = (this.frame + 1) % frameTables[this.type].length;
      }

      if(System.currentTimeMillis() > this.deadline) {
         this.finished = true;
      }

   }

   public final void setPosition(int newX, int newY) {
      this.x = newX;
      this.y = newY;
   }
}
