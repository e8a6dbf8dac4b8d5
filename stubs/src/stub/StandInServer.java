// A stand-in for the game's server, for trying the client locally. Not the real server.
package stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a localhost port; each accepted client gets its own thread and its own fresh
 * copy of the world read from the world file. Run: java stub.StandInServer PORT [WORLD_FILE]
 */
public final class StandInServer {
   public static void main(String[] args) throws IOException {
      if(args.length < 1) {
         System.err.println("usage: java stub.StandInServer PORT [WORLD_FILE]");
         System.exit(2);
      }
      int port = Integer.parseInt(args[0]);
      String worldFile = args.length > 1 ? args[1] : "stubs/world.txt";
      try {
         World.load(worldFile); // fail early if the world file is missing or bad
      } catch(IOException e) {
         System.err.println("stand-in server: cannot load " + worldFile + ": " + e);
         System.exit(1);
      }
      ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      System.out.println("stand-in server listening on " + server.getLocalPort() + " (" + worldFile + ")");
      System.out.flush();
      int count = 0;
      while(true) {
         Socket socket = server.accept();
         World world;
         try {
            world = World.load(worldFile);
         } catch(IOException | RuntimeException e) {
            System.err.println("stand-in server: cannot load " + worldFile + ": " + e);
            socket.close();
            continue;
         }
         Thread thread = new Thread(new Connection(socket, world), "stand-in client " + (++count));
         thread.setDaemon(true);
         thread.start();
      }
   }
}
