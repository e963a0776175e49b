package com.game.theflash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zenroro.doodle.Assets;
import com.zenroro.doodle.Settings;

public class MyUtils {
	/** A colour from 0..255 channels, opaque. */
	public static Color getColor(int r, int g, int b) {
		return new Color(r / 255f, g / 255f, b / 255f, 1);
	}

	/** Plays the sound of this name while sound is on; an unknown name plays nothing. */
	public static void playSound(String name) {
		playSound(Assets.getSound(name));
	}

	public static void playSound(Sound sound) {
		if (sound != null && Settings.getSound()) {
			sound.play();
		}
	}

	/** The button shows whether music is on; a tap turns it off or on, stopping or starting it. */
	public static void initMusicBtn(CheckButton button, Music music) {
		button.setChecked(Settings.getMusic());
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Settings.setMusic(!Settings.getMusic());
				button.setChecked(Settings.getMusic());
				if (Settings.getMusic()) {
					playBgMusic(music);
				} else {
					music.stop();
				}
			}
		});
	}

	/** Loops the music while music is on. */
	public static void playBgMusic(Music music) {
		if (Settings.getMusic()) {
			music.setLooping(true);
			music.play();
		}
	}

	/** Reads this area of the stage from the back buffer, upright and opaque. */
	public static Pixmap getScreenPixmap(int x, int y, int w, int h) {
		float sx = Gdx.graphics.getBackBufferWidth() / (float) Settings.WIDTH;
		float sy = Gdx.graphics.getBackBufferHeight() / (float) Settings.HEIGHT;
		int gw = Math.round(w * sx), gh = Math.round(h * sy);
		byte[] pixels = ScreenUtils.getFrameBufferPixels(Math.round(x * sx), Math.round(y * sy), gw, gh, true);
		for (int i = 3; i < pixels.length; i += 4) {
			pixels[i] = (byte) 255;
		}
		Pixmap grab = new Pixmap(gw, gh, Pixmap.Format.RGBA8888);
		grab.getPixels().put(pixels).position(0);
		if (gw == w && gh == h) {
			return grab;
		}
		Pixmap result = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		result.drawPixmap(grab, 0, 0, gw, gh, 0, 0, w, h);
		grab.dispose();
		return result;
	}

	/** Two digits at least: 1 gives "01". */
	public static String getNumString(int i) {
		return (i < 10 ? "0" : "") + i;
	}

	public static void setCenterOrigin(Actor actor) {
		actor.setOrigin(Align.center);
	}

	/** Centres the actor on the stage. */
	public static void setScreenCenter(Actor actor) {
		actor.setPosition(Settings.WIDTH / 2f, Settings.HEIGHT / 2f, Align.center);
	}

	/** A one-pixel texture of this colour. */
	public static Texture getColorPointTexture(Color color) {
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fill();
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}

	/** A drawable of this colour, width x height by default. */
	public static TextureRegionDrawable getRectColorDrawable(int width, int height, Color color) {
		TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(getColorPointTexture(color)));
		drawable.setMinSize(width, height);
		return drawable;
	}

	public static Texture getTexture(String internalPath) {
		return new Texture(Gdx.files.internal(internalPath));
	}

	/** Cuts a strip into this many pieces of equal width, left to right. */
	public static TextureRegion[] getSplitTextureRegions(TextureRegion region, int count) {
		return region.split(region.getRegionWidth() / count, region.getRegionHeight())[0];
	}

	public static float getDistance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}
}
