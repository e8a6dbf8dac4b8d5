package app.cycle;

/**
 * A menu entry that moves to its next mode when pressed.
 */
public interface Toggleable {
   /**
    * Tests call this until a wanted mode comes round, so repeated calls must cycle through every
    * mode.
    */
   void advance();
}
