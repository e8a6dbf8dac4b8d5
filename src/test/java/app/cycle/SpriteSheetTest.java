/*
 * Tests SpriteSheet's parsing and drawing on a small sheet built by sheet(), checking draws
 * through Recorder, a Graphics that stores each drawRegion call's arguments instead of drawing.
 * host() starts the game once before the tests, so the emulator's host is running when Image and
 * Graphics are used.
 */
package app.cycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteSheetTest {
   /**
    * Records drawRegion calls: source x, y, width, height, transform, destination x, y.
    */
   static final class Recorder extends Graphics {
      /**
       * One int array per call, in call order, so tests can check both values and drawing order.
       */
      final Vector regions = new Vector();

      public void drawRegion(Image image, int x, int y, int width, int height, int transform, int toX, int toY, int anchor) {
         this.regions.addElement(new int[]{x, y, width, height, transform, toX, toY});
      }
   }

   @BeforeClass
   public static void host() throws Exception {
      Host.scene();
   }

   /**
    * Two rects; group 0 has a main part and a flipped layered part; sequence i has i + 1 frames.
    */
   static byte[] sheet() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The bytes and shorts follow the order SpriteSheet's constructor reads them; the javadoc
      // above gives what they describe.
      out.write(new byte[]{2, 0, 0, 0, 8, 8, 1, 10, 4, 16, 6});
      out.writeShort(2);
      out.writeByte(2);
      out.writeShort(5);
      out.writeShort(-6);
      out.write(new byte[]{0, 0, 0});
      out.writeShort(-3);
      out.writeShort(2);
      out.write(new byte[]{1, 1, 1});
      out.writeByte(1);
      out.writeShort(0);
      out.writeShort(0);
      out.write(new byte[]{0, 0, 0});
      out.writeShort(1);
      out.writeShort(0);
      for(int i = 0; i < 8; ++i) {
         out.writeByte(i + 1);
         for(int f = 0; f <= i; ++f) {
            out.writeByte(f % 2);
         }
      }
      return bytes.toByteArray();
   }

   @Test
   public void parsesTheSequencesOfEachSet() throws Exception {
      SpriteSheet sheet = new SpriteSheet(sheet());
      assertEquals(1, sheet.getSequence(0, 0).frames.length);
      assertEquals(3, sheet.getSequence(3, 0).frames.length);
      // Different set and sequence arguments can reach a sequence of the same length, as here with
      // 6 frames for both.
      assertEquals(6, sheet.getSequence(2, 1).frames.length);
      assertEquals(6, sheet.getSequence(8, 1).frames.length);
      // Frame values follow f % 2 as written by sheet(): 1 at the first of these places and 0 at
      // the second.
      assertEquals(1, sheet.getValue(1, 3, 0));
      assertEquals(0, sheet.getValue(5, 3, 0));
   }

   @Test
   public void drawsAFrameMirroredAndClippedToTheImage() throws Exception {
      SpriteSheet sheet = new SpriteSheet(sheet());
      Recorder g = new Recorder();
      // Transform 2 mirrors the frame about the anchor at 100, 50, drawn on a 20 by 20 image.
      sheet.draw(g, 0, 100, 50, 2, Image.createImage(20, 20));
      assertEquals(2, g.regions.size());
      // The layered part first: rect 1 cut to the image's 20 px, its own flip undoing the mirror.
      assertArrayEquals(new int[]{10, 4, 10, 6, 0, 100 + 3 - 10, 52}, (int[])g.regions.elementAt(0));
      // The main part keeps the mirror: x = 100 - 5 - 8 = 87, y = 50 - 6 = 44.
      assertArrayEquals(new int[]{0, 0, 8, 8, 2, 100 - 5 - 8, 44}, (int[])g.regions.elementAt(1));
      g.regions.removeAllElements();
      // With no image, nothing is drawn.
      sheet.draw(g, 0, 100, 50, 0, null);
      assertEquals(0, g.regions.size());
   }
}
