/*
 * Keeps the client's socket to the server. connect() starts a reader thread that opens the socket
 * and queues each incoming message body in the inbox. The game loop later drains the inbox through
 * apply(), which decodes each body by its code byte and updates the scene's actors, monsters and
 * the shared template table. Outgoing requests go through the synchronized send(), which adds the
 * length prefix.
 */
package app.cycle;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The client's link to the game's server. Each message either way is an int length, then a code
 * byte and its fields. Its own thread reads the server's messages into the inbox; the game loop
 * applies them (apply()), so they never race it.
 */
public final class Messenger implements Runnable {
   /**
    * Codes 1 to 11 arrive from the server; codes 20 to 22 below are sent to it.
    */
   public static final byte SELF = 1;
   public static final byte PLAYER = 2;
   public static final byte MONSTER = 3;
   public static final byte TEMPLATE = 4;
   public static final byte DETAILS = 5;
   public static final byte HP = 6;
   public static final byte REMOVE = 7;
   public static final byte ATTACK = 8;
   public static final byte MOVE = 9;
   public static final byte CHASE = 10;
   public static final byte HOME = 11;
   public static final byte TEMPLATE_REQUEST = 20;
   public static final byte DETAILS_REQUEST = 21;
   public static final byte PLAYER_ATTACK = 22;
   private String address;
   private StreamConnection connection;
   private DataOutputStream out;
   /**
    * Message bodies without their length, in arrival order. The reader thread adds to this Vector
    * while the game loop removes from it.
    */
   private Vector inbox = new Vector();

   /**
    * Returns at once; the socket opens on the new thread. Until it does, out is null, and send()
    * only prints the resulting exception, so the message is dropped.
    */
   public void connect(String address) {
      this.address = address;
      new Thread(this).start();
   }

   public void run() {
      try {
         // The address is host:port, as in the Server-Address property.
         this.connection = (StreamConnection)Connector.open("socket://" + this.address);
         DataInputStream in = this.connection.openDataInputStream();
         this.out = this.connection.openDataOutputStream();
         System.out.println("connected to " + this.address);
         while(true) {
            // A 5-byte message arrives as the int 5 followed by 5 bytes. The loop ends only when
            // an IOException, such as end of stream, breaks out of it.
            byte[] message = new byte[in.readInt()];
            in.readFully(message);
            this.inbox.addElement(message);
         }
      } catch (IOException e) {
         System.out.println("server " + this.address + ": " + e);
      }
   }

   /**
    * Any exception, including one from a connection not yet opened, is only printed.
    */
   public void close() {
      try {
         this.connection.close();
      } catch (Exception e) {
         System.out.println("close: " + e);
      }
   }

   /**
    * Synchronized so one caller's length and body are not interleaved with another's. A failed
    * write is printed and the message is lost, with no retry.
    */
   public synchronized void send(byte[] message) {
      try {
         this.out.writeInt(message.length);
         this.out.write(message);
         this.out.flush();
      } catch (Exception e) {
         System.out.println("not sent to " + this.address + ": " + e);
      }
   }

   /**
    * The id follows the code in 4 bytes, high byte first: id 258 gives {code, 0, 0, 1, 2}, sent
    * after the length 5.
    */
   private void send(byte code, int id) {
      this.send(new byte[]{code, (byte)(id >> 24), (byte)(id >> 16), (byte)(id >> 8), (byte)id});
   }

   public void requestDetails(int id) {
      this.send(DETAILS_REQUEST, id);
   }

   public void attack(int monsterId) {
      this.send(PLAYER_ATTACK, monsterId);
   }

   /**
    * Applies the messages read so far to the scene, in order.
    */
   public void apply() {
      // Each message is removed before it is parsed, so a bad message is dropped rather than
      // retried, and the rest are still applied. Messages that arrive during the loop are applied
      // in the same call.
      while(this.inbox.size() > 0) {
         byte[] message = (byte[])this.inbox.elementAt(0);
         this.inbox.removeElementAt(0);
         try {
            // A separate stream per message means a short or overlong body cannot shift the fields
            // of the next one.
            this.apply(GameScreen.instance, new DataInputStream(new ByteArrayInputStream(message)));
         } catch (IOException e) {
            System.out.println("bad message: " + e);
         }
      }
   }

