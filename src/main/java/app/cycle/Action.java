/*
 * A callback with no arguments and no result, invoked through run().
 */
package app.cycle;

public interface Action {
   void run();
}
