/*
 * Refreshes the shared world, then empties the owner's item list and sets its count to zero.
 */
package app.game;

public final class ClearAction implements ModeControl {
	private Owner owner;

	ClearAction(Owner owner) {
		this.owner = owner;
	}

	public final void apply() {
		GameContext.world.refresh();
		this.owner.count = 0;
		this.owner.items.removeAllElements();
	}
}
