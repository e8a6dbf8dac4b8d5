package app.cycle;

import java.util.Vector;

/**
 * How attacks and buffs show on the map.
 */
public final class Skills {
   /**
    * A shot of the given type from x, y that follows the victim, after delay ticks, at speed px a
    * tick.
    */
   public static void launchProjectile(int type, Creature caster, Actor victim, int x, int y, int layer, byte delay, int speed) {
      // Aims at where the victim stands now; passing the victim as target makes the shot re-aim at
      // it every tick.
      TrailEffect trail = new TrailEffect(x, y, victim.x, victim.y, victim, delay);
      trail.type = type;
      trail.layer = layer;
      trail.speed = speed;
      EffectLayer.addTrail(trail);
   }

   public static void hitAllFrom(int x, int y, Vector targets) {
      for(int i = 0; i < targets.size(); ++i) {
         Actor target = (Actor)targets.elementAt(i);
         EffectLayer.addTrail(new TrailEffect(x, y, target.x, target.y, target, 0));
      }
   }

   public static void castAt(int type, Creature caster, Actor victim, int x, int y, int layer, byte delay) {
      // Placed where the victim stands now; unlike a trail, it does not follow the victim
      // afterwards.
      MapEffect effect = new MapEffect(type, victim.x, victim.y);
      effect.layer = layer;
      EffectLayer.effects.addElement(effect);
   }

   /**
    * A bullet from x, y flying 120 px along the angle (degrees, 0 right, 90 down).
    */
   public static void castBullet(int type, Creature caster, Actor victim, int x, int y, int layer, byte delay, int angle) {
      double radians = Math.toRadians(angle);
      // The end point is truncated toward zero: at 45 degrees, 120 × 0.7071 = 84.85 gives x + 84,
      // y + 84.
      TrailEffect bullet = new TrailEffect(x, y, x + (int)(120.0 * Math.cos(radians)), y + (int)(120.0 * Math.sin(radians)), null, delay);
      bullet.type = type;
      bullet.layer = layer;
      EffectLayer.addTrail(bullet);
   }

   /**
    * Strikes the point; the targets within 50 px of it are hurt.
    */
   public static void castLine(int x, int y, Vector targets) {
      EffectLayer.effects.addElement(new ImpactEffect(x, y, 0));
      for(int i = 0; i < targets.size(); ++i) {
         Actor target = (Actor)targets.elementAt(i);
         // A square test, not a circle: a target 50 px off on both axes, about 71 px away, is
         // still hurt.
         if(Math.abs(target.x - x) <= 50 && Math.abs(target.y - y) <= 50) {
            target.hurt();
         }
      }
   }

   public static void castLink(Creature caster, Actor victim, int ticks) {
      caster.backOverlays.addElement(new Overlay(victim, ticks));
   }

   /**
    * Shows a buff on the victim for the given time, as a TimedEffect of type 20 + level that
    * follows it. Its power and kind are the server's business.
    */
   public static void applyBuff(Actor victim, int power, long duration, int kind, int layer, int level) {
      // For a non-negative level the type stays within 20 to 27 (level 10 gives 22); a negative
      // level gives less than 20.
      TimedEffect buff = new TimedEffect(20 + level % 8, victim.x, victim.y);
      buff.layer = layer;
      // Milliseconds become whole seconds, truncated: 5999 gives 5.
      buff.start((int)(duration / 1000L));
      victim.buffs.addElement(buff);
   }
}
