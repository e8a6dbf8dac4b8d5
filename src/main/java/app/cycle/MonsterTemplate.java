package app.cycle;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * What monsters of one kind share, as the server sends it. Each sprite sheet gives two frame rows,
 * one for each of its sets.
 */
public final class MonsterTemplate {
   public String name;
   /**
    * 4: never turns toward anything.
    */
   public int moveType;
   public int speed;
   public int attackRange;
   public int imageWidth;
   public int imageHeight;
   public SpriteSheet[] sheets;
   /**
    * One image a frame row; null until loadImages().
    */
   public Image[] images;

   /**
    * Two rows per sheet, set 0 then set 1, so sheet i set s is row 2 * i + s, the same index
    * images uses.
    */
   public Vector createAnimations() {
      Vector rows = new Vector();
      for(int i = 0; i < this.sheets.length; ++i) {
         rows.addElement(new Animation(this.sheets[i], 0));
         rows.addElement(new Animation(this.sheets[i], 1));
      }
      return rows;
   }

   public Image getImage(int row) {
      // Null for every row until loadImages() has run.
      return this.images == null ? null : this.images[row];
   }

   /**
    * The art is missing: each row gets a blank placeholder of the template's image size.
    */
   public void loadImages() {
      Image[] loaded = new Image[this.sheets.length * 2];
      for(int i = 0; i < loaded.length; ++i) {
         loaded[i] = Image.createImage(this.imageWidth, this.imageHeight);
      }
      // Assigned last, so getImage sees either null or the full array.
      this.images = loaded;
   }
}
