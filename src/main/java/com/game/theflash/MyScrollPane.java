package com.game.theflash;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/** A ScrollPane with a wheel speed rate and a fling cut short at its end. */
public class MyScrollPane extends ScrollPane {
	float speedRate = 1, flingTime = 1, flingStopTime, flingAge;

	public MyScrollPane(Actor widget) {
		super(widget);
	}

	/** Scales how far a mouse wheel step scrolls. */
	public void setScrollSpeedRate(float rate) {
		speedRate = rate;
	}

	@Override
	public void setFlingTime(float flingTime) {
		super.setFlingTime(flingTime);
		this.flingTime = flingTime;
	}

	/** A fling stops when no more than this much of its time is left (its slow tail). */
	public void setFlingStopTime(float time) {
		flingStopTime = time;
	}

	@Override
	protected float getMouseWheelX() {
		return super.getMouseWheelX() * speedRate;
	}

	@Override
	protected float getMouseWheelY() {
		return super.getMouseWheelY() * speedRate;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!isFlinging()) {
			flingAge = 0;
		} else if ((flingAge += delta) >= flingTime - flingStopTime) {
			fling(0, 0, 0);
		}
	}
}