   private void apply(GameScreen scene, DataInputStream in) throws IOException {
      byte code = in.readByte();
      if(code == SELF || code == PLAYER) {
         int id = in.readInt();
         // An actor already known by id is updated in place. A new SELF becomes the scene's
         // player; a new PLAYER joins the other players. Fields must arrive in this order: name,
         // team, x, y.
         Actor actor = scene.findActor(id);
         if(actor == null) {
            actor = new Actor();
            actor.id = id;
            if(code == SELF) {
               scene.player = actor;
            } else {
               scene.players.addElement(actor);
            }
         }
         actor.name = in.readUTF();
         actor.teamId = in.readInt();
         actor.x = in.readShort();
         actor.y = in.readShort();
      } else if(code == MONSTER) {
         int id = in.readInt();
         short templateId = in.readShort();
         Monster monster = new Monster(templateId);
         monster.id = id;
         monster.templateId = templateId;
         // Position doubles as destination, so a server-moved monster starts already at its goal.
         monster.x = monster.destX = in.readShort();
         monster.y = monster.destY = in.readShort();
         monster.spawnX = in.readShort();
         monster.spawnY = in.readShort();
         monster.hp = in.readInt();
         monster.maxHp = in.readInt();
         monster.respawnDelay = in.readInt();
         monster.wanderRadius = in.readShort();
         monster.controllerId = in.readInt();
         int lifeSeconds = in.readInt();
         // A lifetime in seconds above zero sets a timed life: at 1000 s now, a lifetime of 30
         // ends at 1030. Zero or less means no limit.
         if(lifeSeconds > 0) {
            monster.timedLife = true;
            monster.lifeEnd = System.currentTimeMillis() / 1000L + lifeSeconds;
         }
         scene.monsters.addElement(monster);
      } else if(code == TEMPLATE) {
         short id = in.readShort();
         MonsterTemplate template = new MonsterTemplate();
         template.name = in.readUTF();
         template.moveType = in.readByte();
         template.speed = in.readByte();
         template.attackRange = in.readShort();
         template.imageWidth = in.readShort();
         template.imageHeight = in.readShort();
         // Each sheet comes as a short length followed by that many bytes.
         template.sheets = new SpriteSheet[in.readByte()];
         for(int i = 0; i < template.sheets.length; ++i) {
            byte[] data = new byte[in.readShort()];
            in.readFully(data);
            template.sheets[i] = new SpriteSheet(data);
         }
         // Monsters sharing a template each ask for it; the first answer stays, with its images.
         if(GameData.monsterTemplates[id] == null) {
            GameData.monsterTemplates[id] = template;
         }
      } else {
         // Every other code starts with a monster id. An unknown monster, or an unknown code,
         // leaves the rest of the message unread.
         Monster monster = scene.findMonster(in.readInt());
         if(monster == null) {
            return;
         }
         if(code == DETAILS) {
            monster.hp = in.readInt();
            monster.maxHp = in.readInt();
            monster.detailsLoaded = true;
         } else if(code == HP) {
            monster.hp = in.readInt();
            // Only a drop to 0 or below changes dead; a later positive hp does not clear it.
            if(monster.hp <= 0) {
               monster.dead = true;
            }
         } else if(code == REMOVE) {
            // Sets state 5 for Monster.think to act on.
            monster.state = 5;
         } else if(code == ATTACK) {
            // Layout: mode byte, power int, level byte, locked byte, a count byte, then that many
            // actor ids. Unknown ids are skipped, so the list can be shorter than the count. A
            // count above 127 reads as negative and yields no targets.
            byte mode = in.readByte();
            monster.setPower(in.readInt());
            monster.setLevel(in.readByte());
            monster.setLocked(in.readByte());
            Vector targets = new Vector();
            for(int count = in.readByte(); count > 0; --count) {
               Actor target = scene.findActor(in.readInt());
               if(target != null) {
                  targets.addElement(target);
               }
            }
            monster.setTargets(targets, mode);
         } else if(code == MOVE) {
            // Java evaluates the arguments left to right, so x is read before y.
            monster.moveTo(in.readShort(), in.readShort());
         } else if(code == CHASE) {
            // The target is null if the id is not known.
            monster.target = scene.findActor(in.readInt());
            monster.state = 6;
         } else if(code == HOME) {
            monster.state = 7;
         }
      }
   }
}
