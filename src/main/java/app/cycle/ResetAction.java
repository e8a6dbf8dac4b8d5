/*
 * Action that closes the current dialog, then empties the owning menu's entries and puts its
 * selection back at index 0.
 */
package app.cycle;

public final class ResetAction implements Action {
   private SelectionMenu owner;

   ResetAction(SelectionMenu menu) {
      this.owner = menu;
   }

   public final void run() {
      GameScreen.instance.closeDialog();
      this.owner.selectedIndex = 0;
      this.owner.entries.removeAllElements();
   }
}
