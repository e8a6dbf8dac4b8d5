/*
 * Effect with a wall-clock lifetime: setDuration() sets expiry that many seconds ahead and
 * finishes at once for zero or less, while update() advances frames every other game frame and
 * finishes after expiry.
 */
package app.game;

public final class TimedBuff extends Effect {
	private int duration = -1;

	/**
	 * Until setDuration() runs this is 0, so the first update() finishes the effect.
	 */
	public long expiresAt = 0L;

	public TimedBuff(int kind, int x, int y) {
		super(kind, x, y);
		this.expiresAt = 0L;
	}

	public final void setDuration(int seconds) {
		this.duration = seconds;
		this.expiresAt = System.currentTimeMillis() + this.duration * 1000;
		if (this.duration <= 0) {
			this.finished = true;
		}
	}

	public final boolean isActive() {
		if (this.kind == 20
				|| this.kind == 22
				|| this.kind == 23
				|| this.kind == 24
				|| this.kind == 25
				|| this.kind == 27) {
			return true;
		}
		return false;
	}

	public final void update() {
		if (GameContext.frameCounter % 2 == 0) {
			this.frameIndex = (this.frameIndex + 1) % Effect.frames[this.kind].length;
		}

		if (System.currentTimeMillis() > this.expiresAt) {
			this.finished = true;
		}
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
