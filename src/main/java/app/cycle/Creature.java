package app.cycle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A monster's body: where it is, where it walks, its hp and respawn timing, and the overlays hung
 * on it. Monster runs the per-tick state machine over these fields.
 */
public class Creature extends Actor {
   /**
    * Set only when the server sends a life span; lifeEnd then holds when it ends.
    */
   public boolean timedLife;
   public boolean dead;
   public boolean detailsLoaded;
   public boolean templateApplied;
   public boolean frozen;
   public boolean visible = true;
   public byte direction;
   /**
    * -100 until the first walk ends.
    */
   public byte lastDirection = -100;
   public int idleDelay;
   public int idleTicks;
   public int pathIndex;
   /**
    * Distance walked on each axis in the current wander.
    */
   public int pathX;
   public int pathY;
   public int templateId;
   public byte frame;
   public int hp;
   public int maxHp;
   public int hpCap;
   public int hpCapTicks;
   /**
    * Milliseconds; -1 never respawns.
    */
   public int respawnDelay;
   public long respawnTime;
   public long lastDetailsRequest;
   public long nextTemplateRequest;
   /**
    * Seconds, as System.currentTimeMillis() / 1000.
    */
   public long lifeEnd;
   public int speed;
   public int attackRange;
   /**
    * -1: wanders by itself; otherwise the server moves it.
    */
   public int controllerId = -1;
   public int spawnX;
   public int spawnY;
   public int wanderRadius;
   public byte velocityX;
   public byte velocityY;
   public Actor target;
   public int chaseRange;
   public int offsetX;
   public int offsetY;
   public int destX;
   public int destY;
   public Vector backOverlays = new Vector();
   public Vector frontOverlays = new Vector();

   public Creature() {
      this.kind = 1;
   }

   /**
    * The overlays count down one tick per call and are dropped at zero.
    */
   public void updateBuffs() {
      super.updateBuffs();
      expire(this.backOverlays);
      expire(this.frontOverlays);
   }

   private static void expire(Vector overlays) {
      for(int i = overlays.size() - 1; i >= 0; --i) {
         // Pre-decrement: an overlay made with n ticks lasts n calls, and one made with 0 or less
         // goes on the first call.
         if(--((Overlay)overlays.elementAt(i)).ticks <= 0) {
            overlays.removeElementAt(i);
         }
      }
   }

   /**
    * Keeps the creature on the map.
    */
   public void updatePosition() {
      // Clamped to 0..MAP_SIZE inclusive, so 640 itself is a legal coordinate.
      this.x = Math.max(0, Math.min(GameScreen.MAP_SIZE, this.x));
      this.y = Math.max(0, Math.min(GameScreen.MAP_SIZE, this.y));
   }

   /**
    * One step of the current walk: toward destX/destY for a creature the server controls, else
    * along the velocity the wander set, for 32 px. The walk ends in idle.
    */
   public void followPath() {
      // A creature the server controls ignores velocity and pathX/pathY entirely.
      if(this.controllerId > -1) {
         this.moveToward(this.destX, this.destY);
         return;
      }

      this.x += this.velocityX;
      this.y += this.velocityY;
      this.pathX += this.velocityX;
      this.pathY += this.velocityY;
      // Ends after 32 px of summed axis distance: velocity (2, -1) stops after 11 steps, at 33. A
      // zero velocity ends the walk at once instead of standing still for ever.
      if(Math.abs(this.pathX) + Math.abs(this.pathY) >= 32 || this.velocityX == 0 && this.velocityY == 0) {
         this.pathIndex = this.pathX = this.pathY = 0;
         this.velocityX = this.velocityY = 0;
         this.lastDirection = this.direction;
         // The idle delay is drawn from 10 to 20, both included.
         this.idleDelay = GameData.randomRange(10, 20);
         this.state = 0;
      }
   }

   /**
    * Steps toward the point by speed on each axis; arriving ends in idle.
    */
   public void moveToward(int toX, int toY) {
      // Clamping each step to speed lands exactly on the point instead of overshooting, so the
      // test below can pass. With speed 0 the creature never moves.
      this.x += Math.max(-this.speed, Math.min(this.speed, toX - this.x));
      this.y += Math.max(-this.speed, Math.min(this.speed, toY - this.y));
      if(this.x == toX && this.y == toY) {
         this.state = 0;
      }
   }

   /**
    * Takes the template's name, and its attack range as the distance at which a chase stops.
    */
   public void applyTemplate(int id) {
      // The template for id must already be in GameData, or this throws NullPointerException.
      this.name = GameData.monsterTemplates[id].name;
      this.chaseRange = GameData.monsterTemplates[id].attackRange;
   }

   /**
    * The shadow under the creature and its hp bar.
    */
   public void paintBase(Graphics g) {
      g.setColor(0x205020);
      g.fillArc(this.x - 12, this.y - 4, 24, 8, 0, 360);
      // No bar until maxHp is known, which also keeps the division off zero.
      if(this.maxHp > 0) {
         g.setColor(0xC00000);
         // The width is 24 * hp / maxHp, with hp floored at 0: 30 of 40 hp gives 18 px.
         g.fillRect(this.x - 12, this.y + 6, 24 * Math.max(0, this.hp) / this.maxHp, 3);
      }
   }
}
