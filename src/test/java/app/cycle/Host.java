package app.cycle;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * The stand-in server on a free port and the game started against it in MicroEmulator's headless
 * host, once for all tests. The game loop is stopped: tests run its step() themselves.
 */
final class Host {
   private static Process server;

   /**
    * Synchronized and guarded on server, so server and game start once per JVM and later calls
    * return the same scene.
    */
   static synchronized GameScreen scene() throws Exception {
      if(server == null) {
         int port;
         // Binding port 0 gets a free port, closed again so the server can take it.
         try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
         }
         // Classpath and world file are relative, so tests must run from the project root; stderr
         // is merged into the output read below.
         server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", "target/stub-classes", "stub.StandInServer", "" + port, "stubs/world.txt").redirectErrorStream(true).start();
         // Kills the server when the test JVM exits.
         Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
         // Blocks until the server writes its first line, before the game tries to connect.
         new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
         File jad = File.createTempFile("game", ".jad");
         jad.deleteOnExit();
         Files.write(jad.toPath(), ("Server-Address: localhost:" + port + "\n").getBytes("UTF-8"));
         Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", jad.getPath(), "app.cycle.Game"});
         // With the game's own loop stopped, the global tick moves only when a test calls step().
         Game.scene.running = false;
         Thread.sleep(300L);
         // The player comes from the server, so steps are needed before the scene is usable.
         stepUntil(() -> Game.scene.player != null, 5000L);
      }
      return Game.scene;
   }

   /**
    * Runs the game loop's step until done holds; fails after millis.
    */
   static void stepUntil(BooleanSupplier done, long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      while(!done.getAsBoolean()) {
         // The condition is checked before each step, so one that already holds costs no step and
         // no deadline check.
         assertTrue("timed out", System.currentTimeMillis() < end);
         Game.scene.step();
         Thread.sleep(10L);
      }
   }

   static Monster worldMonster(int id) throws Exception {
      scene();
      // Being present is not enough: callers need its template applied.
      stepUntil(() -> Game.scene.findMonster(id) != null && Game.scene.findMonster(id).templateApplied, 5000L);
      return Game.scene.findMonster(id);
   }
}
