/*
 * Starts drawme on the desktop (LWJGL3 backend) in a 1334x750 window, with the desktop
 * listener.
 */
package net.lanvivik.drawme;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
	public static void main(String[] args) {
		new Lwjgl3Application(new Game(new DesktopListener()), config());
	}

	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Draw Me");
		config.setWindowedMode(1334, 750);
		return config;
	}
}
