/*
 * A text button styled only by its font, with no background drawables. addTo, pos and setAction
 * each return the button itself, so a button can be built and placed in one chained expression.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** A text button whose setters chain; a click runs its action once. */
public class MyTextButton extends TextButton {
	public MyTextButton(String text, BitmapFont font) {
		super(text, new TextButtonStyle(null, null, null, font));
	}

	public MyTextButton addTo(Stage stage) {
		stage.addActor(this);
		return this;
	}

	public MyTextButton pos(float x, float y) {
		setPosition(x, y);
		return this;
	}

	/**
	 * Each call adds one more listener, so calling it twice runs both actions on every click.
	 */
	public MyTextButton setAction(Action action) {
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The action is stepped directly with a zero delta instead of being added to the
				// actor, so it advances only when a click happens.
				action.act(0);
			}
		});
		return this;
	}
}
