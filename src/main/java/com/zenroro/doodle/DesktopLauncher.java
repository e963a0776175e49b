package com.zenroro.doodle;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game on the desktop. */
public class DesktopLauncher {
	public static void main(String[] args) {
		new Lwjgl3Application(new MyGame(new DesktopRequestHandler()), config());
	}

	/**
	 * The window: the 1136x640 grid of Settings. WIDTH and HEIGHT are constants, so reading them
	 * does not load Settings, which needs Gdx.app.
	 */
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("儿童涂色画画");
		config.setWindowedMode(Settings.WIDTH, Settings.HEIGHT);
		config.setResizable(false);
		return config;
	}
}
