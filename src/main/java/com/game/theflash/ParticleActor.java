/*
 * Holds particle effects. act advances each one by the frame's delta, and draw draws them all; an
 * effect reporting complete is removed and disposed.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/** Runs and draws particle effects, dropping each once it has finished. */
public class ParticleActor extends Actor {
	final Array<ParticleEffect> effects = new Array<ParticleEffect>();

	public void addParticle(ParticleEffect effect) {
		effects.add(effect);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Walks backwards so that removeIndex does not shift effects that are still to be visited.
		for (int i = effects.size - 1; i >= 0; i--) {
			effects.get(i).update(delta);
			if (effects.get(i).isComplete()) {
				effects.removeIndex(i).dispose();
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Effects draw at their own positions; the actor's position and parentAlpha are not
		// applied to them.
		for (ParticleEffect effect : effects) {
			effect.draw(batch);
		}
	}
}
