package app.cycle;

/**
 * The part groups of an animation, frame by frame.
 */
public final class FrameSequence {
   public byte[] frames;

   public FrameSequence(byte[] frames) {
      // Keeps the caller's array itself, not a copy.
      this.frames = frames;
   }
}
