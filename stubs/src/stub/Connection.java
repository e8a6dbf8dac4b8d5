// A stand-in for the game's server: one client connection, its reader thread and its timer.
package stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Frames are: int length (bytes that follow), byte code, payload. Writes are synchronized on
 * the output stream, since the reader thread and the timer both send.
 */
final class Connection implements Runnable {
   static final int SELF = 1, PLAYER = 2, MONSTER = 3, TEMPLATE = 4, DETAILS = 5, HP = 6,
         REMOVE = 7, ATTACK = 8, MOVE = 9, CHASE = 10, HOME = 11;
   static final int TEMPLATE_REQ = 20, DETAILS_REQ = 21, PLAYER_ATTACK = 22;
   static final long ANGRY_MS = 10000L;

   private final Socket socket;
   private final World world;
   private DataOutputStream out;
   private Timer timer;
   private int ticks;

   Connection(Socket socket, World world) {
      this.socket = socket;
      this.world = world;
   }

   /** A frame being built: the code, then the payload. */
   private static final class Frame extends DataOutputStream {
      Frame(int code) throws IOException {
         super(new ByteArrayOutputStream());
         this.writeByte(code);
      }

      byte[] bytes() {
         return ((ByteArrayOutputStream) this.out).toByteArray();
      }
   }

