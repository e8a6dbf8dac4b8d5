package app.cycle;

/**
 * Data the server sends: the monster templates, indexed by template id.
 */
public final class GameData {
   /**
    * There are 256 slots, so template ids must lie in 0..255.
    */
   public static MonsterTemplate[] monsterTemplates = new MonsterTemplate[256];

   /**
    * A random number from min to max, both included.
    */
   public static int randomRange(int min, int max) {
      // Needs max >= min; randomRange(10, 20) gives one of 11 values.
      return min + Actor.random.nextInt(max - min + 1);
   }
}
