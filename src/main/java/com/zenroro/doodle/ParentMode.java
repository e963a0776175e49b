/*
 * Shows a modal check over the menu screen before child mode can be turned off. It picks an answer
 * from 0 to 10 and offers five distinct numbers, one of them the answer. Holding the correct
 * button fills a progress bar, frame by frame, in act(). When the bar is full, child mode is
 * switched off, the banner shown, the overlay removed and the menu refreshed. A wrong button or
 * the close button slides the panel away and removes the whole overlay. The constructor adds the
 * group to the menu stage itself.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class ParentMode extends Group {
	MenuScreen menuScreen;
	Progress progress;
	int answer;
	boolean touchAnswer = false;

	public ParentMode(MenuScreen menuScreen) {
		addActor(PopWindows.getZhezhao());
		this.menuScreen = menuScreen;
		final Group bgGroup = new Group();

		Image bgImage = new Image(Assets.menuAtlas.findRegion("parent_bg"));
		bgGroup.addActor(bgImage);
		bgGroup.setSize(bgImage.getWidth(), bgImage.getHeight());
		progress = new Progress();
		bgGroup.addActor(progress);
		progress.setPosition(46, 205);
		// MathUtils.random(10) is inclusive, so the answer is any of 0 to 10.
		answer = MathUtils.random(10);
		ImageFont questionNumber = new ImageFont(
				Assets.menuAtlas.findRegion("num_ques"), 11);
		questionNumber.setPosition(313, 262);
		// The value 10 is shown through the ":" character instead of two digits.
		if (answer == 10)
			questionNumber.setText(":");
		else
			questionNumber.setText(answer + "");
		bgGroup.addActor(questionNumber);

		// five distinct choices, the answer placed at a random slot
		Array<Integer> numArray = new Array<Integer>();
		// answerSlot is the slot for the correct answer. The other slots redraw until they get a
		// number that is neither the answer nor already used; 11 values leave enough for four
		// distractors.
		int answerSlot = MathUtils.random(4);
		for (int i = 0; i < 5; i++) {
			int number = answer;
			if (i != answerSlot)
				while (number == answer || numArray.contains(number, false))
					number = MathUtils.random(10);
			numArray.add(number);

		}
		final ArrayList<NumberButton> buttons = new ArrayList<NumberButton>();

		for (int i = 0; i < numArray.size; i++) {
			NumberButton numberButton = new NumberButton(numArray.get(i));
			numberButton.setPosition(44 + i * 105, 48);
			bgGroup.addActor(numberButton);
			numberButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Returning true keeps the touch, so touchUp arrives and releasing early
					// clears touchAnswer.
					numberButton.setTouchDown();
					if (numberButton.number == answer) {
						touchAnswer = true;

					} else {
						close(ParentMode.this, bgGroup);

					}
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					touchAnswer = false;
					numberButton.setTouchUp();

				}
			});
			buttons.add(numberButton);
		}

		new TImage(Assets.menuAtlas.findRegion("btn_close")).pos(544, 365)
				.add(bgGroup).isButton(new TImage.TClickListener() {
					@Override
					public void onClicked(TImage image) {
						close(ParentMode.this, bgGroup);
					}
				}, Align.center);

		addActor(bgGroup);
		bgGroup.setPosition(568 - bgGroup.getWidth() / 2, 150);

		menuScreen.stage.addActor(this);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// holding the correct number fills the progress bar before unlocking
		if (touchAnswer) {
			// Each act call while held adds 1/180, so the bar fills after 180 frames whatever the
			// frame time; that is about three seconds at 60 frames per second.
			value += 1 / 5.f / 36f;
			progress.setProgress(value);
			if (value >= 1) {
				MyGame.mHandler.setChildMode(false);
				MyGame.mHandler.showBanner();
				remove();
				menuScreen.updateButton();
			}
		} else {
			// Releasing or missing resets the bar to empty, so the hold must be unbroken.
			value = 0;
			progress.setProgress(value);
		}

	}

	float value = 0;

	private void close(final Group parent, Group bgGroup) {
		// Touch is disabled first so no further taps land while the panel slides away.
		bgGroup.setTouchable(Touchable.disabled);

		// Drops the panel by its top edge over 0.1 s, then removes the whole overlay, not just the
		// panel.
		bgGroup.addAction(Actions.sequence(
				Actions.moveBy(0, -bgGroup.getTop(), 0.1f),
				Actions.removeActor(parent)));
	}

	/**
	 * Progress bar drawn by cropping its region's width to the current fraction.
	 */
	class Progress extends Actor {
		TextureRegion region;

		public Progress() {
			region = new TextureRegion(Assets.menuAtlas.findRegion("progress"));
			setSize(region.getRegionWidth(), region.getRegionHeight());
			setProgress(0);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			batch.draw(region, getX(), getY());
		}

		public void setProgress(float value) {
			// Width is truncated to whole pixels; e.g. a 300-wide bar at 0.5 draws 150 pixels.
			region.setRegionWidth((int) (getWidth() * value));
		}
	}

	class NumberButton extends Group {
		public int number;
		TImage bg;

		public NumberButton(int number) {
			this.number = number;
			// MathUtils.random(1) returns 0 or 1, so each button randomly uses region button0 or
			// button1.
			bg = new TImage(Assets.menuAtlas.findRegion("button"
					+ MathUtils.random(1))).add(this);
			ImageFont num = new ImageFont(
					Assets.menuAtlas.findRegion("num_select"), 0.8f);
			num.setText("" + number);
			addActor(num);

			setSize(bg.getWidth(), bg.getHeight());

			// The number is centred on the button, shifted 3 units left.
			num.setPosition(getWidth() / 2 - 3, getHeight() / 2, Align.center);

		}

		private void setTouchDown() {
			bg.setColor(Color.GRAY);
		}

		private void setTouchUp() {
			bg.setColor(Color.WHITE);
		}
	}
}
