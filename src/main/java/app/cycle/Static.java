package app.cycle;

import java.util.Vector;

public final class Static {
   /**
    * Ids of the classes that registered, in the order they did.
    */
   public static Vector registered = new Vector();

   public static void regClass(int id) {
      // Nothing stops an id being added twice; it is then listed twice.
      registered.addElement(new Integer(id));
   }
}
