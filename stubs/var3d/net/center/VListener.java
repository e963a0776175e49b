/*
 * Replaces var3d's VListener for this project (var3d is served by no registry): what each
 * platform's start hands to the game.
 */
package var3d.net.center;

public interface VListener {
	/** Asked to leave the game (the Back key on the head stage). */
	void esc();
}
