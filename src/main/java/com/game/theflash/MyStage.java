package com.game.theflash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zenroro.doodle.Settings;

/** A stage on the game's 1136x640 grid that hands every key down to its key action. */
public class MyStage extends Stage {
	public interface MyKeyAction {
		void keyDownAction(int keycode);
	}

	MyKeyAction keyAction;

	public MyStage() {
		super(new StretchViewport(Settings.WIDTH, Settings.HEIGHT));
	}

	public MyStage(Batch batch) {
		super(new StretchViewport(Settings.WIDTH, Settings.HEIGHT), batch);
	}

	public void setMyKeyAction(MyKeyAction action) {
		keyAction = action;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Escape is the desktop's Back key.
		if (keycode == Keys.ESCAPE) {
			keycode = Keys.BACK;
		}
		if (keyAction != null) {
			keyAction.keyDownAction(keycode);
		}
		return super.keyDown(keycode);
	}
}
