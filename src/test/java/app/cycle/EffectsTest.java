/*
 * Tests how effects come and go on the map: a monster attack played through the server that Host
 * starts, TimedEffect's deadline and its frame stepping on GameScreen.tick, and TrailEffect's
 * delay and homing. They share the static EffectLayer.effects list and GameScreen.tick, so the
 * tests set the parts they depend on themselves before checking.
 */
package app.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EffectsTest {
   @Test
   public void aMonstersAttackShowsEffectsThatEnd() throws Exception {
      GameScreen scene = Host.scene();
      Host.worldMonster(109);
      // Emptied before the attack, so the first effect seen later was added by the steps that
      // follow it.
      EffectLayer.effects.removeAllElements();
      scene.messenger.attack(109);
      Host.stepUntil(() -> EffectLayer.effects.size() > 0, 5000L);
      MapEffect trail = (MapEffect)EffectLayer.effects.elementAt(0);
      // The effect is only checked to be finished after it has left the list.
      Host.stepUntil(() -> !EffectLayer.effects.contains(trail), 5000L);
      assertTrue(trail.finished);
   }

   @Test
   public void aTimedEffectRunsForItsSecondsAndAnimatesEverySecondTick() {
      TimedEffect now = new TimedEffect(22, 0, 0);
      // Zero seconds gives an effect that is finished at once.
      now.start(0);
      assertTrue(now.finished);
      TimedEffect buff = new TimedEffect(22, 0, 0);
      buff.start(3);
      // The deadline is the current time plus seconds times 1000; 100 ms leaves room for the time
      // between start and this check.
      assertTrue(Math.abs(buff.deadline - System.currentTimeMillis() - 3000L) < 100L);
      GameScreen.tick = 2;
      buff.tick();
      // On tick 2 the frame moves to 1, but on tick 3 it stays at 1: frames step only on even
      // ticks.
      assertEquals(1, buff.frame);
      GameScreen.tick = 3;
      buff.tick();
      assertEquals(1, buff.frame);
      assertFalse(buff.finished);
      // Types 20 to 27 are the ones applyBuff can make as 20 + level % 8; after four ticks only an
      // animated type has left frame 0.
      for(int type = 20; type < 28; ++type) {
         TimedEffect effect = new TimedEffect(type, 0, 0);
         effect.start(1);
         for(GameScreen.tick = 0; GameScreen.tick < 4; ++GameScreen.tick) {
            effect.tick();
         }
         assertEquals(effect.isAnimated(), effect.frame != 0);
      }
   }

   @Test
   public void aTrailReachesItsMovingTarget() {
      Actor target = new Actor();
      target.x = 100;
      // With a delay of 2, the first two ticks only count the delay down, so x is still 0.
      TrailEffect trail = new TrailEffect(0, 0, 100, 0, target, 2);
      trail.tick();
      trail.tick();
      assertEquals(0, trail.x);
      trail.tick();
      // The target moves after the shot has started; tick reads the target's place each time, so
      // the shot turns to 100, 100 and gets there in about 12 steps of 12 px.
      target.y = 100;
      for(int i = 0; i < 20 && !trail.finished; ++i) {
         trail.tick();
      }
      assertTrue(trail.finished);
      assertEquals(100, trail.x);
      assertEquals(100, trail.y);
   }
}
