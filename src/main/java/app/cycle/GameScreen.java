/*
 * Runs the game on its own thread. Each step() applies the server's messages, then ticks the
 * player, the other players, each monster and the effects. The canvas then repaints with a camera
 * centred on the player. Key presses and soft-key commands arrive on the event thread. While a
 * menu dialog is open it takes the arrow and FIRE keys; otherwise those keys move the player,
 * cycle targets and attack. The constructor publishes the screen as instance, which
 * Messenger.apply and RequestQueue use to reach it, so a screen must exist before messages are
 * applied.
 */
package app.cycle;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The map and the game loop. Arrow keys walk the player, 0 selects the next actor (nearest first),
 * FIRE attacks the selected monster; the Menu soft key opens the toggles, Close shuts them.
 */
public class GameScreen extends Canvas implements Runnable, CommandListener {
   public static final int MAP_SIZE = 640;
   public static GameScreen instance;
   /**
    * Grows by one per step(), counting ticks since the loop first ran.
    */
   public static int tick;
   public Messenger messenger = new Messenger();
   public Vector monsters = new Vector();
   /**
    * The other players.
    */
   public Vector players = new Vector();
   public Actor player;
   /**
    * The player's selected target.
    */
   public Actor target;
   /**
    * The actor that selectNext chose last, kept when a toggle drops the target.
    */
   private Actor selected;
   public SelectionMenu dialog;
   public boolean running;
   /**
    * Set to 5 by FIRE and counted down in step() while the player's state is 3. At about 80 ms a
    * tick, an attack lasts roughly 400 ms.
    */
   private int attackTicks;
   private Command open = new Command("Menu", Command.SCREEN, 1);
   private Command close = new Command("Close", Command.BACK, 1);

   public GameScreen() {
      instance = this;
      this.addCommand(this.open);
      this.addCommand(this.close);
      this.setCommandListener(this);
   }

   public void start() {
      if(!this.running) {
         this.running = true;
         new Thread(this).start();
      }
   }

   /**
    * Paces the loop to about 80 ms a tick. serviceRepaints waits for paint to finish before
    * sleeping. If step and paint take 30 ms the sleep is 50 ms; if they take 95 ms it is the floor
    * of 10 ms, so the loop never spins without yielding.
    */
   public void run() {
      while(this.running) {
         long started = System.currentTimeMillis();
         this.step();
         this.repaint();
         this.serviceRepaints();
         try {
            Thread.sleep(Math.max(10L, 80L - (System.currentTimeMillis() - started)));
         } catch (InterruptedException e) {
            this.running = false;
         }
      }
   }

   /**
    * One tick: the server's messages, the players' buffs, every monster's think(), the effects.
    */
   public void step() {
      ++tick;
      // Messages are applied first so the player, the players and the monsters update from the
      // latest server state in the same tick.
      this.messenger.apply();
      if(this.player != null) {
         this.player.preUpdate();
         this.player.updateBuffs();
         // The short-circuit means attackTicks only counts down while the player is attacking.
         if(this.player.state == 3 && --this.attackTicks <= 0) {
            this.player.state = 0;
         }
      }
      for(int i = 0; i < this.players.size(); ++i) {
         Actor other = (Actor)this.players.elementAt(i);
         other.preUpdate();
         other.updateBuffs();
      }
      // Iterating from the end means a monster removed from the list during its own think() would
      // not make the loop skip another.
      for(int i = this.monsters.size() - 1; i >= 0; --i) {
         ((Monster)this.monsters.elementAt(i)).think();
      }
      EffectLayer.tick();
   }

   /**
    * Searches the player, then the other players, then the monsters, and returns the first actor
    * with the id, or null.
    */
   public Actor findActor(int id) {
      if(this.player != null && this.player.id == id) {
         return this.player;
      }
      for(int i = 0; i < this.players.size(); ++i) {
         if(((Actor)this.players.elementAt(i)).id == id) {
            return (Actor)this.players.elementAt(i);
         }
      }
      return this.findMonster(id);
   }

   public Monster findMonster(int id) {
      for(int i = 0; i < this.monsters.size(); ++i) {
         if(((Monster)this.monsters.elementAt(i)).id == id) {
            return (Monster)this.monsters.elementAt(i);
         }
      }
      return null;
   }

   public void showSpawnEffect(int x, int y) {
      // Layer 0 draws the burst under the actors.
      EffectLayer.effects.addElement(new BurstEffect(x, y, 0));
   }

   public void closeDialog() {
      this.dialog = null;
   }

   /**
    * Drops the selected target; with stopAttack the player's attack on it ends too.
    */
   public void clearTarget(boolean stopAttack) {
      this.target = null;
      if(stopAttack && this.player != null) {
         this.player.state = 0;
      }
   }

   /**
    * Selects the actor after the one it selected last, even if a toggle has dropped that one since,
    * in order of distance from the player: the other players and the monsters that are shown and
    * alive.
    */
   public void selectNext() {
      // Builds the candidate list by insertion sort on distance. Because the comparison is <=,
      // actors at equal distance keep their list order, players before monsters. selectNext is
      // only reached while a player exists, which distance() needs.
      Vector near = new Vector();
      Vector all = new Vector();
      for(int i = 0; i < this.players.size(); ++i) {
         all.addElement(this.players.elementAt(i));
      }
      for(int i = 0; i < this.monsters.size(); ++i) {
         Monster monster = (Monster)this.monsters.elementAt(i);
         if(monster.templateApplied && monster.visible && !monster.dead) {
            all.addElement(monster);
         }
      }
      for(int i = 0; i < all.size(); ++i) {
         Actor actor = (Actor)all.elementAt(i);
         int at = 0;
         while(at < near.size() && this.distance((Actor)near.elementAt(at)) <= this.distance(actor)) {
            ++at;
         }
         near.insertElementAt(actor, at);
      }
      if(near.size() > 0) {
         // indexOf gives -1 when the last choice is no longer listed, so the nearest actor (index
         // 0) is picked. From the farthest actor the modulo wraps back to the nearest: with 3
         // actors and the last at index 2, (2 + 1) % 3 = 0.
         this.target = this.selected = (Actor)near.elementAt((near.indexOf(this.selected) + 1) % near.size());
      }
   }

