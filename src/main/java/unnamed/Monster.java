/*
 * Runs one map monster on each game tick. It loads its template and frame sets, runs a state
 * machine for idling, wandering, chasing, attacking, dying and respawning, and draws itself from
 * the chosen frame set. update is the main path: it calls the inherited updateBase, updateStatus
 * and updatePosition, then acts on state. setTargets starts an attack by storing a target list and
 * entering state 3; the attack code releases effects on a set frame and removes handled targets
 * from that same list. faceTarget, moveTo and updateAnimation set animIndex, flip and dir, which
 * draw uses to pick and mirror a frame set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Monster extends Mob {
  /**
   * Template index given to the constructor. The constructor's frame-set load and the 95–112 range
   * test in the attack code use it; most other lookups use the inherited kindIndex.
   */
  private short templateId;
  /**
   * draw picks one frame set by animIndex, while update wraps the frame counter against element 0.
   */
  private Vector frameSets;
  /**
   * This is the same Vector passed to setTargets, so removals made by the attack code are seen by
   * whoever holds it.
   */
  private Vector targets;
  private byte animIndex;
  private byte flip;
  /**
   * Launch offset for the eight angled shots, indexed by dir 0–3; for dir 3 the shots start at
   * x+8, y−10 before the spread is added.
   */
  private byte[] offsetX;
  private byte[] offsetY;
  /**
   * Spread for shot i of the eight angled shots: i 0 adds (0,0), i 1–2 add (20,0), i 3–4 add
   * (0,20) and i 5–7 add (20,20); index 8 is not reached by those loops.
   */
  private byte[] spreadX;
  private byte[] spreadY;
  /**
   * setTargets sets this and update's state 3 branches on it.
   */
  private byte attackMode;

  /**
   * A locked attack skips visual effects and applies a status to every target at once, using
   * damage and kind.
   */
  private boolean locked;
  /**
   * Starts at −1 until setDamage is called; used only by the locked attack.
   */
  private short damage;
  private byte kind;
  
  /**
   * Starts idle in state 0, facing a random direction and waiting a random 10–20 ticks before the
   * first wander. If the template is not loaded yet, frameSets stays empty and update fetches it
   * later.
   */
  public Monster(int id) {
    this.frameSets = new Vector();
    this.targets = new Vector();
    this.animIndex = 0;

    this.flip = 0;

    this.offsetX = new byte[]{ -2,  2, -8,  8 };
    this.offsetY = new byte[]{ -10, -30, -10, -10 };

    this.spreadX = new byte[9]; this.spreadX[1] = 20; this.spreadX[2] = 20; this.spreadX[5] = 20; this.spreadX[6] = 20; this.spreadX[7] = 20; this.spreadX[8] = 20;
    this.spreadY = new byte[9]; this.spreadY[3] = 20; this.spreadY[4] = 20; this.spreadY[5] = 20; this.spreadY[6] = 20; this.spreadY[7] = 20; this.spreadY[8] = 20;

    this.damage = -1;
    this.kind = 0;
    this.locked = false;

    this.timed = false;
    this.dir = (byte)Actor.random.nextInt(4);
    this.waitTicks = GameData.randomBetween(10, 20);

    this.state = 0;
    this.stateTicks = 0;
    this.stepA = this.stepB = this.stepC = 0;

    this.templateId = (short)id;
    if(GameData.templates[id] != null) {
      this.frameSets = GameData.templates[id].getFrameSets();
    }
  }
  
  
  /**
   * Paints attached effects first, then the body frame, then overlays, so overlays end up on top.
   * The image comes from the template at kindIndex and the frame from the current frame and state.
   */
  public final void draw(Graphics g) {
    if(this.frameSets.size() == 0) { return; }

    FrameSet frameset = null;


    // A null frame set at animIndex skips the whole draw, effects included.
    if((frameset = ((FrameSet)this.frameSets.elementAt(this.animIndex))) == null) {
      return;
    }

    if(this.effects != null) {
      for(int i = 0; i < this.effects.size(); i++) { ((AttachedEffect)this.effects.elementAt(i)).paint(g, x, y); }
    }
    frameset.draw(g, frameset.getFrame(this.frame, this.state), x, y, this.flip, GameData.templates[this.kindIndex].getImage(this.animIndex));

    if(this.overlays != null) {
      for(int i = 0; i < this.overlays.size(); i++) { ((AttachedEffect)this.overlays.elementAt(i)).paint(g, x, y); }
    }
  }

  public final void drawAt(Graphics graphics, int screenX, int screenY) { }
  public final void drawBase(Graphics g) { super.drawBase(g); }

  /**
   * Turns toward p. animIndex becomes 1 when p's y is smaller than ours, and the sprite is
   * mirrored unless we are right of p. Unloaded templates and moveType 4 are never turned.
   * updateAnimation may then override both choices when there are more than two frame sets.
   */
  private void faceTarget(Actor p) {
    if(GameData.templates[this.kindIndex] == null || GameData.templates[this.kindIndex].moveType == 4) {
      return;
    }

    this.animIndex = (byte)(this.y > p.y ? 1 : 0);
    this.flip = (byte)(this.x - p.x > 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);

    this.dir = MathUtil.directionTo(this, p);

    updateAnimation();
  }


  public final void update() {
    FrameSet frameset = null;
    updateBase();

    if(this.frameSets.size() > 0)
    {
      frameset = ((FrameSet)this.frameSets.elementAt(0));
      // One frame counter serves all frame sets and wraps at the length of set 0's sequence for
      // this state; with 12 frames it runs 0–11 and back to 0.
      this.frame = (byte)((this.frame + 1) % frameset.getSequence(this.state).frames.length);
      // A cooldown of -1 keeps a dead monster out of state 8, so it never respawns. The cooldown
      // counts from entering state 8.
      if((this.removed || this.hp <= 0) && this.cooldown != -1 && this.state != 8) {
        this.state = 8;
        this.respawnTime = System.currentTimeMillis() + this.cooldown;
      }
    }
    else if(GameData.templates[this.kindIndex] != null)
    {
      // This covers a monster built before its template loaded; the frame does not advance on this
      // tick.
      this.frameSets = GameData.templates[this.kindIndex].getFrameSets();
    }
    // Asks the sync client to sync this monster at most once per 15 s, unless noBroadcast is set.
    if (!this.noBroadcast && System.currentTimeMillis() - this.lastBroadcast > 15000) {
      this.lastBroadcast = System.currentTimeMillis();
      GameContext.screen.syncClient.syncMonster(this.spawnId);
    }


    if(GameData.templates != null) {
      if(GameData.templates[this.kindIndex] == null) {
        if(!this.loaded) {
          // Here respawnAt throttles template requests: a request at time t blocks the next one
          // until t+10000 ms.
          if(System.currentTimeMillis() > this.respawnAt) {
            this.loaded = false;
            DataRequester.getInstance().request(0, this.kindIndex);
            this.respawnAt = System.currentTimeMillis() + 10000L;
          }
        }
      }
      else if(!this.loaded) {
        // Runs once per template load. It applies the template, copies speed and radius, and loads
        // images only if the template has none yet.
        applyTemplate(this.kindIndex);
        this.loaded = true;
        
        this.speed = GameData.templates[this.kindIndex].speed;
        
        this.radius = GameData.templates[this.kindIndex].radius;
        if(GameData.templates[this.kindIndex].images == null) {
          GameData.templates[this.kindIndex].loadImages();
        }
      }
    }

    if(this.effectActive && System.currentTimeMillis() > this.effectUntil) {
      this.effectActive = false;
    }

    updateStatus();

    // When the status timer reaches 0, baseHp is clamped at 0 and hp drops to it if it was higher.
    // Example: hp 80 with baseHp 50 gives hp 50. A baseHp of −5 becomes 0, so hp becomes 0 and
    // state becomes 4.
    if(this.statusTicks > 0)
    {
      this.statusTicks--;
      if(this.statusTicks == 0) {
        if(this.baseHp < 0) {
          this.baseHp = 0;
        }
        if(this.hp > this.baseHp || this.baseHp == 0) {
          this.hp = this.baseHp;
        }
        if(this.hp == 0) {
          this.state = 4;
        }
      }
    }

    updatePosition();

    // States handled here: 0 idle, 2 path or wander, 6 chase the target, 7 walk home, 3 attack, 4
    // play one sequence, 5 remove, 8 wait to respawn.
    switch(this.state) {
      case 0:
        this.stateTicks++;
        // Wandering starts only after more than waitTicks idle ticks, and only while no waypoint
        // is set.
        if(this.stateTicks > this.waitTicks && this.waypoint == -1) {
          short minX = (short)(this.homeX - this.wander);
          short maxX = (short)(this.homeX + this.wander);
          short minY = (short)(this.homeY - this.wander);
          short maxY = (short)(this.homeY + this.wander);
          
          byte newDir = (byte)Actor.random.nextInt(4);
          // A pick equal to the previous direction is swapped for its opposite; a lastDir of −100
          // means there is no previous direction.
          if(this.lastDir != -100 && this.lastDir == newDir) {
            if(newDir == 2) { newDir = 3; }
            else if(newDir == 3) { newDir = 2; }
            else if(newDir == 1) { newDir = 0; }
            else if(newDir == 0) { newDir = 1; }
          }
          
          // Direction 2 moves −x, 3 moves +x, 1 moves −y and 0 moves +y. A step starting within 32
          // px of the wander box edge is reversed. Example: homeX 100 and wander 50 give minX 50;
          // at x 70 heading 2, |70−50| = 20 < 32, so the monster heads 3 with velX = +speed.
          if(newDir == 2) {
            this.velX = (byte)-this.speed;
            this.velY = 0;
            if(Math.abs(this.x - minX) < 32) {
              newDir = 3;
              this.velX = (byte)this.speed;
            }
          }
          else if(newDir == 3) {
            this.velX = (byte)this.speed;
            this.velY = 0;
            if(Math.abs(this.x - maxX) < 32) {
              newDir = 2;
              this.velX = (byte)-this.speed;
            }
          }
          else if(newDir == 1) {
            this.velX = 0;
            this.velY = (byte)-this.speed;
            if(Math.abs(this.y - minY) < 32) {
              newDir = 0;
              this.velY = (byte)this.speed;
            }
          }
          else if(newDir == 0) {
            this.velX = 0;
            this.velY = (byte)this.speed;
            if(Math.abs(this.y - maxY) < 32) {
              newDir = 1;
              this.velY = (byte)-this.speed;
            }
          }
          
          this.dir = newDir;
          this.state = 2;
          this.stateTicks = 0;
        }
        break;
        
      case 2:
      case 6:
      case 7:
        // Nothing moves while blocked. A waypoint wins over everything else; otherwise state 7
        // walks home, state 2 steps its path and state 6 chases the target.
        if(!this.blocked) {
          if(this.waypoint > -1) {
            stepPath();
          }
          else if(this.state == 7) {
            walkTo(this.homeX, this.homeY);
          }
          else if(this.state == 2) {
            stepPath();
          }
          else {
            if(this.target == null) {
              this.stepA = this.stepB = this.stepC = 0;
              this.state = 0;
              this.waitTicks = GameData.randomBetween(10, 20);
              this.velY = this.velX = 0;
              // Storing dir makes the next wander pick avoid repeating this direction.
              this.lastDir = this.dir;
              break;
            }
            // Reach is checked per axis, so the area is a square: with reach 20, a target 10 px
            // away in x and 30 px away in y is out of reach.
            if(this.target != null && (Math.abs(this.x - this.target.x) <= this.reach && Math.abs(this.y - this.target.y) <= this.reach)) {
              this.velY = this.velX = 0;
            }
            else {
              walkTo(this.target.x + this.targetOffsetX, this.target.y + this.targetOffsetY);
            }
          }
        }
        break;

      case 3:
        // An empty list ends the attack. The return also skips the expiry and focus checks at the
        // end of update for this tick.
        if(this.targets.size() == 0) {
          this.state = 0;
          return;
        }
        if(frameset == null) {
          break;
        }

        // attacks are released seven frames before the attack animation ends
        if(this.locked) {
          // On the release frame, each target gets applyStatus with damage, 5000L and kind, then
          // the list is cleared. Example: a 20-frame sequence releases at frame 13 and ends at
          // frame 19.
          if(this.targets.size() > 0 &&
             this.frame == frameset.getSequence(this.state).frames.length - 7)
          {
            for(int i = 0; i < this.targets.size(); i++) {
              Actor p = (Actor)this.targets.elementAt(i);
              EffectFactory.applyStatus(p, this.damage, 5000L, 1, p.layer, this.kind);
            }
            this.targets.removeAllElements();
          }

          if(this.targets.size() == 0 && this.frame == frameset.getSequence(this.state).frames.length - 1) {
            this.state = 0;
          }

          break;
        }

        // Kinds 117 and 116 and mode 1 handle one target per release: they face the first target,
        // emit on the release frame and drop it. Any remaining targets are handled each time the
        // wrapping frame reaches the release frame again.
        if(this.kindIndex == 117) {
          if(this.targets.size() > 0) {
            Actor p = (Actor)this.targets.elementAt(0);

            faceTarget(p);
            if(this.frame == frameset.getSequence(this.state).frames.length - 7) {
              // Mode 1 fires one projectile at the first target; any other mode sends a volley at
              // the whole list.
              if(this.attackMode == 1) {
                EffectFactory.launchProjectile(7, this, p, this.x, this.y, p.layer, (byte)0, 18);
              }
              else {
                EffectFactory.launchVolley(this.x, this.y, this.targets);
              }
              this.targets.removeElementAt(0);
            }
          }
          if(this.targets.size() == 0 && this.frame == frameset.getSequence(this.state).frames.length - 1) {
            this.state = 0;
          }
        }
        else if(this.kindIndex == 116) {
          if(this.targets.size() > 0) {
            Actor p = (Actor)this.targets.elementAt(0);
            faceTarget(p);
           
            if(this.frame == frameset.getSequence(this.state).frames.length - 7) {
              p.onAttacked();
              // Mode 1 casts a spell. Mode 0 fires eight angled shots from the per-direction
              // offset plus each spread. Any other mode adds a BlastEffect at the target.
              if(this.attackMode == 1) {
                EffectFactory.castSpell(9, this, p, this.x, this.y, p.layer, (byte)0);
              }
              else if(this.attackMode == 0) {
                for(int i = 0; i < 8; i++) {
                  EffectFactory.castAngled(10, this, p,
                             this.x + this.offsetX[this.dir] + this.spreadX[i],
                             this.y + this.offsetY[this.dir] + this.spreadY[i],
                             p.layer,
                             (byte)0,
                             SpreadTable.directions[this.dir][i]);
                }
              }
              else {
                EffectLayer.effects.addElement(new BlastEffect(p.x, p.y, p.layer));
              }
              this.targets.removeElementAt(0);
            }
          }
          if(this.targets.size() == 0 && this.frame == frameset.getSequence(this.state).frames.length - 1) {
            this.state = 0;
          }
        }
        else if(!(this.templateId >= 95 && this.templateId <= 112) && (this.attackMode == 0 || this.attackMode == 2)) {
          faceTarget((Actor)this.targets.elementAt(0));
          if(this.frame == frameset.getSequence(this.state).frames.length - 7) {
            if(this.dir == 3) {
              EffectFactory.strikeArea(this.x + 50, this.y, this.targets);
            }
            else if(this.dir == 1) {
              EffectFactory.strikeArea(this.x, this.y - 50, this.targets);
            }
            else if(this.dir == 0) {
              EffectFactory.strikeArea(this.x, this.y + 50, this.targets);
            }
            else if(this.dir == 2) {
              EffectFactory.strikeArea(this.x - 50, this.y, this.targets);
            }
          }
          if(this.frame == frameset.getSequence(this.state).frames.length - 1) {
            this.state = 0;
          }
        }
        else if(this.attackMode == 1) {
          if(this.targets.size() > 0) {
            Actor p = (Actor)this.targets.elementAt(0);
           
            faceTarget(p);
            if(this.frame == frameset.getSequence(this.state).frames.length - 7) {
              p.onAttacked();
              // Kind 115 uses projectile 14 and other kinds use 13; both launch from 15 px above
              // the monster.
              if(this.kindIndex == 115) {
                EffectFactory.launchProjectile(14, this, p, this.x, this.y - 15, p.layer, (byte)0, 14);
              }
              else {
                EffectFactory.launchProjectile(13, this, p, this.x, this.y - 15, p.layer, (byte)0, 13);
              }
              this.targets.removeElementAt(0);
            }
          }
          if(this.targets.size() == 0 && this.frame == frameset.getSequence(this.state).frames.length - 1) {
            this.state = 0;
          }

        }

        // This runs after the branches above, so a mode above 2 can act in the same tick as one of
        // them. Modes 3 and the default strike 50 px ahead on the release frame; the other modes
        // do not check the frame and act on every tick that reaches them while targets remain.
        if(this.targets.size() > 0 && this.attackMode > 2) {
          Actor first = (Actor)this.targets.elementAt(0);
          faceTarget(first);

          switch(this.attackMode) {
            case 3:
              if(this.frame == frameset.getSequence(this.state).frames.length - 7) {
                if(this.dir == 3) {
                  EffectFactory.strikeArea(this.x + 50, this.y, this.targets);
                }
                else if(this.dir == 1) {
                  EffectFactory.strikeArea(this.x, this.y - 50, this.targets);
                }
                else if(this.dir == 0) {
                  EffectFactory.strikeArea(this.x, this.y + 50, this.targets);
                }
                else if(this.dir == 2) {
                  EffectFactory.strikeArea(this.x - 50, this.y, this.targets);
                }
              }
              if(this.frame == frameset.getSequence(this.state).frames.length - 1) {
                this.state = 0;
              }
              break;
              
            case 4:
              EffectFactory.castSpell(9, this, first, this.x, this.y, first.layer, (byte)0);
              break;
            
            case 5:
              EffectLayer.effects.addElement(new BlastEffect(first.x, first.y, first.layer));
              break;
            
            case 6:
              for(int i = 0; i < 8; i++) {
                EffectFactory.castAngled(10, this, first,
                           this.x + this.offsetX[this.dir] + this.spreadX[i],
                           this.y + this.offsetY[this.dir] + this.spreadY[i],
                           first.layer,
                           (byte)0,
                           SpreadTable.directions[this.dir][i]);
              }
              break;
              
            case 7:
              EffectFactory.launchProjectile(7, this, first, this.x, this.y, first.layer, (byte)0, 18);
              break;
              
            case 8:
              EffectFactory.launchVolley(this.x, this.y, this.targets);
              break;
              
            case 9:
              for(int i = 0; i < this.targets.size(); i++) {
                Actor p = (Actor)this.targets.elementAt(i);
                EffectLayer.effects.addElement(new StrikeEffect(p.x, p.y, p.layer));
              }
              break;          
            
            case 10:
              for(int i = 0; i < this.targets.size(); i++) {
                Actor p = (Actor)this.targets.elementAt(i);
                // Sends three projectiles per target, from (−20,−50), (0,−30) and (−20,−10)
                // relative to the monster.
                EffectFactory.launchProjectile(7, this, p, this.x - 20, this.y - 50, p.layer, (byte)2, 8);
                EffectFactory.launchProjectile(7, this, p, this.x, this.y - 30, p.layer, (byte)2, 8);
                EffectFactory.launchProjectile(7, this, p, this.x - 20, this.y - 10, p.layer, (byte)2, 8);
                p.onStruck();
              }
              break;  
              
            case 11:
              for(int i = 0; i < this.targets.size(); i++)
              {
                Actor p = (Actor)this.targets.elementAt(i);
                EffectFactory.attach(this, p, 30);
              }
              break;            
              
            case 12:
              for(int i = 0; i < this.targets.size(); i++)
              {
                Actor p = (Actor)this.targets.elementAt(i);
                // The last argument grows by 4 per target: 0, 4, 8, and so on.
                EffectLayer.add(new BeamEffect(this.x, this.y, p.x, p.y, p, i << 2));
              }
              break;

            default:
              if(this.frame == frameset.getSequence(this.state).frames.length - 7) {
                if(this.dir == 3) {
                  EffectFactory.strikeArea(this.x + 50, this.y, this.targets);
                }
                else if(this.dir == 1) {
                  EffectFactory.strikeArea(this.x, this.y - 50, this.targets);
                }
                else if(this.dir == 0) {
                  EffectFactory.strikeArea(this.x, this.y + 50, this.targets);
                }
                else if(this.dir == 2) {
                  EffectFactory.strikeArea(this.x - 50, this.y, this.targets);
                }
              }
              if(this.frame == frameset.getSequence(this.state).frames.length - 1) {
                this.state = 0;
              }
              break;
          }
          if(this.targets.size() == 0 && this.frame == frameset.getSequence(this.state).frames.length - 1) {
            this.state = 0;
          }
        }
        break;

      case 4:
        // Returns to idle after the last frame of this state's sequence; at 0 hp (a monster that
        // never respawns) it goes to state 5.
        if(frameset != null && this.frame == frameset.getSequence(this.state).frames.length - 1) {
          this.state = this.hp <= 0 ? 5 : 0;
        }
        break;

      case 5:
        // Marks the monster removed and drops it from the screen's monster list.
        this.removed = true;
        this.frame = 0;
        GameContext.screen.monsters.removeElement(this);
        break;

      case 8:
        // Focus on a monster waiting to respawn is cleared only while the player is in state 0.
        if((GameContext.screen.focus != null) && (GameContext.screen.focus == this) && (GameContext.screen.player.state == 0)) {
          GameContext.screen.focus = null;
        }
        // Once respawnTime has passed, the monster returns idle at its home point with startHp, a
        // random direction and a fresh wait. respawnTime is pushed one cooldown ahead again.
        if(this.respawnTime - System.currentTimeMillis() < 0L) {
          this.removed = false;
          this.timed = false;
          this.dir = (byte)Actor.random.nextInt(4);
          this.waitTicks = GameData.randomBetween(10, 20);
          this.state = 0;
          this.stateTicks = 0;
          this.stepA = this.stepB = this.stepC = 0;
          
          this.moveX = this.homeX;
          this.x = this.moveX;
          this.moveY = this.homeY;
          this.y = this.moveY;
          
          this.hp = this.startHp;

          GameContext.screen.showEffectAt(this.x, this.y);

          this.respawnTime = System.currentTimeMillis() + this.cooldown;
        }
        break;

      default:
        break;
    }

    // Division binds before subtraction, so expireAt is compared with whole seconds since the
    // epoch. Because removed becomes true, the effect plays only once.
    if((this.timed) && ((this.expireAt - System.currentTimeMillis() / 1000L <= 0L) && (!this.removed))) {
      GameContext.screen.showEffectAt(this.x, this.y);
      this.removed = true;
      this.hidden = false;
    }

    if(this.hp <= 0 && GameContext.screen.focus != null && GameContext.screen.focus == this) {
      GameContext.screen.focus = null;
    }
  }

  
  /**
   * Starts an attack. Only kind 116 keeps mode 2; kind 113 turns it into 1 and every other kind
   * into 0. The Vector is kept by reference, not copied, and frame restarts at 0 so the release
   * frame comes later in the sequence.
   */
  public final void setTargets(Vector targets, byte mode) {
    if(this.kindIndex != 116) {
      if(mode == 2) {
        if(this.kindIndex == 113) {
          mode = 1;
        }
        else {
          mode = 0;
        }
      }
    }

    this.targets = targets;
    this.state = 3;

    this.stepA = this.stepB = this.stepC = 0;
    this.frame = 0;

    this.attackMode = mode;
  }

  /**
   * Ignored unless a waypoint is set. It stores the destination and, for templates that turn,
   * faces it the same way faceTarget does. An attacking monster stays in state 3; otherwise a new
   * point means state 2 and an unchanged point means idle.
   */
  public final void moveTo(short x, short y) {
    if(this.waypoint <= -1) { return; }

    if(this.state == 3 || (this.x != x || this.y != y)) {
      this.moveX = x;
      if(GameData.templates[this.kindIndex] == null || GameData.templates[this.kindIndex].moveType == 4) {
        this.moveY = y;
      }
      else {
        this.moveY = y;
        this.animIndex = (byte)(this.y > y ? 1 : 0);
        this.flip = (byte)(this.x - x > 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
        updateAnimation();
      }
      if(this.state != 3) {
        this.state = 2;
      }
    }
    else if(this.state != 3) {
      this.state = 0;
      return;
    }

    if((this.state != 3) && (this.x == this.moveX) && (this.y == this.moveY))
      this.state = 0;
  }

  public final void setDamage(int damage)
  {
    this.damage = (short)damage;
  }

  public final void setKind(int kind) {
    this.kind = (byte)kind;
  }

  public final void setLocked(int locked) {
    // Only 1 locks; any other value unlocks.
    this.locked = (locked == 1);
  }
  
  /**
   * With three or more frame sets, dir picks the set: 3 uses set 0 mirrored, 2 uses set 0, 0 uses
   * set 1 and 1 uses set 2. With two or fewer sets, the earlier choice stays.
   */
  private void updateAnimation() {
    if(this.frameSets.size() <= 2) { return; }

    this.flip = Sprite.TRANS_NONE;
    if(this.dir == 3) {
      this.flip = Sprite.TRANS_MIRROR;
      this.animIndex = 0;
    }
    else if(this.dir == 2) {
      this.animIndex = 0;
    }
    else if(this.dir == 0) {
      this.animIndex = 1;
    }
    else if(this.dir == 1) {
      this.animIndex = 2;
    }
  }
}
