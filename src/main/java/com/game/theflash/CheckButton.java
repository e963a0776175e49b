/*
 * Shows one of two pictures. It starts on off, and setChecked swaps between two drawables built
 * once in the constructor, so toggling creates no new objects.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** An image showing one of two pictures, off or on. */
public class CheckButton extends Image {
	final TextureRegionDrawable off, on;

	public CheckButton(TextureRegion off, TextureRegion on) {
		super(off);
		this.off = new TextureRegionDrawable(off);
		this.on = new TextureRegionDrawable(on);
	}

	public void setChecked(boolean checked) {
		setDrawable(checked ? on : off);
	}
}