   private int distance(Actor actor) {
      // Manhattan distance: an actor 3 px across and 4 px down is at 7.
      return Math.abs(actor.x - this.player.x) + Math.abs(actor.y - this.player.y);
   }

   /**
    * Menu refills page 3 and shows the menu as the dialog. Close, the only other command, runs a
    * ResetAction on the menu.
    */
   public void commandAction(Command command, Displayable shown) {
      if(command == this.open) {
         Game.menu.page = 3;
         Game.menu.fill();
         this.dialog = Game.menu;
      } else {
         new ResetAction(Game.menu).run();
      }
   }

   protected void keyPressed(int keyCode) {
      int action = this.getGameAction(keyCode);
      // While a dialog is open, keys go only to it: UP and DOWN move the highlight, FIRE presses
      // the entry, and other keys do nothing.
      if(this.dialog != null) {
         if(action == UP || action == DOWN) {
            this.dialog.move(action == UP ? -1 : 1);
         } else if(action == FIRE) {
            this.dialog.press();
         }
      } else if(this.player != null) {
         // Key 0 is matched on the raw key code, ahead of the game actions.
         if(keyCode == KEY_NUM0) {
            this.selectNext();
         } else if(action == FIRE) {
            // FIRE only attacks a monster; a selected player is ignored. The attack is sent to the
            // server and the player shows state 3 for 5 ticks.
            if(this.target instanceof Monster) {
               this.messenger.attack(this.target.id);
               this.player.state = 3;
               this.attackTicks = 5;
            }
         } else if(action == LEFT || action == RIGHT) {
            // One press moves 6 px, clamped to the map's 0..640 range.
            this.player.x = Math.max(0, Math.min(MAP_SIZE, this.player.x + (action == LEFT ? -6 : 6)));
         } else if(action == UP || action == DOWN) {
            this.player.y = Math.max(0, Math.min(MAP_SIZE, this.player.y + (action == UP ? -6 : 6)));
         }
      }
   }

   /**
    * A held key repeats its press, so walking and menu moves continue.
    */
   protected void keyRepeated(int keyCode) {
      this.keyPressed(keyCode);
   }

   protected void paint(Graphics g) {
      int width = this.getWidth();
      int height = this.getHeight();
      g.setColor(0x305830);
      g.fillRect(0, 0, width, height);
      if(this.player == null) {
         g.setColor(0xFFFFFF);
         g.drawString("Connecting...", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
         return;
      }
      // The camera keeps the player in the middle, as far as the map allows.
      int cameraX = Math.max(0, Math.min(MAP_SIZE - width, this.player.x - width / 2));
      // With a 240 px wide screen, player x 100 gives 100 - 120 = -20, clamped to 0; player x 600
      // gives 480, capped at 640 - 240 = 400. If the screen is larger than the map, both bounds
      // end at 0.
      int cameraY = Math.max(0, Math.min(MAP_SIZE - height, this.player.y - height / 2));
      // After translate, everything below draws in map coordinates. It is undone before the
      // dialog, so the menu stays fixed on screen.
      g.translate(-cameraX, -cameraY);
      g.setColor(0x3C6A3C);
      // Grid lines every 40 px, 17 in each direction, including both map edges.
      for(int line = 0; line <= MAP_SIZE; line += 40) {
         g.drawLine(line, 0, line, MAP_SIZE);
         g.drawLine(0, line, MAP_SIZE, line);
      }
      // Paint order sets the stacking: layer-0 effects, monsters, other players, the player, then
      // the other effects, the target marker and the dialog on top.
      EffectLayer.paint(g, false);
      for(int i = 0; i < this.monsters.size(); ++i) {
         Monster monster = (Monster)this.monsters.elementAt(i);
         if(monster.visible && !monster.dead) {
            monster.paintBase(g);
            monster.paint(g);
            monster.paintBuffs(g);
         }
      }
      for(int i = 0; i < this.players.size(); ++i) {
         Actor other = (Actor)this.players.elementAt(i);
         // Players on the player's team are drawn blue, all others red.
         other.paint(g, other.teamId == this.player.teamId ? 0x40A0FF : 0xE04040);
         other.paintBuffs(g);
      }
      this.player.paint(g, 0xFFD020);
      this.player.paintBuffs(g);
      EffectLayer.paint(g, true);
      // target is read once, so the frame and the name below use the same actor.
      Actor marked = this.target;
      if(marked != null) {
         g.setColor(0xFFFF00);
         g.drawRect(marked.x - 14, marked.y - 24, 28, 30);
         // An actor with no name yet is drawn with an empty label.
         g.drawString(marked.getName() == null ? "" : marked.getName(), marked.x, marked.y + 8, Graphics.TOP | Graphics.HCENTER);
      }
      g.translate(cameraX, cameraY);
      if(this.dialog != null) {
         this.dialog.paint(g, width);
      }
   }
}
