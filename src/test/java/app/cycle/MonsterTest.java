/*
 * Tests Monster.think's states, attacks, death and movement on monsters built off the scene at
 * 300, 300, with the victim 60 px below them. Before each test, the world monsters listed in
 * world() are waited on until their templates are applied, and EffectLayer.effects is emptied so
 * each test reads only the effects it made. A test that swaps Actor.random for a fixed one has it
 * put back after the test, as it is shared by every actor. Attacks are timed by attackLength, the
 * frame count of a template's attack sequence, since release comes at its seventh frame from the
 * end.
 */
package app.cycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MonsterTest {
   /**
    * The shared Random as it was before the test, for restore().
    */
   private final Random random = Actor.random;
   private final Actor victim = new Actor();

   @Before
   public void world() throws Exception {
      // Waiting until these monsters have their templates applied fills GameData before the tests
      // read templates from it.
      for(int id : new int[]{103, 104, 111, 106, 101, 102}) {
         Host.worldMonster(id);
      }
      EffectLayer.effects.removeAllElements();
      this.victim.x = 300;
      this.victim.y = 360;
   }

   @After
   public void restore() {
      Actor.random = this.random;
   }

   /**
    * A monster of the template off the scene, at 300, 300, its template applied.
    */
   private static Monster monster(int templateId) {
      Monster monster = new Monster(templateId);
      monster.templateId = templateId;
      monster.detailsLoaded = true;
      monster.x = monster.spawnX = 300;
      monster.y = monster.spawnY = 300;
      monster.hp = monster.maxHp = 100;
      // One think runs before the monster is handed back, so tests start from its state after a
      // first step.
      monster.think();
      return monster;
   }

   private static int attackLength(int templateId) {
      // Sequence 3 of the template's first animation is the attack; its frame count sets when the
      // release comes.
      return ((Animation)GameData.monsterTemplates[templateId].createAnimations().elementAt(0)).getSequence(3).frames.length;
   }

   /**
    * Orders the attack and thinks up to the release frame; the effects it made.
    */
   private Vector release(Monster monster, int mode) {
      Vector targets = new Vector();
      targets.addElement(this.victim);
      monster.setTargets(targets, (byte)mode);
      // After setTargets, length minus 7 thinks reach the release; for an attack of 20 frames that
      // is 13 thinks.
      for(int i = attackLength(monster.templateId) - 7; i > 0; --i) {
         monster.think();
      }
      return EffectLayer.effects;
   }

   @Test
   public void livesThroughTheServersMessages() throws Exception {
      GameScreen scene = Host.scene();
      Monster monster = Host.worldMonster(102);
      Host.stepUntil(() -> monster.state == 2, 5000L);
      scene.target = monster;
      Host.stepUntil(() -> {
         scene.messenger.attack(102);
         return monster.dead;
      }, 5000L);
      Host.stepUntil(() -> monster.state == 8, 1000L);
      assertNull(scene.target);
      Host.stepUntil(() -> !monster.dead, 8000L);
      assertEquals(monster.spawnX, monster.x);
      assertEquals(monster.spawnY, monster.y);
      assertEquals(monster.maxHp, monster.hp);
   }

   @Test
   public void wanderTurnsBackNearTheEdgeAndNeverRepeatsADirection() {
      Monster monster = monster(115);
      // A Random that always gives 2, so each direction choice is fixed.
      Actor.random = new Random() {
         public int nextInt(int bound) {
            return 2;
         }
      };
      monster.wanderRadius = 100;
      monster.idleDelay = 0;
      monster.think();
      assertEquals(2, monster.direction);
      // Walks until it stops; it ends 32 px left of where it started, so direction 2 moves it to
      // lower x.
      while(monster.state == 2) {
         monster.think();
      }
      assertEquals(300 - 32, monster.x);
      assertEquals(2, monster.lastDirection);
      monster.idleDelay = 0;
      // Random still gives 2, but direction 2 was the last one, so 3 is chosen instead.
      monster.think();
      assertEquals(3, monster.direction);
      monster.lastDirection = -100;
      // 80 px left of the spawn point with a wander radius of 100: near the edge it goes right
      // (direction 3, positive velocity) whatever the random value.
      monster.x = 220;
      monster.state = 0;
      monster.idleDelay = 0;
      monster.think();
      assertEquals(3, monster.direction);
      assertTrue(monster.velocityX > 0);
   }

   @Test
   public void releasesOnTheSeventhFrameFromTheEnd() {
      Monster monster = monster(117);
      Vector targets = new Vector();
      targets.addElement(this.victim);
      monster.setTargets(targets, (byte)1);
      // One think short of the release leaves no effect; the next think adds a shot of type 7 and
      // empties the target list, and one more returns the monster to state 0.
      for(int i = attackLength(117) - 8; i > 0; --i) {
         monster.think();
      }
      assertEquals(0, EffectLayer.effects.size());
      monster.think();
      assertEquals(7, ((MapEffect)EffectLayer.effects.elementAt(0)).type);
      assertEquals(0, targets.size());
      monster.think();
      assertEquals(0, monster.state);
   }

   @Test
   public void eachTemplateAndModeHasItsAttack() {
      // Template 113 in mode 2 gives an effect of type 13; the lines below check each template and
      // mode in the same way.
      assertEquals(13, ((MapEffect)this.release(monster(113), 2).elementAt(0)).type);
      EffectLayer.effects.removeAllElements();
      Monster shooter = monster(115);
      assertEquals(14, ((MapEffect)this.release(shooter, 1).elementAt(0)).type);
      shooter.think();
      assertEquals(0, shooter.state);
      EffectLayer.effects.removeAllElements();
      assertEquals(9, ((MapEffect)this.release(monster(116), 1).elementAt(0)).type);
      EffectLayer.effects.removeAllElements();
      Vector bullets = this.release(monster(116), 0);
      // Mode 0 of template 116 fires a spread of 8 bullets, the last of type 10.
      assertEquals(8, bullets.size());
      assertEquals(10, ((MapEffect)bullets.elementAt(7)).type);
      EffectLayer.effects.removeAllElements();
      // Mode 2 of template 116 strikes as an ImpactEffect.
      assertTrue(this.release(monster(116), 2).elementAt(0) instanceof ImpactEffect);
      EffectLayer.effects.removeAllElements();
      // Templates 95 to 112 have no attack of mode 0; another template strikes the point below.
      assertEquals(0, this.release(monster(100), 0).size());
      MapEffect strike = (MapEffect)this.release(monster(115), 2).elementAt(0);
      // The strike lands 50 px from the monster toward the victim: victim at 300, 360 gives 300,
      // 350, and victim at 200, 300 gives x 250.
      assertEquals(300, strike.x);
      assertEquals(350, strike.y);
      EffectLayer.effects.removeAllElements();
      this.victim.x = 200;
      this.victim.y = 300;
      assertEquals(250, ((MapEffect)this.release(monster(115), 2).elementAt(0)).x);
   }

   @Test
   public void aVolleyShakesEachOfItsTargets() {
      int[] shakes = new int[2];
      Vector targets = new Vector();
      for(int i = 0; i < shakes.length; ++i) {
         int n = i;
         targets.addElement(new Actor() {
            public void shake() {
               ++shakes[n];
            }
         });
      }
      Monster monster = monster(115);
      // Mode 10 needs no wait for a release: one think shakes each target once.
      monster.setTargets(targets, (byte)10);
      monster.think();
      assertArrayEquals(new int[]{1, 1}, shakes);
   }

   @Test
   public void aLockedMonsterBuffsEveryTarget() {
      Monster monster = monster(117);
      monster.setLocked(1);
      monster.setPower(50);
      monster.setLevel(2);
      Actor other = new Actor();
      Vector targets = new Vector();
      targets.addElement(this.victim);
      targets.addElement(other);
      // Locked, the release buffs each target instead of adding a map effect, and still empties
      // the list.
      monster.setTargets(targets, (byte)1);
      for(int i = attackLength(117) - 7; i > 0; --i) {
         monster.think();
      }
      assertEquals(0, targets.size());
      assertEquals(0, EffectLayer.effects.size());
      TimedEffect buff = (TimedEffect)this.victim.buffs.elementAt(0);
      // Level 2 gives type 20 + 2 = 22, lasting about five seconds.
      assertEquals(22, buff.type);
      assertTrue(Math.abs(buff.deadline - System.currentTimeMillis() - 5000L) < 500L);
      assertEquals(1, other.buffs.size());
      this.victim.x = 10;
      // The buff takes the victim's new x only when updateBuffs runs.
      this.victim.updateBuffs();
      assertEquals(10, buff.x);
   }

   @Test
   public void onlyAMonsterWithARespawnDelayWaitsToRespawn() {
      Monster never = monster(115);
      // A respawn delay of -1 means it never respawns; its hp cap ends after one tick, and it goes
      // through state 4 to state 5, never to 8.
      never.respawnDelay = -1;
      never.hpCapTicks = 1;
      never.think();
      assertTrue(never.state != 8);
      while(never.state == 4) {
         never.think();
      }
      assertEquals(5, never.state);
      Monster later = monster(115);
      later.respawnDelay = 5000;
      // Its last respawn was longer ago than the delay.
      later.respawnTime = System.currentTimeMillis() - 1L;
      // A dead monster with a respawn delay goes to state 8 and keeps hp 0 until it respawns.
      later.hp = 0;
      later.think();
      assertEquals(8, later.state);
      assertEquals(0, later.hp);
   }

   @Test
   public void aTimedLifeIsCountedInSeconds() {
      Monster monster = monster(115);
      monster.timedLife = true;
      // lifeEnd is in seconds since the epoch; two seconds ahead it lives.
      monster.lifeEnd = System.currentTimeMillis() / 1000L + 2L;
      monster.think();
      assertFalse(monster.dead);
      monster.lifeEnd = System.currentTimeMillis() / 1000L;
      monster.think();
      // When the life ends, the monster dies, is hidden and leaves a BurstEffect.
      assertTrue(monster.dead);
      assertFalse(monster.visible);
      assertTrue(EffectLayer.effects.elementAt(0) instanceof BurstEffect);
   }

   @Test
   public void theHpCapCountsDown() {
      Monster monster = monster(115);
      monster.hp = 80;
      monster.hpCap = 50;
      monster.hpCapTicks = 2;
      // With 2 ticks left the first think only counts down, and the second sets hp to the cap of
      // 50.
      monster.think();
      assertEquals(80, monster.hp);
      monster.think();
      assertEquals(50, monster.hp);
      monster.hpCap = -5;
      monster.hpCapTicks = 1;
      // A negative cap leaves hp at 0, not below, and the monster enters state 4.
      monster.think();
      assertEquals(0, monster.hp);
      assertEquals(4, monster.state);
   }

   @Test
   public void aFrozenMonsterStaysPut() {
      Monster monster = monster(115);
      monster.state = 2;
      monster.velocityX = 3;
      monster.frozen = true;
      // Frozen, it ignores its velocity; once thawed, one think moves it by 3 px.
      monster.think();
      assertEquals(300, monster.x);
      monster.frozen = false;
      monster.think();
      assertEquals(303, monster.x);
   }

   @Test
   public void moveToTurnsTheMonsterUnlessItsMoveTypeIs4() {
      Monster turning = monster(115);
      Monster fixed = monster(20);
      // Only a monster with a controller follows moveTo; the wild one below stays in state 0.
      turning.controllerId = fixed.controllerId = 1;
      turning.moveTo((short)340, (short)300);
      fixed.moveTo((short)340, (short)300);
      assertEquals(2, fixed.state);
      SpriteSheetTest.Recorder g = new SpriteSheetTest.Recorder();
      turning.paint(g);
      // Element 4 is the drawRegion transform: 2 (mirrored) for the monster that turned toward x
      // 340, 0 for template 20, which does not turn.
      assertEquals(2, ((int[])g.regions.lastElement())[4]);
      g.regions.removeAllElements();
      fixed.paint(g);
      assertEquals(0, ((int[])g.regions.lastElement())[4]);
      while(fixed.state == 2) {
         fixed.think();
      }
      assertEquals(340, fixed.x);
      Monster wild = monster(115);
      wild.moveTo((short)340, (short)300);
      assertEquals(0, wild.state);
      // Template 200 has no loaded data, yet a controlled monster of it still starts moving.
      Monster unloaded = new Monster(200);
      unloaded.templateId = 200;
      unloaded.controllerId = 1;
      unloaded.moveTo((short)340, (short)300);
      assertEquals(2, unloaded.state);
   }
}
