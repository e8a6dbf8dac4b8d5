package app.cycle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The menu shown as the screen's dialog. Page 3 lists the four target toggles, each with the label
 * of its current mode.
 */
public final class SelectionMenu {
   public int page;
   public int selectedIndex;
   public Vector entries = new Vector();
   /**
    * Kept in the order fill() uses, so entry i labels toggles[i] and press() advances what the
    * highlight shows.
    */
   private Toggleable[] toggles = new Toggleable[]{new BossTargetCycle(), new CardBreakCycle(), new OmHklCycle(), new UpLanCycle()};

   public void fill() {
      this.entries.removeAllElements();
      this.entries.addElement(BossTargetCycle.describeMode());
      this.entries.addElement(CardBreakCycle.describeMode());
      this.entries.addElement(OmHklCycle.describeMode());
      this.entries.addElement(UpLanCycle.describeMode());
   }

   public void move(int step) {
      // Wraps both ways, and adding the length keeps the sum positive: from 0, step -1 gives 3.
      this.selectedIndex = (this.selectedIndex + step + this.toggles.length) % this.toggles.length;
   }

   /**
    * Advances the selected toggle; its label follows the new mode.
    */
   public void press() {
      this.toggles[this.selectedIndex].advance();
      this.fill();
   }

   public void paint(Graphics g, int width) {
      g.setColor(0x202040);
      // The box grows 18 px per entry, plus 16 px.
      g.fillRect(4, 20, width - 8, 16 + 18 * this.entries.size());
      for(int i = 0; i < this.entries.size(); ++i) {
         g.setColor(i == this.selectedIndex ? 0xFFFF00 : 0xFFFFFF);
         g.drawString((String)this.entries.elementAt(i), 10, 28 + 18 * i, Graphics.TOP | Graphics.LEFT);
      }
   }
}
