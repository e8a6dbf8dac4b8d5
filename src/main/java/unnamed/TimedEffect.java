/*
 * A map effect with an expiry clock. setTimer sets its lifetime in seconds; animate advances the
 * frame every second game tick and marks the effect done once that time has passed. isActive is
 * true only for states 20, 22, 23, 24, 25 and 27.
 */
package unnamed;

public final class TimedEffect
  extends MapEffect
{
  private int duration = -1;
  
  public long expireTime = 0L;
  
  public TimedEffect(int type, int x, int y) {
    super(type, x, y);
    // While expireTime is 0, the first animate call marks the effect done unless setTimer ran
    // first.
    this.expireTime = 0L;
  }
  
  public final void setTimer(int seconds) {
    this.duration = seconds;
    // Example: 5 s expires 5000 ms from now; 0 or a negative value ends the effect at once.
    this.expireTime = (System.currentTimeMillis() + this.duration * 1000);
    
    if(this.duration <= 0) {
      this.done = true;
    }
  }
  
  public final boolean isActive() {
    if(this.state != 20 &&
       this.state != 22 &&
       this.state != 23 &&
       this.state != 24 &&
       this.state != 25 &&
       this.state != 27) {
      return false;
    }
    return true;
  }
  
  public final void animate() {
    if(GameContext.tick % 2 == 0) {
      this.frame = ((this.frame + 1) % MapEffect.sequences[this.state].length);
    }
    if(System.currentTimeMillis() > this.expireTime) {
      this.done = true;
    }
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
