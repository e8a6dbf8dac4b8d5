/*
 * Drives one monster through a per-tick state machine. Each update() advances the animation frame,
 * loads or requests the monster's type data from MonsterTable, times stun and hp changes, then
 * handles idle wandering, moving, attacking, dying, removal and respawn by state. setTargets()
 * passes in a Vector of Projectile targets and switches to the attack state, where spawner effects
 * fire on a set animation frame and used targets are removed from that same Vector. render() picks
 * an Animation by facing and paints underlays, the sprite and overlays in that order. faceTarget()
 * and moveTo() set facing and mirror, and updateFacing() can override them from dir.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Monster extends Actor {
	/**
	 * Animations from the monster's type; render() indexes it by facing, while update() counts
	 * frames with element 0. It stays empty until the type data exists.
	 */
	private Vector frames = new Vector();

	/**
	 * Targets of the current attack, shared by reference with setTargets(); the attack ends once
	 * it is empty on the last frame.
	 */
	private Vector pending = new Vector();

	/**
	 * Holds the constructor's id; it is read only by the 95..112 range test in the attack state.
	 */
	private short monsterType;

	private byte facing = 0;

	private byte mirror = 0;

	/**
	 * Base offsets for the eight directed casts, indexed by dir 0..3.
	 */
	private byte[] offsetX = new byte[] { -2, 2, -8, 8 };

	private byte[] offsetY = new byte[] { -10, -30, -10, -10 };

	/**
	 * Per-cast spread added to the base offset, indexed by the loop counter of the eight-cast
	 * loops.
	 */
	private byte[] spreadX = new byte[] { 0, 20, 20, 0, 0, 20, 20, 20, 20 };

	private byte[] spreadY = new byte[] { 0, 0, 0, 20, 20, 20, 20, 20, 20 };

	/**
	 * Attack variant set by setTargets(); it chooses which spawner effect the attack state fires.
	 */
	private byte mode;

	/**
	 * Passed to applyStatus() together with kind when flagged is set; -1 until setPower() is
	 * called.
	 */
	private short power = -1;

	private byte kind = 0;

	/**
	 * When false, the attack runs the type and mode specific effects; when true it applies a
	 * status to every pending target instead.
	 */
	private boolean flagged = false;

	/**
	 * Starts idle with a random dir and a think delay of 10..20 ticks; frames stay empty if the
	 * type entry is missing, and update() retries later.
	 */
	public Monster(int monsterId) {
		this.timed = false;
		this.dir = (byte) Projectile.rng.nextInt(4);
		this.thinkDelay = MonsterTable.randomRange(10, 20);
		this.state = 0;
		this.idleTicks = 0;
		this.attackTicks = 0;
		this.moveTicks = 0;
		this.pauseTicks = 0;
		this.monsterType = (short) monsterId;
		if (MonsterTable.types[monsterId] != null) {
			this.frames = MonsterTable.types[monsterId].frames();
		}
	}

	public final void render(Graphics g) {
		// Nothing is drawn until the type's Animations have been loaded.
		if (this.frames.size() == 0) {
			return;
		}
		Animation sprite;
		if ((sprite = (Animation) this.frames
				.elementAt(this.facing)) != null) {
			if (this.underlays != null) {
				for (int i = 0; i < this.underlays.size(); ++i) {
					((Overlay) this.underlays.elementAt(i)).paint(g, this.x, this.y);
				}
			}

			// The sheet image is the type's image for the same facing that chose the Animation.
			sprite.draw(g, sprite.frameAt(this.frame, this.state), this.x, this.y,
					this.mirror,
					MonsterTable.types[this.typeId]
							.image(this.facing));
			if (this.overlays != null) {
				for (int i = 0; i < this.overlays.size(); ++i) {
					((Overlay) this.overlays.elementAt(i)).paint(g, this.x, this.y);
				}
			}
		}
	}

	public final void renderHook(Graphics g, int x, int y) {
	}

	public final void draw(Graphics g) {
		super.draw(g);
	}

	private void faceTarget(Projectile projectile) {
		if (MonsterTable.types[this.typeId] == null
				|| MonsterTable.types[this.typeId]
						.moveMode == 4) {
			return;
		}
		// facing becomes 1 when this monster's y is greater than the target's; the sprite is
		// mirrored when the target is at or to the right of x.
		this.facing = (byte) (this.y > projectile.y ? 1 : 0);
		this.mirror = (byte) (this.x - projectile.x > 0 ? Sprite.TRANS_NONE
				: Sprite.TRANS_MIRROR);
		// dir comes from Pathfinder, and updateFacing() may then replace facing and mirror when
		// there are more than two Animations.
		this.dir = Pathfinder.nextDir(this, projectile);
		this.updateFacing();
	}

	public final void update() {
		// Counters wrap over the current state's sequence length, e.g. with 6 values the frame
		// goes 4, 5, 0.
		this.preUpdate();
		Animation activeAnim = null;

		if (this.frames.size() > 0) {
			activeAnim = (Animation) this.frames.elementAt(0);
			this.frame = (byte) ((this.frame + 1)
					% activeAnim.sequence(this.state).values.length);

			// A dead monster with a respawn delay other than -1 switches to state 8 once, and its
			// revive time counts from then.
			if ((this.dying || this.hp <= 0)
					&& this.respawnDelay != -1 && this.state != 8) {
				this.state = 8;
				this.reviveAt = System.currentTimeMillis() + this.respawnDelay;
			}
		} else if (MonsterTable.types[this.typeId] != null) {
			// While frames is empty, this reloads them from the type every tick.
			this.frames = MonsterTable.types[this.typeId].frames();
		}

		// Until syncDone, the status of spawnId is requested at most once every 15 seconds, with
		// lastSync as the throttle.
		if (!this.syncDone
				&& System.currentTimeMillis()
						- this.lastSync > 15000L) {
			this.lastSync = System.currentTimeMillis();
			GameContext.world.net.requestStatus(this.spawnId);
		}

		if (MonsterTable.types != null) {
			// A missing type is requested from Events at most once per 10 seconds via retryAt;
			// once present it is loaded once, guarded by spawned, and speed, range and images are
			// copied or loaded.
			if (MonsterTable.types[this.typeId] == null) {
				if (!this.spawned
						&& System.currentTimeMillis() > this.retryAt) {
					this.spawned = false;
					Events.getInstance().requestData(0, this.typeId);
					this.retryAt = System.currentTimeMillis() + 10000L;
				}
			} else if (!this.spawned) {
				this.loadType(this.typeId);
				this.spawned = true;
				this.speed = MonsterTable.types[this.typeId]
						.speed;
				this.range = MonsterTable.types[this.typeId].range;
				if (MonsterTable.types[this.typeId].images == null) {
					MonsterTable.types[this.typeId].loadImages();
				}
			}
		}

		if (this.stunned) {
			if (System.currentTimeMillis() > this.stunUntil) {
				this.stunned = false;
			}
		}
		this.updateStatus();
		// hpTimer counts ticks; at zero a negative cap becomes 0 and hp is clamped to the cap,
		// e.g. hp 50 with cap 30 becomes 30, while cap 0 forces hp 0 and the dying state.
		if (this.hpTimer > 0) {
			--this.hpTimer;
			if (this.hpTimer == 0) {
				if (this.hpCap < 0) {
					this.hpCap = 0;
				}
				if (this.hp > this.hpCap || this.hpCap == 0) {
					this.hp = this.hpCap;
				}
				if (this.hp == 0) {
					this.state = 4;
				}
			}
		}
		this.updateMovement();

		switch (this.state) {
		case 0: // IDLE
			++this.idleTicks;
			// Idle waits thinkDelay ticks with no path (-1), then picks a random direction inside
			// a box of wanderRange around home.
			if (this.idleTicks > this.thinkDelay && this.path == -1) {
				short homeMinX = (short) (this.homeX - this.wanderRange);
				short homeMaxX = (short) (this.homeX + this.wanderRange);
				short homeMinY = (short) (this.homeY - this.wanderRange);
				short homeMaxY = (short) (this.homeY + this.wanderRange);
				byte newDir = (byte) Projectile.rng.nextInt(4);

				// Repeating lastDir is avoided by taking the opposite direction (2 and 3, 0 and 1
				// swap); -100 skips this check.
				if (this.lastDir != -100 && this.lastDir == newDir) {
					if (newDir == 2) {
						newDir = 3;
					} else if (newDir == 3) {
						newDir = 2;
					} else if (newDir == 1) {
						newDir = 0;
					} else if (newDir == 0) {
						newDir = 1;
					}
				}

				// Within 32 px of a box side, the move reverses, e.g. homeX 200, wanderRange 100
				// and x 110 gives |110 - 100| = 10 < 32, so it goes right.
				if (newDir == 2) { // left
					this.dx = (byte) (-this.speed);
					this.dy = 0;
					if (Math.abs(this.x - homeMinX) < 32) {
						newDir = 3;
						this.dx = (byte) this.speed;
					}
				} else if (newDir == 3) { // right
					this.dx = (byte) this.speed;
					this.dy = 0;
					if (Math.abs(this.x - homeMaxX) < 32) {
						newDir = 2;
						this.dx = (byte) (-this.speed);
					}
				} else if (newDir == 1) { // up
					this.dx = 0;
					this.dy = (byte) (-this.speed);
					if (Math.abs(this.y - homeMinY) < 32) {
						newDir = 0;
						this.dy = (byte) this.speed;
					}
				} else if (newDir == 0) { // down
					this.dx = 0;
					this.dy = (byte) this.speed;
					if (Math.abs(this.y - homeMaxY) < 32) {
						newDir = 1;
						this.dy = (byte) (-this.speed);
					}
				}

				this.dir = newDir;
				this.state = 2;
				this.idleTicks = 0;
			}
			break;
		case 3: // ATTACK
			// An attack with no targets goes idle and returns at once, so the timed-expiry and
			// target-clearing checks at the end do not run this tick.
			if (this.pending.size() == 0) {
				this.state = 0;
				return;
			}
			if (activeAnim != null) {
				if (!this.flagged) {
					// Type 117 faces the first target each tick and fires on the frame seven
					// before the last, e.g. frame 13 of a 20-value sequence: mode 1 launches one
					// effect and other modes burst at all pending targets, and either way only the
					// first is removed.
					if (this.typeId == 117) {
						if (this.pending.size() > 0) {
							Projectile p2 = (Projectile) this.pending
									.elementAt(0);
							this.faceTarget(p2);
							if (this.frame == activeAnim.sequence(this.state).values.length - 7) {
								if (this.mode == 1) {
									spawner.launch(7, this, p2,
											this.x, this.y, p2.source, (byte) 0, 18);
								} else {
									spawner.burst(this.x, this.y,
											this.pending);
								}
								this.pending.removeElementAt(0);
							}
						}
						if (this.pending.size() == 0
								&& this.frame == activeAnim.sequence(this.state).values.length - 1) {
							this.state = 0;
						}
					} else if (this.typeId == 116) {
						if (this.pending.size() > 0) {
							Projectile p = (Projectile) this.pending.elementAt(0);
							this.faceTarget(p);
							if (this.frame == activeAnim.sequence(this.state).values.length - 7) {
								p.prepareHit();
								if (this.mode == 1) {
									spawner.cast(9, this, p,
											this.x, this.y, p.source, (byte) 0);
								} else if (this.mode == 0) {
									for (int i = 0; i < 8; ++i) {
										// For dir 3 and i = 1 the cast starts at x + 8 + 20, y -
										// 10 + 0, heading along Offsets.dirs[3][1].
										spawner.castDirected(10, this, p,
												this.x + this.offsetX[this.dir]
														+ this.spreadX[i], this.y
														+ this.offsetY[this.dir]
														+ this.spreadY[i],
												p.source, (byte) 0,
												Offsets.dirs[this.dir][i]);
									}
								} else {
									scene.items.addElement(new Drop(p.x, p.y, p.source));
								}
								this.pending.removeElementAt(0);
							}
						}
						if (this.pending.size() == 0
								&& this.frame == activeAnim.sequence(this.state).values.length - 1) {
							this.state = 0;
						}
					} else if ((this.monsterType >= 95 && this.monsterType <= 112)
							|| (this.mode != 0 && this.mode != 2)) {
						if (this.mode == 1) {
							if (this.pending.size() > 0) {
								Projectile p = (Projectile) this.pending.elementAt(0);
								this.faceTarget(p);
								if (this.frame == activeAnim.sequence(this.state).values.length - 7) {
									p.prepareHit();
									if (this.typeId == 115) {
										spawner.launch(14, this, p,
												this.x, this.y - 15,
												p.source, (byte) 0, 14);
									} else {
										spawner.launch(13, this, p,
												this.x, this.y - 15,
												p.source, (byte) 0, 13);
									}
									this.pending.removeElementAt(0);
								}
							}
							if (this.pending.size() == 0
									&& this.frame == activeAnim.sequence(this.state).values.length - 1) {
								this.state = 0;
							}
						}
					} else {
						// pending is non-empty here because of the empty check at the start of the
						// case; the sweep gets all targets but removes none.
						this.faceTarget((Projectile) this.pending.elementAt(0));
						// The sweep is centred 50 px away in the facing direction.
						if (this.frame == activeAnim.sequence(this.state).values.length - 7) {
							if (this.dir == 3) {
								spawner.sweep(this.x + 50,
										this.y, this.pending);
							} else if (this.dir == 1) {
								spawner.sweep(this.x, this.y
										- 50, this.pending);
							} else if (this.dir == 0) {
								spawner.sweep(this.x, this.y
										+ 50, this.pending);
							} else if (this.dir == 2) {
								spawner.sweep(this.x - 50,
										this.y, this.pending);
							}
						}
						if (this.frame == activeAnim.sequence(this.state).values.length - 1) {
							this.state = 0;
						}
					}

					// Modes above 2 then run an extra effect on top of the branch above; cases 4
					// to 12 have no frame check, so they fire on each tick this point is reached
					// and remove no targets.
					if (this.pending.size() > 0
							&& this.mode > 2) {
						Projectile p3 = (Projectile) this.pending.elementAt(0);
						this.faceTarget(p3);
						switch (this.mode) {
						case 3:
							if (this.frame == activeAnim.sequence(this.state).values.length - 7) {
								if (this.dir == 3) {
									spawner.sweep(this.x + 50,
											this.y, this.pending);
								} else if (this.dir == 1) {
									spawner.sweep(this.x, this.y
											- 50, this.pending);
								} else if (this.dir == 0) {
									spawner.sweep(this.x, this.y
											+ 50, this.pending);
								} else if (this.dir == 2) {
									spawner.sweep(this.x - 50,
											this.y, this.pending);
								}
							}
							if (this.frame == activeAnim.sequence(this.state).values.length - 1) {
								this.state = 0;
							}
							break;
						case 4:
							spawner.cast(9, this, p3,
									this.x, this.y, p3.source, (byte) 0);
							break;
						case 5:
							scene.items.addElement(new Drop(p3.x, p3.y,
									p3.source));
							break;
						case 6:
							for (int i = 0; i < 8; ++i) {
								spawner.castDirected(10, this, p3,
										this.x + this.offsetX[this.dir]
												+ this.spreadX[i], this.y
												+ this.offsetY[this.dir]
												+ this.spreadY[i], p3.source,
										(byte) 0, Offsets.dirs[this.dir][i]);
							}
							break;
						case 7:
							spawner.launch(7, this, p3,
									this.x, this.y, p3.source, (byte) 0, 18);
							break;
						case 8:
							spawner.burst(this.x, this.y,
									this.pending);
							break;
						case 9:
							for (int i = 0; i < this.pending.size(); ++i) {
								p3 = (Projectile) this.pending.elementAt(i);
								scene.items.addElement(new Pickup(p3.x, p3.y,
										p3.source));
							}
							break;
						// Each target gets three launches from points offset by (-20, -50), (0,
						// -30) and (-20, -10), then react() is called on it.
						case 10:
							for (int i = 0; i < this.pending.size(); ++i) {
								Projectile other = (Projectile) this.pending.elementAt(i);
								spawner.launch(7, this, other,
										this.x - 20, this.y - 50, other.source,
										(byte) 2, 8);
								spawner.launch(7, this, other,
										this.x, this.y - 30, other.source,
										(byte) 2, 8);
								spawner.launch(7, this, other,
										this.x - 20, this.y - 10, other.source,
										(byte) 2, 8);
								other.react();
							}
							break;
						case 11:
							for (int i = 0; i < this.pending.size(); ++i) {
								spawner.link(this,
										(Projectile) this.pending.elementAt(i), 30);
							}
							break;
						case 12:
							for (int i = 0; i < this.pending.size(); ++i) {
								p3 = (Projectile) this.pending.elementAt(i);
								// The last Beam argument is i shifted left by two, giving 0, 4, 8
								// for successive targets.
								scene.addBeam(new Beam(this.x,
										this.y, p3.x, p3.y, p3, i << 2));
							}
							break;
						default:
							if (this.frame == activeAnim.sequence(this.state).values.length - 7) {
								if (this.dir == 3) {
									spawner.sweep(this.x + 50,
											this.y, this.pending);
								} else if (this.dir == 1) {
									spawner.sweep(this.x, this.y
											- 50, this.pending);
								} else if (this.dir == 0) {
									spawner.sweep(this.x, this.y
											+ 50, this.pending);
								} else if (this.dir == 2) {
									spawner.sweep(this.x - 50,
											this.y, this.pending);
								}
							}
							if (this.frame == activeAnim.sequence(this.state).values.length - 1) {
								this.state = 0;
							}
						}
						if (this.pending.size() == 0
								&& this.frame == activeAnim.sequence(this.state).values.length - 1) {
							this.state = 0;
						}
					}
					// The unflagged path leaves the case here, so the status code below runs only
					// for flagged monsters.
					break;
				}
				// Flagged attacks apply the status with power, 5000L and kind to every target at
				// the firing frame, then clear the whole list.
				if (this.pending.size() > 0
						&& this.frame == activeAnim.sequence(this.state).values.length - 7) {
					for (int i = 0; i < this.pending.size(); i++) {
						Projectile p = (Projectile) this.pending.elementAt(i);
						spawner.applyStatus(p, this.power,
								5000L, 1, p.source, this.kind);
					}
					this.pending.removeAllElements();
				}
				if (this.pending.size() == 0
						&& this.frame == activeAnim.sequence(this.state).values.length - 1) {
					this.state = 0;
				}
			}
			break;
		case 4: // DYING
			// At 0 hp (a monster that never respawns) the last frame leads to DEAD.
			if (activeAnim != null
					&& this.frame == activeAnim.sequence(this.state).values.length - 1) {
				// Positive hp returns to idle instead of dead.
				this.state = this.hp <= 0 ? 5 : 0;
			}
			break;
		case 5: // DEAD
			// Removal from the world list is the end of this monster; dying stays set.
			this.dying = true;
			this.frame = 0;
			GameContext.world.monsters.removeElement(this);
			break;
		case 2: // moving
		case 6:
		case 7:
			// busy skips all movement; a path index above -1 takes priority, state 7 walks home,
			// and state 2 follows its path.
			if (!this.busy) {
				if (this.path > -1) {
					this.followPath();
					break;
				}
				if (this.state == 7) {
					this.walkToward(this.homeX, this.homeY);
					break;
				}
				if (this.state == 2) {
					this.followPath();
					break;
				}
				if (this.target == null) {
					this.attackTicks = 0;
					this.moveTicks = 0;
					this.pauseTicks = 0;
					this.state = 0;
					this.thinkDelay = MonsterTable.randomRange(10, 20);
					this.dy = 0;
					this.dx = 0;
					// Remembering dir lets the next idle pick avoid moving the same way twice.
					this.lastDir = this.dir;
					break;
				}
				if (this.target != null
						&& Math.abs(this.x - this.target.x) <= this.reach
						&& Math.abs(this.y - this.target.y) <= this.reach) {
					this.dy = 0;
					this.dx = 0;
					break;
				}
				// Outside reach on either axis, the monster walks toward the target shifted by
				// offX and offY.
				this.walkToward(this.target.x + this.offX,
						this.target.y + this.offY);
			}
			break;
		case 8: // RESPAWN_WAIT
			// A waiting monster is cleared as the world target only while the player's state is 0.
			if (GameContext.world.target != null
					&& GameContext.world.target == this
					&& GameContext.world.player.state == 0) {
				GameContext.world.target = null;
			}
			// Once reviveAt passes, counters reset, the monster returns home with hpStart hp, and
			// the next reviveAt is set, e.g. with respawnDelay 30000 it is now + 30000.
			if (this.reviveAt - System.currentTimeMillis() < 0L) {
				this.dying = false;
				this.timed = false;
				this.dir = (byte) Projectile.rng.nextInt(4);
				this.thinkDelay = MonsterTable.randomRange(10, 20);
				this.state = 0;
				this.idleTicks = 0;
				this.attackTicks = 0;
				this.moveTicks = 0;
				this.pauseTicks = 0;
				this.x = this.goalX = this.homeX;
				this.y = this.goalY = this.homeY;
				this.hp = this.hpStart;
				GameContext.world.flashAt(this.x, this.y);
				this.reviveAt = System.currentTimeMillis() + this.respawnDelay;
			}
			break;
		}

		// expireSec is compared in seconds, e.g. expireSec 1000 at 1000500 ms gives 1000 - 1000 =
		// 0, so it expires, flashes and hides.
		if (this.timed && this.expireSec - System.currentTimeMillis() / 1000L <= 0L && !this.dying) {
			GameContext.world.flashAt(this.x, this.y);
			this.dying = true;
			this.visible = false;
		}

		// A monster with no hp is never left as the world target.
		if (this.hp <= 0 && GameContext.world.target != null && GameContext.world.target == this) {
			GameContext.world.target = null;
		}
	}

	/**
	 * Mode 2 is kept only for type 116; type 113 changes it to 1 and all others to 0. targets is
	 * kept by reference, so removals in update() also change the caller's Vector.
	 */
	public final void setTargets(Vector targets, byte mode) {
		if (this.typeId != 116 && mode == 2) {
			if (this.typeId == 113) {
				mode = 1;
			} else {
				mode = 0;
			}
		}

		this.pending = targets;
		// The attack animation restarts at frame 0, so the firing frame comes later in this
		// attack's sequence.
		this.state = 3;
		this.attackTicks = 0;
		this.moveTicks = 0;
		this.pauseTicks = 0;
		this.frame = 0;
		this.mode = mode;
	}

	public final void moveTo(short x, short y) {
		// Moves are taken only when path is above -1; reaching the given point outside an attack
		// returns to idle.
		if (this.path > -1) {
			if (this.state != 3 && this.x == x && this.y == y) {
				this.state = 0;
				return;
			}
			this.goalX = x;
			// Missing types and moveMode 4 keep their facing; others turn toward the goal as in
			// faceTarget().
			if (MonsterTable.types[this.typeId] == null || MonsterTable.types[this.typeId].moveMode == 4) {
				this.goalY = y;
			} else {
				this.goalY = y;
				this.facing = (byte) (this.y > y ? 1 : 0);
				this.mirror = (byte) (this.x - x > 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
				this.updateFacing();
			}
			// An attack in progress is not interrupted by a move request.
			if (this.state != 3) {
				this.state = 2;
			}
			if (this.state != 3 && this.x == this.goalX
					&& this.y == this.goalY) {
				this.state = 0;
				return;
			}
		}
	}

	public final void setPower(int power) {
		this.power = (short) power;
	}

	public final void setKind(int kind) {
		this.kind = (byte) kind;
	}

	public final void setFlagged(int flag) {
		// Any value other than 1 clears the flag.
		this.flagged = flag == 1;
	}

	private void updateFacing() {
		// With more than two Animations, dir 3 gives facing 0 mirrored, 2 gives 0 unmirrored, 0
		// gives 1 and 1 gives 2; mirror is cleared first, so another dir keeps the old facing
		// unmirrored.
		if (this.frames.size() > 2) {
			this.mirror = Sprite.TRANS_NONE;
			if (this.dir == 3) { // right
				this.mirror = Sprite.TRANS_MIRROR;
				this.facing = 0;
				return;
			}
			if (this.dir == 2) { // left
				this.facing = 0;
				return;
			}
			if (this.dir == 0) { // down
				this.facing = 1;
				return;
			}
			if (this.dir == 1) { // up
				this.facing = 2;
			}
		}
	}
}
