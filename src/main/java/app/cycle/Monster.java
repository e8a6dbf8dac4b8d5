/*
 * Runs one monster per game tick: think() advances its animation frame, requests its details and
 * template until they arrive, copies template stats once, applies an hp cap countdown, then steps
 * the state machine described below. setTargets() loads a target list and attack mode and switches
 * to state 3, where effects fire on set animation frames; moveTo() steers monsters that have a
 * controller. faceTarget(), moveTo() and chooseFacing() write frameRow and flip, which paint()
 * reads to pick the animation row and mirroring.
 */
package app.cycle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Creature driven by a state machine in think(): 0 idle/wander, 2, 6 and 7 moving, 3 attacking the
 * pending targets, 4 plays once then idles (or dies at 0 hp), 5 removes itself, 8 waits to respawn.
 */
public final class Monster extends Creature {
   /**
    * One Animation per frame row; paint draws the one at frameRow and think takes frame counts
    * from element 0. Stays empty until the template exists, and think retries building it.
    */
   private Vector animations = new Vector();
   /**
    * Targets of the current attack, set by setTargets; the single-target branches consume it from
    * the front, one entry per hit frame.
    */
   private Vector pending = new Vector();
   private short templateIndex;
   private byte frameRow = 0;
   private byte flip = 0;
   /**
    * Per-direction offsets (direction 0-3) added to the bullet origin in the eight-bullet attacks,
    * together with offX/offY.
    */
   private byte[] dxTable = new byte[]{-2, 2, -8, 8};
   private byte[] dyTable = new byte[]{-10, -30, -10, -10};
   /**
    * Attack mode from setTargets; selects which effect state 3 produces.
    */
   private byte mode;
   /**
    * Per-bullet offsets; the bullet loops use entries 0-7.
    */
   private byte[] offX = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
   private byte[] offY = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
   /**
    * First value passed to Skills.applyBuff by locked monsters; stays -1 until setPower is called.
    */
   private short power = -1;
   private byte level = 0;
   /**
    * When true, state 3 skips every attack branch and only applies buffs to the pending targets.
    */
   private boolean locked = false;

   /**
    * Starts idle with a random direction 0-3 and an idle delay from randomRange(10, 20);
    * animations are built only if the template is already loaded, otherwise think builds them
    * later.
    */
   public Monster(int templateIndex) {
      this.timedLife = false;
      this.direction = (byte)Actor.random.nextInt(4);
      this.idleDelay = GameData.randomRange(10, 20);
      this.state = 0;
      this.idleTicks = 0;
      this.pathIndex = 0;
      this.pathY = 0;
      this.pathX = 0;
      this.templateIndex = (short)templateIndex;
      if(GameData.monsterTemplates[templateIndex] != null) {
         this.animations = GameData.monsterTemplates[templateIndex].createAnimations();
      }

   }

   /**
    * Draws nothing until animations exist. Back overlays go first so the body covers them, then
    * front overlays land on top.
    */
   public final void paint(Graphics g) {
      if(this.animations.size() == 0) {
         return;
      }

      Animation anim;
      if((anim = (Animation)this.animations.elementAt(this.frameRow)) != null) {
         int i;
         if(this.backOverlays != null) {
            for(i = 0; i < this.backOverlays.size(); ++i) {
               ((Overlay)this.backOverlays.elementAt(i)).draw(g, this.x, this.y);
            }
         }

         // The frame comes from anim.frameAt with the current frame and state, and the image from
         // the template's row at frameRow, so the row chosen by faceTarget or chooseFacing picks
         // both.
         anim.draw(g, anim.frameAt(this.frame, this.state), this.x, this.y, this.flip, GameData.monsterTemplates[this.templateId].getImage(this.frameRow));
         if(this.frontOverlays != null) {
            for(i = 0; i < this.frontOverlays.size(); ++i) {
               ((Overlay)this.frontOverlays.elementAt(i)).draw(g, this.x, this.y);
            }

         }
      }
   }

   public final void paintEffects(Graphics g, int offsetX, int offsetY) {
   }

   public final void paintBase(Graphics g) {
      super.paintBase(g);
   }

