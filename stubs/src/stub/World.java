// A stand-in for the game's server: the world one client sees, read from a plain text file.
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * One client's world. Each line of the file is one item (see stubs/world.txt); names come last
 * and may contain spaces.
 */
final class World {
   Player self;
   final List<Player> players = new ArrayList<Player>();
   final List<Template> templates = new ArrayList<Template>();
   final List<Monster> monsters = new ArrayList<Monster>();

   static final class Player {
      int id, team, x, y;
      String name;
   }

   static final class Template {
      int id, moveType, speed, attackRange, sheets;
      String name;
   }

   static final class Monster {
      int id, templateId, x, y, x2, y2, hp, maxHp, respawnDelay, wanderRadius, controllerId;
      int lifeSeconds, mode, power, level, locked;
      long respawnAt;     // while dead: when hp goes back to maxHp
      long lastAttacked;  // 0 = calm
      int strikeTick = -3; // timer tick of the last ATTACK sent
      boolean atSecond;   // controlled monsters: last sent to (x2,y2)
   }

   static World load(String file) throws IOException {
      World world = new World();
      int lineNo = 0;
      for(String raw : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
         lineNo++;
         String line = raw.trim();
         if(line.startsWith("\uFEFF")) {
            line = line.substring(1).trim();
         }
         if(line.isEmpty() || line.startsWith("#")) {
            continue;
         }
         try {
            world.parse(line);
         } catch(RuntimeException e) {
            throw new IOException(file + ":" + lineNo + ": bad line: " + line, e);
         }
      }
      if(world.self == null) {
         throw new IOException(file + ": no 'self' line");
      }
      return world;
   }

   private void parse(String line) {
      String kind = line.split("\\s+", 2)[0];
      if(kind.equals("self") || kind.equals("player")) {
         String[] f = line.split("\\s+", 6);
         Player p = new Player();
         p.id = num(f[1]);
         p.team = num(f[2]);
         p.x = num(f[3]);
         p.y = num(f[4]);
         p.name = f[5].trim();
         if(kind.equals("self")) {
            this.self = p;
         } else {
            this.players.add(p);
         }
      } else if(kind.equals("template")) {
         String[] f = line.split("\\s+", 7);
         Template t = new Template();
         t.id = num(f[1]);
         t.moveType = num(f[2]);
         t.speed = num(f[3]);
         t.attackRange = num(f[4]);
         t.sheets = num(f[5]) == 2 ? 2 : 1;
         t.name = f[6].trim();
         this.templates.add(t);
      } else if(kind.equals("monster")) {
         String[] f = line.split("\\s+");
         Monster m = new Monster();
         m.id = num(f[1]);
         m.templateId = num(f[2]);
         m.x = num(f[3]);
         m.y = num(f[4]);
         m.maxHp = num(f[5]);
         m.hp = m.maxHp;
         m.respawnDelay = num(f[6]);
         m.wanderRadius = num(f[7]);
         m.controllerId = num(f[8]);
         m.lifeSeconds = num(f[9]);
         m.mode = num(f[10]);
         m.power = num(f[11]);
         m.level = num(f[12]);
         m.locked = num(f[13]);
         m.x2 = f.length > 15 ? num(f[14]) : m.x;
         m.y2 = f.length > 15 ? num(f[15]) : m.y;
         this.monsters.add(m);
      } else {
         throw new IllegalArgumentException("unknown item '" + kind + "'");
      }
   }

   private static int num(String s) {
      return Integer.parseInt(s);
   }

   Template template(int id) {
      for(Template t : this.templates) {
         if(t.id == id) {
            return t;
         }
      }
      return null;
   }

   Monster monster(int id) {
      for(Monster m : this.monsters) {
         if(m.id == id) {
            return m;
         }
      }
      return null;
   }
}
