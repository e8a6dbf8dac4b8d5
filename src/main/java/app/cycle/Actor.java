package app.cycle;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Anything on the map. Players are plain actors of kind 0; monsters are Creatures of another kind.
 */
public class Actor {
   /**
    * Shared by every random roll in the game, GameData.randomRange included.
    */
   public static Random random = new Random();
   public int id;
   public int x;
   public int y;
   public int layer;
   public int state;
   public int kind;
   public int teamId;
   public String name;
   /**
    * Set by hurt(); the actor is drawn lit until flashEnd (ms).
    */
   public boolean flashing;
   public long flashEnd;
   private int shakeTicks;
   /**
    * TimedEffects that follow this actor until they finish.
    */
   public Vector buffs = new Vector();

   public String getName() {
      return this.name;
   }

   public void hurt() {
      this.flashing = true;
      // The lit colour lasts 300 ms of wall-clock time, not a number of ticks.
      this.flashEnd = System.currentTimeMillis() + 300L;
   }

   public void shake() {
      // preUpdate counts 5, 4, 3, 2, 1, 0, and paint shifts the box on the odd counts, so it jolts
      // three times.
      this.shakeTicks = 6;
   }

   /**
    * Runs first each tick: counts the shake down.
    */
   public void preUpdate() {
      if(this.shakeTicks > 0) {
         --this.shakeTicks;
      }
   }

   /**
    * Moves each buff to this actor and ticks it; finished ones are dropped.
    */
   public void updateBuffs() {
      // Walks from the end, so removing a buff does not skip the next one.
      for(int i = this.buffs.size() - 1; i >= 0; --i) {
         TimedEffect buff = (TimedEffect)this.buffs.elementAt(i);
         // Each buff is moved onto the actor's current spot before it is ticked.
         buff.setPosition(this.x, this.y);
         buff.tick();
         if(buff.finished) {
            this.buffs.removeElementAt(i);
         }
      }
   }

   public final void paintBuffs(Graphics g) {
      for(int i = 0; i < this.buffs.size(); ++i) {
         ((TimedEffect)this.buffs.elementAt(i)).paint(g);
      }
   }

   /**
    * A player: a box in its team's colour with its name above; lit while hurt, jolted while shaking.
    */
   public void paint(Graphics g, int color) {
      // Odd shake counts shift the box 3 px right. The box is 12 px wide, centred on x, with its
      // foot at y.
      int left = this.x - 6 + (this.shakeTicks % 2 == 0 ? 0 : 3);
      g.setColor(this.flashing && System.currentTimeMillis() < this.flashEnd ? 0xFFFFFF : color);
      g.fillRect(left, this.y - 20, 12, 20);
      g.setColor(0);
      g.drawString(this.name, this.x, this.y - 22, Graphics.BOTTOM | Graphics.HCENTER);
   }
}