   public void run() {
      try {
         DataInputStream in = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
         this.out = new DataOutputStream(new BufferedOutputStream(this.socket.getOutputStream()));
         this.sendWorld();
         this.timer = new Timer("stand-in timer", true);
         this.timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
               Connection.this.tick();
            }
         }, 1000L, 1000L);
         while(true) {
            int length = in.readInt();
            if(length < 1 || length > 65536) {
               break;
            }
            byte[] body = new byte[length];
            in.readFully(body);
            this.handle(new DataInputStream(new ByteArrayInputStream(body)));
         }
      } catch(IOException e) {
         // the client went away
      } finally {
         this.close();
      }
   }

   private void close() {
      if(this.timer != null) {
         this.timer.cancel();
      }
      try {
         this.socket.close();
      } catch(IOException e) {
         // nothing to do
      }
   }

   private void send(Frame frame) throws IOException {
      byte[] bytes = frame.bytes();
      synchronized(this.out) {
         this.out.writeInt(bytes.length);
         this.out.write(bytes);
         this.out.flush();
      }
   }

   private void sendPlayer(int code, World.Player p) throws IOException {
      Frame f = new Frame(code);
      f.writeInt(p.id);
      f.writeUTF(p.name);
      f.writeInt(p.team);
      f.writeShort(p.x);
      f.writeShort(p.y);
      this.send(f);
   }

   private void sendWorld() throws IOException {
      synchronized(this.world) {
         this.sendPlayer(SELF, this.world.self);
         for(World.Player p : this.world.players) {
            this.sendPlayer(PLAYER, p);
         }
         for(World.Monster m : this.world.monsters) {
            Frame f = new Frame(MONSTER);
            f.writeInt(m.id);
            f.writeShort(m.templateId);
            f.writeShort(m.x);
            f.writeShort(m.y);
            f.writeShort(m.x);
            f.writeShort(m.y);
            f.writeInt(m.hp);
            f.writeInt(m.maxHp);
            f.writeInt(m.respawnDelay);
            f.writeShort(m.wanderRadius);
            f.writeInt(m.controllerId);
            f.writeInt(m.lifeSeconds);
            this.send(f);
         }
      }
   }

   private void sendTemplate(World.Template t) throws IOException {
      Frame f = new Frame(TEMPLATE);
      f.writeShort(t.id);
      f.writeUTF(t.name);
      f.writeByte(t.moveType);
      f.writeByte(t.speed);
      f.writeShort(t.attackRange);
      f.writeShort(Sheet.IMAGE_WIDTH);
      f.writeShort(Sheet.IMAGE_HEIGHT);
      f.writeByte(t.sheets);
      byte[] sheet = Sheet.data();
      for(int i = 0; i < t.sheets; i++) {
         f.writeShort(sheet.length);
         f.write(sheet);
      }
      this.send(f);
   }

   private void sendId(int code, int id) throws IOException {
      Frame f = new Frame(code);
      f.writeInt(id);
      this.send(f);
   }

   /** A dead monster whose respawn time has come gets its hp back (the client respawns it itself). */
   private static void revive(World.Monster m, long now) {
      if(m.hp <= 0 && m.respawnDelay >= 0 && now >= m.respawnAt) {
         m.hp = m.maxHp;
      }
   }

   private void handle(DataInputStream in) throws IOException {
      int code = in.readByte();
      long now = System.currentTimeMillis();
      synchronized(this.world) {
         if(code == TEMPLATE_REQ) {
            int type = in.readByte();
            World.Template t = this.world.template(in.readShort());
            if(type == 0 && t != null) {
               this.sendTemplate(t);
            }
         } else if(code == DETAILS_REQ) {
            World.Monster m = this.world.monster(in.readInt());
            if(m != null) {
               revive(m, now);
               Frame f = new Frame(DETAILS);
               f.writeInt(m.id);
               f.writeInt(m.hp);
               f.writeInt(m.maxHp);
               this.send(f);
            }
         } else if(code == PLAYER_ATTACK) {
            World.Monster m = this.world.monster(in.readInt());
            if(m != null) {
               revive(m, now);
            }
            if(m == null || m.hp <= 0) {
               return;
            }
            m.hp = Math.max(0, m.hp - Math.max(1, m.maxHp / 4));
            Frame f = new Frame(HP);
            f.writeInt(m.id);
            f.writeInt(m.hp);
            this.send(f);
            if(m.hp > 0) {
               m.lastAttacked = now;
            } else {
               m.lastAttacked = 0L;
               if(m.respawnDelay == -1) {
                  this.sendId(REMOVE, m.id);
                  this.world.monsters.remove(m);
               } else {
                  m.respawnAt = now + m.respawnDelay;
               }
            }
         }
      }
   }

   /** Once a second: angry monsters chase and strike, controlled monsters walk their path. */
   private void tick() {
      long now = System.currentTimeMillis();
      try {
         synchronized(this.world) {
            this.ticks++;
            for(World.Monster m : this.world.monsters) {
               revive(m, now);
               if(m.hp <= 0) {
                  continue;
               }
               if(m.lastAttacked != 0L && now - m.lastAttacked < ANGRY_MS) {
                  this.sendChaseAndStrike(m);
               } else if(m.lastAttacked != 0L) {
                  this.sendId(HOME, m.id);
                  m.lastAttacked = 0L;
               }
               if(m.controllerId != -1 && this.ticks % 3 == 0) {
                  m.atSecond = !m.atSecond;
                  Frame f = new Frame(MOVE);
                  f.writeInt(m.id);
                  f.writeShort(m.atSecond ? m.x2 : m.x);
                  f.writeShort(m.atSecond ? m.y2 : m.y);
                  this.send(f);
               }
            }
         }
      } catch(IOException e) {
         this.close();
      }
   }

   private void sendChaseAndStrike(World.Monster m) throws IOException {
      Frame chase = new Frame(CHASE);
      chase.writeInt(m.id);
      chase.writeInt(this.world.self.id);
      this.send(chase);
      if(this.ticks - m.strikeTick >= 3) {
         m.strikeTick = this.ticks;
         Frame f = new Frame(ATTACK);
         f.writeInt(m.id);
         f.writeByte(m.mode);
         f.writeInt(m.power);
         f.writeByte(m.level);
         f.writeByte(m.locked);
         f.writeByte(1);
         f.writeInt(this.world.self.id);
         this.send(f);
      }
   }
}
