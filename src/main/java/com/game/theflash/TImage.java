package com.game.theflash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zenroro.doodle.Assets;
import com.zenroro.doodle.Settings;

/** An Image whose setters chain, and which can act as a button. */
public class TImage extends Image {
	public interface TClickListener {
		void onClicked(TImage image);
	}

	boolean sound = true;

	public TImage(TextureRegion region) {
		super(region);
	}

	public TImage(Texture texture) {
		super(texture);
	}

	public TImage(String internalPath) {
		this(new Texture(Gdx.files.internal(internalPath)));
	}

	/** A plain image of this colour over the whole stage. */
	public static TImage makeColorImage(Color color) {
		return new TImage(MyUtils.getColorPointTexture(Color.WHITE)).color(color).size(Settings.WIDTH, Settings.HEIGHT);
	}

	public TImage add(Stage stage) {
		stage.addActor(this);
		return this;
	}

	public TImage add(Group group) {
		group.addActor(this);
		return this;
	}

	public TImage pos(float x, float y) {
		setPosition(x, y);
		return this;
	}

	public TImage pos(float x, float y, int align) {
		setPosition(x, y, align);
		return this;
	}

	/**
	 * Makes this a button: pressed, it grows by a tenth around the origin that align gives (0 keeps
	 * its own origin) and plays the click sound; released over it, it calls the listener.
	 */
	public TImage isButton(TClickListener listener, int align) {
		if (align != 0) {
			setOrigin(align);
		}
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!super.touchDown(event, x, y, pointer, button)) {
					return false;
				}
				setScale(getScaleX() * 1.1f, getScaleY() * 1.1f);
				if (sound) {
					MyUtils.playSound(Assets.sound_btnDown);
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				setScale(getScaleX() / 1.1f, getScaleY() / 1.1f);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.onClicked(TImage.this);
			}
		});
		return this;
	}

	/** A button made after this plays no click sound. */
	public TImage disableSound() {
		sound = false;
		return this;
	}

	public TImage visiable(boolean visible) {
		setVisible(visible);
		return this;
	}

	public TImage origonCenter() {
		setOrigin(getWidth() / 2, getHeight() / 2);
		return this;
	}

	public TImage origon(int align) {
		setOrigin(align);
		return this;
	}

	/** Resizes by this factor (the picture is stretched to the new size). */
	public TImage sizeScale(float scale) {
		setSize(getWidth() * scale, getHeight() * scale);
		return this;
	}

	public TImage size(float width, float height) {
		setSize(width, height);
		return this;
	}

	public TImage scale(float scale) {
		setScale(scale);
		return this;
	}

	public TImage color(Color color) {
		setColor(color);
		return this;
	}

	public TImage alpha(float alpha) {
		getColor().a = alpha;
		return this;
	}

	public TImage name(String name) {
		setName(name);
		return this;
	}

	/** The image follows the finger while dragged. */
	public TImage drag() {
		addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				moveBy(x - getTouchDownX(), y - getTouchDownY());
			}
		});
		return this;
	}

	public TImage disableTouch() {
		setTouchable(Touchable.disabled);
		return this;
	}
}
