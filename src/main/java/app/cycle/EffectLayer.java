package app.cycle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The effects on the map; the game loop ticks and paints them and drops the finished ones.
 */
public final class EffectLayer {
   public static Vector effects = new Vector();

   public static void addTrail(TrailEffect trail) {
      effects.addElement(trail);
   }

   public static void tick() {
      // Walks from the end, so removing an effect does not skip the next one.
      for(int i = effects.size() - 1; i >= 0; --i) {
         MapEffect effect = (MapEffect)effects.elementAt(i);
         effect.tick();
         if(effect.finished) {
            effects.removeElementAt(i);
         }
      }
   }

   /**
    * Paints the effects under the actors (layer 0) or over them.
    */
   public static void paint(Graphics g, boolean over) {
      for(int i = 0; i < effects.size(); ++i) {
         MapEffect effect = (MapEffect)effects.elementAt(i);
         // (layer > 0) == over: a call with over false draws layer 0 and any negative layer, and a
         // call with over true draws layer 1 and up.
         if(effect.layer > 0 == over) {
            effect.paint(g);
         }
      }
   }
}