   /**
    * Turns toward another actor, except for templates with moveType 4. Row 1 when this monster has
    * the larger y, else row 0; no transform when the other is to the left, mirrored otherwise.
    * chooseFacing then overrides both when there are more than two rows.
    */
   private void faceTarget(Actor other) {
      if(GameData.monsterTemplates[this.templateId] != null && GameData.monsterTemplates[this.templateId].moveType != 4) {
         this.frameRow = (byte)(this.y > other.y?1:0);
         this.flip = (byte)(this.x - other.x > 0?Sprite.TRANS_NONE:Sprite.TRANS_MIRROR);
         this.direction = Geometry.directionTo(this, other);
         this.chooseFacing();
      }
   }

   /**
    * The order per tick matters: frame advance and death check, resource requests, template
    * application, timers, position update, then the state switch and the end-of-tick checks.
    */
   public final void think() {
      this.preUpdate();
      Animation anim = null;
      if(this.animations.size() > 0) {
         anim = (Animation)this.animations.elementAt(0);
         // The frame wraps within the sequence for the current state, read from the first
         // animation; with 6 frames it runs 0-5 then back to 0.
         this.frame = (byte)((this.frame + 1) % anim.getSequence(this.state).frames.length);
         // Only monsters with a respawn delay other than -1 move to state 8 on death; respawnTime
         // marks when they come back.
         if((this.dead || this.hp <= 0) && this.respawnDelay != -1 && this.state != 8) {
            this.state = 8;
            this.respawnTime = System.currentTimeMillis() + this.respawnDelay;
         }
      } else if(GameData.monsterTemplates[this.templateId] != null) {
         this.animations = GameData.monsterTemplates[this.templateId].createAnimations();
      }

      // Repeats the details request every 15000 ms until detailsLoaded is set.
      if(!this.detailsLoaded && System.currentTimeMillis() - this.lastDetailsRequest > 15000L) {
         this.lastDetailsRequest = System.currentTimeMillis();
         GameScreen.instance.messenger.requestDetails(this.id);
      }

      if(GameData.monsterTemplates != null) {
         if(GameData.monsterTemplates[this.templateId] == null) {
            // Asks for a missing template at most once every 10000 ms.
            if(!this.templateApplied && System.currentTimeMillis() > this.nextTemplateRequest) {
               this.templateApplied = false;
               RequestQueue.getInstance().requestTemplate(0, this.templateId);
               this.nextTemplateRequest = System.currentTimeMillis() + 10000L;
            }
         } else if(!this.templateApplied) {
            this.applyTemplate(this.templateId);
            this.templateApplied = true;
            this.speed = GameData.monsterTemplates[this.templateId].speed;
            this.attackRange = GameData.monsterTemplates[this.templateId].attackRange;
            if(GameData.monsterTemplates[this.templateId].images == null) {
               GameData.monsterTemplates[this.templateId].loadImages();
            }
         }
      }

      if(this.flashing && System.currentTimeMillis() > this.flashEnd) {
         this.flashing = false;
      }

      this.updateBuffs();
      // hpCapTicks counts down once per tick and the cap takes effect at zero. Example: hp 80 with
      // cap 50 gives hp 50; cap -5 is raised to 0, so hp becomes 0 and the monster enters state 4.
      if(this.hpCapTicks > 0) {
         --this.hpCapTicks;
         if(this.hpCapTicks == 0) {
            if(this.hpCap < 0) {
               this.hpCap = 0;
            }

            if(this.hp > this.hpCap || this.hpCap == 0) {
               this.hp = this.hpCap;
            }

            if(this.hp == 0) {
               this.state = 4;
            }
         }
      }

      // updatePosition runs before the switch, so the checks below use the coordinates it leaves.
      this.updatePosition();
      switch(this.state) {
      case 0:
         ++this.idleTicks;
         // Wanders only after idleDelay ticks and only when no controller owns it (controllerId
         // -1). The wander box is spawn plus or minus wanderRadius on each axis.
         if(this.idleTicks > this.idleDelay && this.controllerId == -1) {
            short minX = (short)(this.spawnX - this.wanderRadius);
            short maxX = (short)(this.spawnX + this.wanderRadius);
            short minY = (short)(this.spawnY - this.wanderRadius);
            short maxY = (short)(this.spawnY + this.wanderRadius);
            byte dir = (byte)Actor.random.nextInt(4);
            // avoid walking the same way twice in a row
            if(this.lastDirection != -100 && this.lastDirection == dir) {
               // A repeat is swapped for the opposite way: 2 with 3, 0 with 1. lastDirection -100
               // means there is no previous direction.
               if(dir == 2) {
                  dir = 3;
               } else if(dir == 3) {
                  dir = 2;
               } else if(dir == 1) {
                  dir = 0;
               } else if(dir == 0) {
                  dir = 1;
               }
            }

            // By velocity sign, 2 is left, 3 right, 1 up and 0 down. Within 32 px of the box edge
            // on that side the move is reversed. Example: spawnX 200, wanderRadius 100 gives minX
            // 100; at x 120 moving left, |120 - 100| = 20 < 32, so it goes right instead.
            if(dir == 2) {
               this.velocityX = (byte)(-this.speed);
               this.velocityY = 0;
               if(Math.abs(this.x - minX) < 32) {
                  dir = 3;
                  this.velocityX = (byte)this.speed;
               }
            } else if(dir == 3) {
               this.velocityX = (byte)this.speed;
               this.velocityY = 0;
               if(Math.abs(this.x - maxX) < 32) {
                  dir = 2;
                  this.velocityX = (byte)(-this.speed);
               }
            } else if(dir == 1) {
               this.velocityX = 0;
               this.velocityY = (byte)(-this.speed);
               if(Math.abs(this.y - minY) < 32) {
                  dir = 0;
                  this.velocityY = (byte)this.speed;
               }
            } else if(dir == 0) {
               this.velocityX = 0;
               this.velocityY = (byte)this.speed;
               if(Math.abs(this.y - maxY) < 32) {
                  dir = 1;
                  this.velocityY = (byte)(-this.speed);
               }
            }

            // The final direction is stored and state 2 takes over the move; idleTicks restarts
            // for the next wander.
            this.direction = dir;
            this.state = 2;
            this.idleTicks = 0;
         }
         break;
      case 4:
         // Needs anim; without it the monster stays in state 4. At 0 hp (a monster that never
         // respawns) it ends in state 5.
         if(anim != null && this.frame == anim.getSequence(this.state).frames.length - 1) {
            this.state = this.hp <= 0 ? 5 : 0;
         }
         break;
      // Marks the monster dead and removes it from GameScreen.instance.monsters.
      case 5:
         this.dead = true;
         this.frame = 0;
         GameScreen.instance.monsters.removeElement(this);
         break;
      default:
         break;
      case 2:
      case 6:
      case 7:
         // Frozen monsters keep their state but do not move. A controlled monster always follows
         // its path; otherwise state 7 walks back to spawn, 2 follows its path and 6 chases the
         // target.
         if(!this.frozen) {
            if(this.controllerId > -1) {
               this.followPath();
            } else if(this.state == 7) {
               this.moveToward(this.spawnX, this.spawnY);
            } else if(this.state == 2) {
               this.followPath();
            } else if(this.target == null) {
               this.pathIndex = 0;
               this.pathY = 0;
               this.pathX = 0;
               this.state = 0;
               this.idleDelay = GameData.randomRange(10, 20);
               this.velocityY = 0;
               this.velocityX = 0;
               this.lastDirection = this.direction;
            } else if(this.target == null || Math.abs(this.x - this.target.x) > this.chaseRange || Math.abs(this.y - this.target.y) > this.chaseRange) {
               this.moveToward(this.target.x + this.offsetX, this.target.y + this.offsetY);
            } else {
               this.velocityY = 0;
               this.velocityX = 0;
            }
         }
         break;
      case 3:
         // With nothing pending it goes idle and returns from think at once, so the timed-life and
         // target-clearing checks at the end are skipped this tick.
         if(this.pending.size() == 0) {
            this.state = 0;
            return;
         }

         // Effects fire on the frame seven before the end of the state's sequence, and the monster
         // idles on the last frame. Example: a 12-frame sequence hits at frame 5 and can idle at
         // frame 11. Without animations nothing here runs.
         if(anim != null) {
            if(!this.locked) {
               // Template 117 fires a projectile in mode 1 and hitAllFrom over the whole list
               // otherwise; the first entry is removed after each hit, so the animation repeats
               // until the list is empty.
               if(this.templateId == 117) {
                  if(this.pending.size() > 0) {
                     Actor victim = (Actor)this.pending.elementAt(0);
                     this.faceTarget(victim);
                     if(this.frame == anim.getSequence(this.state).frames.length - 7) {
                        if(this.mode == 1) {
                           Skills.launchProjectile(7, this, victim, this.x, this.y, victim.layer, (byte)0, 18);
                        } else {
                           Skills.hitAllFrom(this.x, this.y, this.pending);
                        }

                        this.pending.removeElementAt(0);
                     }
                  }

                  if(this.pending.size() == 0 && this.frame == anim.getSequence(this.state).frames.length - 1) {
                     this.state = 0;
                  }
               } else if(this.templateId == 116) {
                  if(this.pending.size() > 0) {
                     Actor victim = (Actor)this.pending.elementAt(0);
                     this.faceTarget(victim);
                     if(this.frame == anim.getSequence(this.state).frames.length - 7) {
                        victim.hurt();
                        if(this.mode == 1) {
                           Skills.castAt(9, this, victim, this.x, this.y, victim.layer, (byte)0);
                        } else if(this.mode == 0) {
                           for(int i = 0; i < 8; ++i) {
                              Skills.castBullet(10, this, victim, this.x + this.dxTable[this.direction] + this.offX[i], this.y + this.dyTable[this.direction] + this.offY[i], victim.layer, (byte)0, Directions.bulletAngles[this.direction][i]);
                           }
                        } else {
                           EffectLayer.effects.addElement(new ImpactEffect(victim.x, victim.y, victim.layer));
                        }

                        this.pending.removeElementAt(0);
                     }
                  }

                  if(this.pending.size() == 0 && this.frame == anim.getSequence(this.state).frames.length - 1) {
                     this.state = 0;
                  }
               } else if(!(this.templateIndex >= 95 && this.templateIndex <= 112) && (this.mode == 0 || this.mode == 2)) {
                  this.faceTarget((Actor)this.pending.elementAt(0));
                  if(this.frame == anim.getSequence(this.state).frames.length - 7) {
                     if(this.direction == 3) {
                        Skills.castLine(this.x + 50, this.y, this.pending);
                     } else if(this.direction == 1) {
                        Skills.castLine(this.x, this.y - 50, this.pending);
                     } else if(this.direction == 0) {
                        Skills.castLine(this.x, this.y + 50, this.pending);
                     } else if(this.direction == 2) {
                        Skills.castLine(this.x - 50, this.y, this.pending);
                     }
                  }

                  if(this.frame == anim.getSequence(this.state).frames.length - 1) {
                     this.state = 0;
                  }
               } else if(this.mode == 1) {
                  if(this.pending.size() > 0) {
                     Actor victim = (Actor)this.pending.elementAt(0);
                     this.faceTarget(victim);
                     if(this.frame == anim.getSequence(this.state).frames.length - 7) {
                        victim.hurt();
                        if(this.templateId == 115) {
                           Skills.launchProjectile(14, this, victim, this.x, this.y - 15, victim.layer, (byte)0, 14);
                        } else {
                           Skills.launchProjectile(13, this, victim, this.x, this.y - 15, victim.layer, (byte)0, 13);
                        }

                        this.pending.removeElementAt(0);
                     }
                  }

                  if(this.pending.size() == 0 && this.frame == anim.getSequence(this.state).frames.length - 1) {
                     this.state = 0;
                  }
               }

               // Modes above 2 run here whichever branch above ran. Mode 3 and modes above 12 cast
               // a line and idle on the last frame; modes 4-12 have no frame check and fire on
               // every tick this block runs.
               if(this.pending.size() > 0 && this.mode > 2) {
                  Actor first = (Actor)this.pending.elementAt(0);
                  this.faceTarget(first);
                  int i;
                  switch(this.mode) {
                  case 3:
                     if(this.frame == anim.getSequence(this.state).frames.length - 7) {
                        if(this.direction == 3) {
                           Skills.castLine(this.x + 50, this.y, this.pending);
                        } else if(this.direction == 1) {
                           Skills.castLine(this.x, this.y - 50, this.pending);
                        } else if(this.direction == 0) {
                           Skills.castLine(this.x, this.y + 50, this.pending);
                        } else if(this.direction == 2) {
                           Skills.castLine(this.x - 50, this.y, this.pending);
                        }
                     }

                     if(this.frame == anim.getSequence(this.state).frames.length - 1) {
                        this.state = 0;
                     }
                     break;
                  case 4:
                     Skills.castAt(9, this, first, this.x, this.y, first.layer, (byte)0);
                     break;
                  case 5:
                     EffectLayer.effects.addElement(new ImpactEffect(first.x, first.y, first.layer));
                     break;
                  case 6:
                     for(i = 0; i < 8; ++i) {
                        Skills.castBullet(10, this, first, this.x + this.dxTable[this.direction] + this.offX[i], this.y + this.dyTable[this.direction] + this.offY[i], first.layer, (byte)0, Directions.bulletAngles[this.direction][i]);
                     }
                     break;
                  case 7:
                     Skills.launchProjectile(7, this, first, this.x, this.y, first.layer, (byte)0, 18);
                     break;
                  case 8:
                     Skills.hitAllFrom(this.x, this.y, this.pending);
                     break;
                  case 9:
                     for(i = 0; i < this.pending.size(); ++i) {
                        Actor other = (Actor)this.pending.elementAt(i);
                        EffectLayer.effects.addElement(new BurstEffect(other.x, other.y, other.layer));
                     }
                     break;
                  case 10:
                     for(i = 0; i < this.pending.size(); ++i) {
                        Actor other = (Actor)this.pending.elementAt(i);
                        // Three projectiles per target from fixed offsets; each target shakes.
                        Skills.launchProjectile(7, this, other, this.x - 20, this.y - 50, other.layer, (byte)2, 8);
                        Skills.launchProjectile(7, this, other, this.x, this.y - 30, other.layer, (byte)2, 8);
                        Skills.launchProjectile(7, this, other, this.x - 20, this.y - 10, other.layer, (byte)2, 8);
                        other.shake();
                     }
                     break;
                  case 11:
                     for(i = 0; i < this.pending.size(); ++i) {
                        Skills.castLink(this, (Actor)this.pending.elementAt(i), 30);
                     }
                     break;
                  case 12:
                     for(i = 0; i < this.pending.size(); ++i) {
                        Actor other = (Actor)this.pending.elementAt(i);
                        // The last argument grows by four per target: i << 2 gives 0, 4, 8 for the
                        // first three.
                        EffectLayer.addTrail(new TrailEffect(this.x, this.y, other.x, other.y, other, i << 2));
                     }
                     break;
                  default:
                     if(this.frame == anim.getSequence(this.state).frames.length - 7) {
                        if(this.direction == 3) {
                           Skills.castLine(this.x + 50, this.y, this.pending);
                        } else if(this.direction == 1) {
                           Skills.castLine(this.x, this.y - 50, this.pending);
                        } else if(this.direction == 0) {
                           Skills.castLine(this.x, this.y + 50, this.pending);
                        } else if(this.direction == 2) {
                           Skills.castLine(this.x - 50, this.y, this.pending);
                        }
                     }

                     if(this.frame == anim.getSequence(this.state).frames.length - 1) {
                        this.state = 0;
                     }
                  }

                  if(this.pending.size() == 0 && this.frame == anim.getSequence(this.state).frames.length - 1) {
                     this.state = 0;
                  }
               }
               // This break keeps unlocked monsters out of the buff block below; only locked ones
               // reach it.
               break;
            }

            if(this.pending.size() > 0) {
               // Buffs last 5000 ms at this monster's power and level; the list is then cleared
               // and the next tick, finding no target pending, returns to idle.
               if(this.frame == anim.getSequence(this.state).frames.length - 7) {
                  for(int i = 0; i < this.pending.size(); ++i) {
                     Actor victim = (Actor)this.pending.elementAt(i);
                     Skills.applyBuff(victim, this.power, 5000L, 1, victim.layer, this.level);
                  }

                  this.pending.removeAllElements();
               }

               if(this.pending.size() == 0 && this.frame == anim.getSequence(this.state).frames.length - 1) {
                  this.state = 0;
               }
            }
         }
         break;
      case 8:
         // While waiting, the player's selection of this monster is dropped, but only when the
         // player is in state 0.
         if(GameScreen.instance.target != null && GameScreen.instance.target == this && GameScreen.instance.player.state == 0) {
            GameScreen.instance.target = null;
         }

         // Respawns once respawnTime has passed: resets as the constructor does, moves back to
         // spawn with full hp, and schedules respawnTime again.
         if(this.respawnTime - System.currentTimeMillis() < 0L) {
            this.dead = false;
            this.timedLife = false;
            this.direction = (byte)Actor.random.nextInt(4);
            this.idleDelay = GameData.randomRange(10, 20);
            this.state = 0;
            this.idleTicks = 0;
            this.pathIndex = 0;
            this.pathY = 0;
            this.pathX = 0;
            this.x = this.destX = this.spawnX;
            this.y = this.destY = this.spawnY;
            this.hp = this.maxHp;
            GameScreen.instance.showSpawnEffect(this.x, this.y);
            this.respawnTime = System.currentTimeMillis() + this.respawnDelay;
         }
      }

      // lifeEnd is compared with the clock in seconds, so it holds a time in seconds; once reached
      // the monster is marked dead and hidden, with a spawn effect at its spot.
      if(this.timedLife && this.lifeEnd - System.currentTimeMillis() / 1000L <= 0L && !this.dead) {
         GameScreen.instance.showSpawnEffect(this.x, this.y);
         this.dead = true;
         this.visible = false;
      }

      // Any monster at 0 hp or below stops being the screen's target.
      if(this.hp <= 0 && GameScreen.instance.target != null && GameScreen.instance.target == this) {
         GameScreen.instance.target = null;
      }

   }

