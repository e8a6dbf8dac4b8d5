/*
 * When completed, resets the screen view, then empties the given panel's item list and selects
 * index 0.
 */
package unnamed;

public final class ResetCallback
  implements AutoMode {
  private ItemPanel target;
  
  ResetCallback(ItemPanel panel) {
    this.target = panel;
  }
  
  public final void onComplete() {
    GameContext.screen.resetView();
    this.target.selectedIndex = 0;
    this.target.items.removeAllElements();
  }
}
