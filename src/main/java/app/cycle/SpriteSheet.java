/*
 * Parses a binary sprite sheet and draws one frame group of it from an Image. parse() reads, in
 * order, a rectangle table, groups of parts split by layer, an index table and eight frame
 * sequences; draw() blits each part of a group from its rectangle with optional mirroring. The
 * static sequenceIndex table, built at class load by cinitclone() and dropped by clears(), maps a
 * set and an index to one of the eight sequences for getSequence() and getValue().
 */
package app.cycle;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet {
   private Vector groups;
   private Vector sequences;
   /**
    * Source rectangles in the image, looked up by each part's rectIndex during draw.
    */
   private ImageRect[] rects;
   private byte[] indices;
   private String label;
   /**
    * Row per set, column per index; each byte is a position in sequences.
    */
   private static byte[][] sequenceIndex;

   public SpriteSheet(byte[] data) {
      this.groups = new Vector();
      this.sequences = new Vector();
      this.label = "";
      // Any read error inside parse is caught and printed, so a short stream leaves the sheet only
      // partly filled.
      this.parse(data);
   }

   private void parse(byte[] data) {
      try {
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
         // The count is a signed byte, so the format holds at most 127 rectangles here.
         byte count = stream.readByte();
         this.rects = new ImageRect[count];

         for(int i = 0; i < count; ++i) {
            // Each rectangle is read as five unsigned bytes, so every field is 0-255.
            this.rects[i] = new ImageRect(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
         }

         short total = stream.readShort();

         for(int i = 0; i < total; ++i) {
            count = stream.readByte();
            Vector mainParts = new Vector();
            Vector layeredParts = new Vector();

            for(int j = 0; j < count; ++j) {
               SpritePart part = new SpritePart(stream.readShort(), stream.readShort(), stream.readByte());
               part.flipped = stream.readByte();
               part.layer = stream.readByte();
               // Layer 0 parts go to the main list and all others to the layered list; draw paints
               // the layered list first, so main parts end up on top.
               if(part.layer == 0) {
                  mainParts.addElement(part);
               } else {
                  layeredParts.addElement(part);
               }
            }

            this.groups.addElement(new PartGroup(mainParts, layeredParts));
         }

         total = stream.readShort();
         this.indices = new byte[total];

         for(int i = 0; i < total; ++i) {
            // Each value is read as a short and narrowed to a byte, keeping only its low 8 bits.
            this.indices[i] = (byte)stream.readShort();
         }

         // The eight sequences come in fixed order; sequenceIndex picks among them by position.
         byte[] bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
         bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
         bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
         bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
         bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
         bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
         bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
         bytes = new byte[stream.readByte()];
         stream.read(bytes);
         this.sequences.addElement(new FrameSequence(bytes));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The index argument comes first but selects the column of sequenceIndex; both rows hold 13
    * entries, so index must be 0-12 and set 0 or 1.
    */
   public final FrameSequence getSequence(int index, int set) {
      return (FrameSequence)this.sequences.elementAt(sequenceIndex[set][index]);
   }

   public final int getValue(int frameIndex, int index, int set) {
      FrameSequence sequence = (FrameSequence)this.sequences.elementAt(sequenceIndex[set][index]);
      // A frame index past the end yields 0 instead of throwing.
      return frameIndex < sequence.frames.length?sequence.frames[frameIndex]:0;
   }

   public final void draw(Graphics g, int groupIndex, int dx, int dy, int transform, Image img) {
      // A null image draws nothing, which covers sheets whose image has not loaded yet.
      if (img == null)
         return;
      
      PartGroup group = (PartGroup)groups.elementAt(groupIndex);
      try {
         Vector parts = new Vector();
         int size = group.layeredParts.size();
         int i = 0;
         while (i < size) {
            parts.addElement(group.layeredParts.elementAt(i));
            i++;
         }
         size = group.mainParts.size();
         i = 0;
         while (i < size) {
            parts.addElement(group.mainParts.elementAt(i));
            i++;
         }
         int count = parts.size();
         int j = 0;
         while (j < count) {
            SpritePart part = (SpritePart)parts.elementAt(j);
            
            ImageRect rect = rects[part.rectIndex];
            int xLocal = part.offsetX;
            int width = rect.width;
            int height = rect.height;
            short x = rect.x;
            short y = rect.y;
            
            // clip the source rectangle to the image bounds
            if (x > img.getWidth()) x = 0;
            if (y > img.getHeight()) y = 0;
            // Width and height shrink to fit the image. Example: image width 100, rect x 90 and
            // width 20 give width 10.
            if (x + width > img.getWidth()) width = img.getWidth() - x;
            if (y + height > img.getHeight()) height = img.getHeight() - y;
            
            // TRANS_MIRROR mirrors the whole sprite, so the offset is mirrored around the anchor.
            // Example: offset 5, width 10 becomes -15.
            if (transform == Sprite.TRANS_MIRROR) {
               xLocal = -xLocal - width;
            }
            
            if (part.flipped == 1) {
               // A flipped part inverts the sheet's mirroring; any transform other than TRANS_MIRROR
               // becomes TRANS_MIRROR.
               int flippedTransform = (transform == Sprite.TRANS_MIRROR) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR;
               // Anchor 0 places the region by its top-left corner at the anchor plus the part
               // offset.
               g.drawRegion(img, x, y, width, height, flippedTransform, dx + xLocal, dy + part.offsetY, 0);
            } else {
               g.drawRegion(img, x, y, width, height, transform, dx + xLocal, dy + part.offsetY, 0);
            }
            j++;
         }
      } catch (Exception e) {
         System.out.println("loi dataeff: " + this.label);
         e.printStackTrace();
      }
   }

   /**
    * After this, getSequence and getValue fail until cinitclone rebuilds the table.
    */
   public static void clears() {
      sequenceIndex = null;
   }

   static {
      Static.regClass(100);
      // Builds the lookup table as soon as the class loads, so getSequence works without a
      // separate setup call.
      cinitclone();
   }

   /**
    * Both rows have 13 entries; row 0 holds only values 0-3 and row 1 only 4-7, so set 0 uses the
    * first four parsed sequences and set 1 the last four.
    */
   public static void cinitclone() {
      byte[][] tables = new byte[2][];
      byte[] first = new byte[13];
      first[2] = 1;
      first[3] = 2;
      first[4] = 3;
      first[5] = 1;
      first[6] = 1;
      first[7] = 1;
      first[8] = 1;
      first[9] = 1;
      first[10] = 1;
      first[11] = 1;
      first[12] = 1;
      tables[0] = first;
      tables[1] = new byte[]{4, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5};
      sequenceIndex = tables;
   }
}
