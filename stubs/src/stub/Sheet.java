// A stand-in for the game's server: builds the placeholder sprite sheet data it sends in TEMPLATE.
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The same sheet for every template: four 16x16 rects of a 32x32 image, four groups, and eight
 * sequences (idle, walk, attack, once-and-idle, then the same for the second facing).
 */
final class Sheet {
   static final int IMAGE_WIDTH = 32;
   static final int IMAGE_HEIGHT = 32;

   // per group: parts of {offsetX, offsetY, rectIndex, flipped, layer}
   private static final int[][][] GROUPS = {
      { { -8, -16, 0, 0, 0 } },
      { { -8, -16, 1, 0, 0 } },
      { { -8, -16, 2, 0, 0 }, { -16, -8, 3, 1, 1 } },
      { { -8, -16, 3, 0, 0 }, { 0, -8, 0, 0, 1 } },
   };

   private static final int[][] SEQUENCES = {
      { 0, 0, 1, 1 },                            // idle
      { 0, 1, 2, 3, 2, 1 },                      // walk
      { 0, 1, 2, 3, 3, 2, 3, 3, 2, 1, 0, 0 },    // attack (12 frames)
      { 3, 2, 1, 0 },                            // once, then idle
      { 1, 1, 0, 0 },
      { 1, 0, 3, 2, 3, 0 },
      { 0, 2, 3, 2, 3, 3, 2, 3, 2, 1, 0, 0 },
      { 2, 3, 0, 1 },
   };

   private static byte[] data;

   static synchronized byte[] data() {
      if(data == null) {
         try {
            data = build();
         } catch(IOException e) {
            throw new IllegalStateException(e);
         }
      }
      return data;
   }

   private static byte[] build() throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(4);
      for(int i = 0; i < 4; i++) {
         out.writeByte(i);               // id
         out.writeByte((i % 2) * 16);    // x
         out.writeByte((i / 2) * 16);    // y
         out.writeByte(16);              // width
         out.writeByte(16);              // height
      }
      out.writeShort(GROUPS.length);
      for(int[][] group : GROUPS) {
         out.writeByte(group.length);
         for(int[] part : group) {
            out.writeShort(part[0]);
            out.writeShort(part[1]);
            out.writeByte(part[2]);
            out.writeByte(part[3]);
            out.writeByte(part[4]);
         }
      }
      out.writeShort(GROUPS.length);
      for(int i = 0; i < GROUPS.length; i++) {
         out.writeShort(i);
      }
      for(int[] sequence : SEQUENCES) {
         out.writeByte(sequence.length);
         for(int frame : sequence) {
            out.writeByte(frame);
         }
      }
      out.flush();
      return bytes.toByteArray();
   }
}
