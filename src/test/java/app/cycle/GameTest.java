/*
 * Tests the started game against the server that Host runs: the first scene with its player drawn,
 * a world monster that gets its template, and a monster with no respawn that is taken off the
 * scene once killed.
 */
package app.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest {
   @Test
   public void startsWithThePlayerOnTheMap() throws Exception {
      GameScreen scene = Host.scene();
      assertSame(GameScreen.instance, Game.scene);
      assertEquals("PlayerZero", scene.player.getName());
      int tick = GameScreen.tick;
      // The loop is stopped, so this one step is the only thing that moves the tick, by exactly
      // one.
      scene.step();
      assertEquals(tick + 1, GameScreen.tick);
      Image screen = Image.createImage(scene.getWidth(), scene.getHeight());
      scene.paint(screen.getGraphics());
      int[] pixels = new int[screen.getWidth() * screen.getHeight()];
      screen.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
      boolean player = false;
      for(int i = 0; i < pixels.length; ++i) {
         // Alpha is masked off; any pixel of RGB 0xFFD020 counts as the drawn player.
         player |= (pixels[i] & 0xFFFFFF) == 0xFFD020;
      }
      assertTrue(player);
   }

   @Test
   public void aMonsterOfTheWorldArrivesWithItsTemplate() throws Exception {
      Monster monster = Host.worldMonster(103);
      // The world gives monster 103 template 113, and its name and speed come from that template.
      assertEquals(113, monster.templateId);
      assertEquals("Dracula", monster.getName());
      assertEquals(GameData.monsterTemplates[113].speed, monster.speed);
      MonsterTemplate template = GameData.monsterTemplates[113];
      assertTrue(template.images != null);
      // Asks for the loaded template again and steps for half a second; the entry must still be
      // the same object, so a repeated answer does not replace it.
      RequestQueue.getInstance().requestTemplate(0, 113);
      long end = System.currentTimeMillis() + 500L;
      Host.stepUntil(() -> System.currentTimeMillis() > end, 1000L);
      assertSame(template, GameData.monsterTemplates[113]);
   }

   @Test
   public void aMonsterThatNeverRespawnsIsRemovedWhenKilled() throws Exception {
      GameScreen scene = Host.scene();
      Monster monster = Host.worldMonster(105);
      scene.target = monster;
      for(int i = 0; i < 4; ++i) {
         // The attacks are sent together without stepping; the loop below then runs until the
         // monster leaves the scene's list.
         scene.messenger.attack(105);
      }
      Host.stepUntil(() -> !scene.monsters.contains(monster), 5000L);
      assertTrue(monster.dead);
      // State 8 is the one a dead monster with a respawn delay takes (see MonsterTest); this
      // monster must not reach it.
      assertTrue(monster.state != 8);
      assertNull(scene.target);
   }
}