   /**
    * Attack mode 2 is kept only for template 116; template 113 turns it into 1 and every other
    * template into 0. The caller's Vector itself becomes the pending list, so later removals
    * change that same object. Resetting frame to 0 starts the hit timing of state 3 from the first
    * frame.
    */
   public final void setTargets(Vector targets, byte attackMode) {
      if(this.templateId != 116 && attackMode == 2) {
         if(this.templateId == 113) {
            attackMode = 1;
         } else {
            attackMode = 0;
         }
      }

      this.pending = targets;
      this.state = 3;
      this.pathX = this.pathY = this.pathIndex = 0;
      this.frame = 0;
      this.mode = attackMode;
   }

   /**
    * Does nothing unless a controller owns the monster. Reaching the point outside an attack idles
    * it; otherwise the destination is stored, it turns toward it unless moveType is 4, and enters
    * state 2 unless attacking, so state 3 keeps playing.
    */
   public final void moveTo(short newX, short newY) {
      if(this.controllerId > -1) {
         if(this.state != 3 && this.x == newX && this.y == newY) {
            this.state = 0;
            return;
         }

         this.destX = newX;
         if(GameData.monsterTemplates[this.templateId] != null && GameData.monsterTemplates[this.templateId].moveType != 4) {
            this.destY = newY;
            this.frameRow = (byte)(this.y > newY?1:0);
            this.flip = (byte)(this.x - newX > 0?Sprite.TRANS_NONE:Sprite.TRANS_MIRROR);
            this.chooseFacing();
         } else {
            this.destY = newY;
         }

         if(this.state != 3) {
            this.state = 2;
         }

         if(this.state != 3 && this.x == this.destX && this.y == this.destY) {
            this.state = 0;
            return;
         }
      }

   }

   public final void setPower(int value) {
      this.power = (short)value;
   }

   public final void setLevel(int value) {
      this.level = (byte)value;
   }

   /**
    * Only 1 locks; any other value unlocks.
    */
   public final void setLocked(int value) {
      this.locked = value == 1;
   }

   /**
    * Applies only with more than two animation rows, replacing the two-row choice: right (3) uses
    * row 0 mirrored, left (2) row 0, down (0) row 1, up (1) row 2.
    */
   private void chooseFacing() {
      if(this.animations.size() > 2) {
         this.flip = Sprite.TRANS_NONE;
         if(this.direction == 3) {
            this.flip = Sprite.TRANS_MIRROR;
            this.frameRow = 0;
         } else if(this.direction == 2) {
            this.frameRow = 0;
         } else if(this.direction == 0) {
            this.frameRow = 1;
         } else if(this.direction == 1) {
            this.frameRow = 2;
         }
      }

   }
}
