/*
 * The desktop's VListener: leaving the game (Escape on the head stage) quits.
 */
package net.lanvivik.drawme;

import com.badlogic.gdx.Gdx;

import var3d.net.center.VListener;

public class DesktopListener implements VListener {
	@Override
	public void esc() {
		Gdx.app.exit();
	}
}
