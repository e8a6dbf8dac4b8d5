/*
 * Starts the game. On the first start it creates the screen and the menu and connects to the
 * server. Each start shows the screen and runs its loop. Pause and destroy stop the loop, and
 * destroy also closes the link.
 */
package app.cycle;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Server-Address (a JAD property, host:port) names the game's server.
 */
public class Game extends MIDlet {
   public static GameScreen scene;
   public static SelectionMenu menu;

   protected void startApp() {
      // startApp runs again after a pause, so this check keeps a single screen and a single
      // connection.
      if(scene == null) {
         scene = new GameScreen();
         menu = new SelectionMenu();
         scene.messenger.connect(this.getAppProperty("Server-Address"));
      }
      Display.getDisplay(this).setCurrent(scene);
      scene.start();
   }

   protected void pauseApp() {
      scene.running = false;
   }

   protected void destroyApp(boolean unconditional) {
      scene.running = false;
      scene.messenger.close();
   }
}
