/*
 * Parses a packed sprite description into source regions, per-frame part groups, an index table
 * and eight image sequences, and draws frames from a texture. load runs once from the constructor.
 * drawFrame copies each of a frame's parts out of the texture region it names. getSequence and
 * getFrameValue map a state index and a set through the shared static frameMap to one of the eight
 * sequences. frameMap is built in the static initializer; after clears, those lookups throw
 * NullPointerException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet {
  /**
   * One PartGroup per frame, holding the layer-0 parts as background and all others as foreground.
   */
  private Vector frameGroups = new Vector();
  /**
   * Up to eight sequences in file order; fewer if load fails partway.
   */
  private Vector sequences = new Vector();
  private Region[] regions;
  private byte[] indices;
  private String label = "";
  /**
   * Shared by every sheet: row = set 0 or 1, column = index 0–12.
   */
  private static byte[][] frameMap;

  static {
    Static.regClass(100);
    cinitclone();
  }

  /**
   * frameMap[row][index] picks one of the eight image sequences. Row 0 maps 0–1 to 0, 2 to 1, 3 to
   * 2, 4 to 3 and 5–12 to 1. Row 1 maps 0–1 to 4, 2 to 5, 3 to 6, 4 to 7 and 5–12 to 5. For
   * example, getSequence(3, 1) returns sequences[6].
   */
  public static void cinitclone() {
    byte[][] maps = new byte[2][];
    byte[] map0 = new byte[13];
    map0[2] = 1; map0[3] = 2; map0[4] = 3; map0[5] = 1; map0[6] = 1; map0[7] = 1; map0[8] = 1; map0[9] = 1; map0[10] = 1; map0[11] = 1; map0[12] = 1;
    maps[0] = map0;
    maps[1] = new byte[] { 4, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5 };
    frameMap = maps;
  }

  public SpriteSheet(byte[] dataFile) { load(dataFile); }

  /**
   * Reads in order: a byte region count, then five unsigned bytes per region. Next a short frame
   * count; each frame has a byte part count and, per part, two shorts, a byte, a flip byte and a
   * layer byte. Then a short count of shorts, each kept as a byte, and eight blocks, each a byte
   * length followed by that many bytes. Any exception is printed and leaves the sheet partly
   * filled.
   */
  private void load(byte[] dataFile) {
    try {
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(dataFile));
      
      byte regCount = stream.readByte();
      this.regions = new Region[regCount];
      for(int i = 0; i < regCount; i++) {
        this.regions[i] = new Region(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
      }

      short frameCount = stream.readShort();
      for(int i = 0; i < frameCount; i++) {
        byte partCount = stream.readByte();
        Vector stackB = new Vector();
        Vector stackF = new Vector();
        for(int j = 0; j < partCount; j++) {
          FramePart frame = new FramePart(stream.readShort(), stream.readShort(), stream.readByte());
          frame.flip = stream.readByte();
          frame.layer = stream.readByte();
          if(frame.layer == 0) { stackB.addElement(frame); }
          else                 { stackF.addElement(frame); } 
        }
        this.frameGroups.addElement(new PartGroup(stackB, stackF));
      }

      short indicesNo = stream.readShort();
      this.indices = new byte[indicesNo];
      for(int i = 0; i < indicesNo; i++) {
        // Only the low 8 bits of each short are kept.
        this.indices[i] = (byte)stream.readShort();
      }
      
      // Each block length is one signed byte, so a block holds at most 127 bytes.
      byte[] imgBuffer0 = new byte[stream.readByte()];
      stream.read(imgBuffer0);      
      sequences.addElement(new Sequence(imgBuffer0));
      
      byte[] imgBuffer1 = new byte[stream.readByte()];
      stream.read(imgBuffer1);      
      sequences.addElement(new Sequence(imgBuffer1));
      
      byte[] imgBuffer2 = new byte[stream.readByte()];
      stream.read(imgBuffer2);      
      sequences.addElement(new Sequence(imgBuffer2));
      
      byte[] imgBuffer3 = new byte[stream.readByte()];
      stream.read(imgBuffer3);      
      sequences.addElement(new Sequence(imgBuffer3));
      
      byte[] imgBuffer4 = new byte[stream.readByte()];
      stream.read(imgBuffer4);      
      sequences.addElement(new Sequence(imgBuffer4));
      
      byte[] imgBuffer5 = new byte[stream.readByte()];
      stream.read(imgBuffer5);      
      sequences.addElement(new Sequence(imgBuffer5));
     
      byte[] imgBuffer6 = new byte[stream.readByte()];
      stream.read(imgBuffer6);      
      sequences.addElement(new Sequence(imgBuffer6));
      
      byte[] imgBuffer7 = new byte[stream.readByte()];
      stream.read(imgBuffer7);      
      sequences.addElement(new Sequence(imgBuffer7));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final Sequence getSequence(int index, int set) {
    // set must be 0 or 1 and index 0–12.
    return (Sequence)this.sequences.elementAt(frameMap[set][index]);
  }

  public final int getFrameValue(int frame, int index, int set) {
    Sequence sequence = (Sequence)this.sequences.elementAt(frameMap[set][index]);
    // Frames past the end of the sequence read as 0.
    if(frame < sequence.frames.length) {
      return sequence.frames[frame];
    }
    else {
      return 0;
    }
  }
  
  /**
   * Draws nothing without a texture. The frame lookup sits outside the try, so an out-of-range
   * frame throws to the caller.
   */
  public final void drawFrame(Graphics g, int frame, int screenX, int screenY, int transform, Image texture) {
    if(texture == null) {
      return;
    }
    
    PartGroup group = (PartGroup)this.frameGroups.elementAt(frame);
    try {
      Vector parts = new Vector();
      
      // Background parts are queued ahead of foreground parts, so the foreground is painted over
      // them.
      int i = 0;
      for(i = 0; i < group.background.size(); i++) {
        parts.addElement(group.background.elementAt(i));
      }
      for(i = 0; i < group.foreground.size(); i++) {
        parts.addElement(group.foreground.elementAt(i));
      }

      for(i = 0; i < parts.size(); i++) {
        FramePart part = (FramePart)parts.elementAt(i);
        
        Region piece = this.regions[part.regionIndex];
        int dx = part.offsetX;
        int dy = part.offsetY;
        
        int srcW = piece.width;
        int srcH = piece.height;
        short srcX = piece.x;
        short srcY = piece.y;
        
        // Source rectangles are fitted to the texture: a start past the edge resets to 0 and an
        // overrunning size is cut. Example: with a texture 100 wide, a region at x 90 with width
        // 20 gets width 10.
        if(srcX > texture.getWidth()) {
          srcX = 0;
        }
        if(srcY > texture.getHeight()) {
          srcY = 0;
        }
        if(srcX + srcW > texture.getWidth()) {
          srcW = texture.getWidth() - srcX;
        }
        if(srcY + srcH > texture.getHeight()) {
          srcH = texture.getHeight() - srcY;
        }
        
        // Mirroring reflects the part around the anchor. Example: offset 5 with width 10 gives dx
        // −15, so the part covers −15 to −5 instead of 5 to 15.
        if(transform == Sprite.TRANS_MIRROR) {
          dx = -dx - srcW;
        }
        
        // A part flagged flip 1 uses the opposite transform: TRANS_NONE when the frame is
        // mirrored, TRANS_MIRROR otherwise.
        if(part.flip == 1) {
          g.drawRegion(texture, srcX, srcY, srcW, srcH, transform == Sprite.TRANS_MIRROR ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, screenX + dx, screenY + dy, 0);
        }
        else {
          // In MIDP an anchor of 0 acts as TOP|LEFT, so screenX+dx and screenY+dy set the part's
          // top-left corner.
          g.drawRegion(texture, srcX, srcY, srcW, srcH, transform, screenX + dx, screenY + dy, 0);
        }
      }
    }
    catch(Exception e) {
      // Prints the sheet label, which is empty unless set, followed by the stack trace.
      System.out.println("loi dataeff: " + this.label);
      e.printStackTrace();
    }
  }
  
  public static void clears() {
    frameMap = null;
  }  
}
