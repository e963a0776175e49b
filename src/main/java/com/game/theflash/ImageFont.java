package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a number from a strip of equally wide glyphs '0', '1', ... '9', then ':' (the glyph after
 * '9', which stands for 10).
 */
public class ImageFont extends Actor {
	final TextureRegion[] glyphs;
	final float scale;
	String text = "";

	/** A strip of this many glyphs. */
	public ImageFont(TextureRegion strip, int count) {
		this(strip, count, 1);
	}

	/** A strip of eleven glyphs ('0' to ':'), drawn at this scale. */
	public ImageFont(TextureRegion strip, float scale) {
		this(strip, 11, scale);
	}

	ImageFont(TextureRegion strip, int count, float scale) {
		glyphs = MyUtils.getSplitTextureRegions(strip, count);
		this.scale = scale;
		setText("");
	}

	public void setText(String text) {
		this.text = text;
		setSize(glyphs[0].getRegionWidth() * scale * text.length(), glyphs[0].getRegionHeight() * scale);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		float w = glyphs[0].getRegionWidth() * scale;
		for (int i = 0; i < text.length(); i++) {
			batch.draw(glyphs[text.charAt(i) - '0'], getX() + i * w, getY(), w, getHeight());
		}
		batch.setColor(1, 1, 1, 1);
	}
}
