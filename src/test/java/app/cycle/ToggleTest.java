/*
 * Tests the toggles that drop the scene's target by mode, and the SelectionMenu that advances
 * them. Each toggle's mode index is static and a worker thread keeps checking Game.scene.target,
 * so a test sets a mode with mode(), puts a target in place with dropped() and waits for the
 * worker to act. Every test puts the toggles it used back to mode 0 in finally, so a failing test
 * does not leave a mode running for later tests.
 */
package app.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class ToggleTest {
   /**
    * Kind, team and name are the only fields these tests give an actor for the toggles to judge.
    */
   private static Actor actor(int kind, int teamId, String name) {
      Actor actor = new Actor();
      actor.kind = kind;
      actor.teamId = teamId;
      actor.name = name;
      return actor;
   }

   /**
    * Presses the toggle until its static index reaches the mode; an index that never reached it
    * would loop forever.
    */
   private static void mode(Toggleable toggle, IntSupplier modeIndex, int mode) {
      while(modeIndex.getAsInt() != mode) {
         toggle.advance();
      }
   }

   /**
    * The target is dropped within a few polls of the toggle's worker, or stays.
    */
   private static void dropped(Actor target, boolean dropped) throws Exception {
      Game.scene.target = target;
      // 300 ms leaves the worker several polls to drop the target before the check.
      Thread.sleep(300L);
      if(dropped) {
         assertNull(Game.scene.target);
      } else {
         assertSame(target, Game.scene.target);
      }
   }

   @Test
   public void bossTargetCycleDropsWhatItsModeRejects() throws Exception {
      GameScreen scene = Host.scene();
      BossTargetCycle toggle = new BossTargetCycle();
      IntSupplier modeIndex = () -> BossTargetCycle.modeIndex;
      try {
         mode(toggle, modeIndex, 1);
         // Mode 1 drops an actor of kind 1 and keeps one of kind 0.
         dropped(actor(1, 0, "Dracula"), true);
         dropped(actor(0, 0, "Khách lạ"), false);
         mode(toggle, modeIndex, 2);
         assertFalse(BossTargetCycle.describeMode().endsWith("OFF"));
         // Mode 2 drops an actor on the player's team and keeps one on another team.
         dropped(actor(0, scene.player.teamId, "player040"), true);
         dropped(actor(0, scene.player.teamId + 1, "player101"), false);
         mode(toggle, modeIndex, 3);
         // Mode 3 drops a name it does not know, keeps Dracula and also keeps an upper-case
         // spelling of the player's name.
         dropped(actor(1, 0, "Sói hoang"), true);
         dropped(actor(1, 0, "Dracula"), false);
         dropped(actor(1, 0, "PLAYERZERO"), false);
      } finally {
         mode(toggle, modeIndex, 0);
      }
   }

   @Test
   public void theZeroKeyWalksPastTheActorsThatAModeDrops() throws Exception {
      GameScreen scene = Host.scene();
      BossTargetCycle toggle = new BossTargetCycle();
      IntSupplier modeIndex = () -> BossTargetCycle.modeIndex;
      try {
         mode(toggle, modeIndex, 3);
         for(int i = 0; i < scene.monsters.size(); ++i) {
            Monster monster = (Monster)scene.monsters.elementAt(i);
            // Puts the player on a monster whose name mode 3 drops, so the nearest choice is one
            // the zero key has to pass over.
            if(monster.templateApplied && monster.visible && !monster.dead && !toggle.isKnownName(monster.getName())) {
               scene.player.x = monster.x;
               scene.player.y = monster.y;
               break;
            }
         }
         scene.target = null;
         for(int i = 0; i < 20 && scene.target == null; ++i) {
            // Up to 20 presses, 200 ms apart, until a target is chosen.
            scene.keyPressed(Canvas.KEY_NUM0);
            Thread.sleep(200L);
         }
         // The chosen target has a known name, and the worker leaves it in place.
         assertTrue(toggle.isKnownName(scene.target.getName()));
         dropped(scene.target, false);
      } finally {
         mode(toggle, modeIndex, 0);
      }
   }

   @Test
   public void theNameTogglesKeepOnlyTheirNames() throws Exception {
      Host.scene();
      Toggleable[] toggles = new Toggleable[]{new CardBreakCycle(), new OmHklCycle(), new UpLanCycle()};
      IntSupplier[] modes = new IntSupplier[]{() -> CardBreakCycle.modeIndex, () -> OmHklCycle.modeIndex, () -> UpLanCycle.modeIndex};
      String[] listed = new String[]{"player040", "player014", "player030"};
      for(int i = 0; i < toggles.length; ++i) {
         try {
            mode(toggles[i], modes[i], 1);
            // In mode 1 each of these toggles drops an unknown name and keeps the upper-case
            // player name and its own listed name.
            dropped(actor(1, 0, "Sói hoang"), true);
            dropped(actor(0, 0, "PLAYERZERO"), false);
            dropped(actor(0, 0, listed[i]), false);
         } finally {
            mode(toggles[i], modes[i], 0);
         }
      }
   }

   @Test
   public void modeTwoWaitsBetweenPolls() throws Exception {
      Host.scene();
      Toggleable[] toggles = new Toggleable[]{new CardBreakCycle(), new OmHklCycle(), new UpLanCycle()};
      IntSupplier[] modes = new IntSupplier[]{() -> CardBreakCycle.modeIndex, () -> OmHklCycle.modeIndex, () -> UpLanCycle.modeIndex};
      for(int i = 0; i < toggles.length; ++i) {
         try {
            mode(toggles[i], modes[i], 2);
            Thread worker = i == 0 ? CardBreakCycle.worker : i == 1 ? OmHklCycle.worker : UpLanCycle.worker;
            long before = ManagementFactory.getThreadMXBean().getThreadCpuTime(worker.getId());
            Thread.sleep(500L);
            // CPU time is in nanoseconds: under 0.2 s over half a second shows that the worker in
            // mode 2 waits between polls.
            assertTrue(ManagementFactory.getThreadMXBean().getThreadCpuTime(worker.getId()) - before < 200000000L);
         } finally {
            mode(toggles[i], modes[i], 0);
         }
      }
   }

   @Test
   public void theMenuAdvancesTheSelectedToggleAndWraps() throws Exception {
      Host.scene();
      SelectionMenu menu = Game.menu;
      menu.fill();
      menu.selectedIndex = 0;
      // Moving up from entry 0 wraps to the last entry, index 3.
      menu.move(-1);
      assertEquals(3, menu.selectedIndex);
      int mode = UpLanCycle.modeIndex;
      for(int i = 1; i <= 4; ++i) {
         menu.page = 0;
         // Pressing entry 3 advances UpLanCycle, sets the page to 3 and rewrites the entry's text;
         // four presses cycle through its four modes and end on the mode it started with.
         menu.press();
         assertEquals(3, menu.page);
         assertEquals((mode + i) % 4, UpLanCycle.modeIndex);
         assertEquals(UpLanCycle.describeMode(), menu.entries.elementAt(3));
      }
   }

   @Test
   public void theCloseSoftKeyResetsTheMenu() throws Exception {
      GameScreen scene = Host.scene();
      scene.dialog = Game.menu;
      Game.menu.fill();
      Game.menu.selectedIndex = 2;
      // A BACK command closes the dialog and resets the menu to its first entry with no entries.
      scene.commandAction(new Command("Close", Command.BACK, 1), scene);
      assertNull(scene.dialog);
      assertEquals(0, Game.menu.selectedIndex);
      assertEquals(0, Game.menu.entries.size());
   }
}
