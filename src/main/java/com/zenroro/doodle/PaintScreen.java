/*
 * Lets the player colour one outline picture on a paint canvas and save the result. show() builds
 * the stage. It centres the outline on a white canvas-sized pixmap and pairs it with a paint
 * layer, either blank or reloaded from b<n>.png when opened from the album. A touch listener
 * stamps paint with the tool, size and colour picked through the palette and buttons. Those
 * choices live in the shared fields tool_index, size_index and color_index. Saving only sets
 * startShot; render() opens the dialog after drawing, so the screen capture sees that frame.
 * hide() disposes every resource, so each visit needs a new instance.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class PaintScreen implements Screen {
	/**
	 * Preview scale for each size_index; it runs in step with stoke_size and penPixmaps, which
	 * also have three entries.
	 */
	final float[] stokeScale = { 0.3f, 0.5f, 0.8f };
	/**
	 * Atlas region names for the tool indicators, indexed by tool_index. Tool 0 stamps with
	 * fillColor, tool 1 with a pen pixmap, and tool 2 calls setColor on touch-down only, ignoring
	 * drags.
	 */
	final String[] tool_name = { "brush", "crayon", "spray" };
	int image_index = 0;
	int size_index = 1;
	int tool_index = 0;
	/**
	 * Starting palette entry; it must stay below the 24 entries of Colors.
	 */
	int color_index = 4;
	MyStage stage;
	TImage stoke_image;
	ShaderProgram program;
	PaintImage paintImage;
	TransImage transimage;
	Image mode_image;
	Image mode_image2;
	Color currentColor;
	ArrayList<ColorActor> colorActors = new ArrayList<ColorActor>();
	/**
	 * Filled at the end of show() and disposed in dispose(), which expects all three slots to be
	 * loaded.
	 */
	Pixmap[] penPixmaps = new Pixmap[3];

	/**
	 * Draws the outline texture over the canvas through the screen's shader program; it takes no
	 * touches, so input reaches the canvas underneath.
	 */
	public class TransImage extends Actor {
		Texture mTexture;

		public TransImage(Texture texture) {
			mTexture = texture;
			setSize(mTexture.getWidth(), mTexture.getHeight());

		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);

			// The previous shader is restored after the draw so the actors drawn later use the
			// batch's normal shader.
			ShaderProgram p = batch.getShader();
			batch.setShader(program);
			batch.draw(mTexture, getX(), getY(), mTexture.getWidth(),
					mTexture.getHeight());
			batch.setShader(p);
		}

		public void dispose() {
			mTexture.dispose();
		}

	}

	/**
	 * Palette swatch that tints the color_bg region with its colour, then draws color_top untinted
	 * on top of it.
	 */
	public class ColorActor extends Actor {
		Color mColor;

		public ColorActor(Color color) {
			mColor = color;
			setSize(60, 60);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.setColor(mColor);
			batch.draw(getRegion("color_bg"), getX(), getY());
			// Resets the batch tint so the top layer and every later actor are not coloured by
			// this swatch.
			batch.setColor(Color.WHITE);
			batch.draw(getRegion("color_top"), getX(), getY());

		}
	}

	/**
	 * Brush diameters per size_index. A third of each, by integer division, is the spacing for gap
	 * filling during drags: 3, 6 and 10.
	 */
	final int[] stoke_size = { 10, 20, 30 };
	/**
	 * Palette as RGB triples in 0–255; the 24 rows match the 24 swatches created in show().
	 */
	final int[][] Colors = { { 114, 166, 81 }, { 47, 139, 40 },
			{ 254, 215, 00 }, { 235, 118, 13 }, { 243, 78, 76 },
			{ 255, 255, 255 }, { 0, 112, 184 }, { 181, 233, 60 },
			{ 252, 230, 119 }, { 244, 187, 106 }, { 246, 168, 158 },
			{ 229, 30, 37 }, { 107, 84, 68 }, { 224, 2, 139 },
			{ 177, 76, 230 }, { 144, 128, 198 }, { 177, 226, 248 },
			{ 128, 184, 241 }, { 164, 140, 96 }, { 238, 156, 208 },
			{ 157, 125, 195 }, { 138, 40, 146 }, { 110, 90, 152 },
			{ 54, 123, 154 } };

	public PaintScreen(int index) {
		this.image_index = index;
	}

	long workTs = 0;
	boolean fromAlbum = false;

	/**
	 * Album entry point: fromAlbum makes show() reload the saved paint layer, and the given
	 * timestamp is reused by AlbumStore.save instead of a new one.
	 */
	public PaintScreen(int index, long ts) {
		this.image_index = index;
		workTs = ts;
		fromAlbum = true;
	}

	@Override
	public void show() {
		MyGame.mHandler.showBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		new TImage(Assets.getTexture("main_bg")).add(stage);

		program = new ShaderProgram(Gdx.files.internal("vertex.glsl"),
				Gdx.files.internal("trans_fragment.glsl"));

		ShaderProgram.pedantic = false;
		if (!program.isCompiled()) {
			Gdx.app.error("compile error:", program.getLog());
		}
		String path = "images/abcl_" + MyUtils.getNumString(image_index + 1)
				+ ".png";

		Pixmap outline = new Pixmap(Gdx.files.internal(path));
		Pixmap pixmap = new Pixmap(AlbumStore.CANVAS_WIDTH, AlbumStore.CANVAS_HEIGHT, Pixmap.Format.RGBA8888);
		// Integer offsets centre the outline, e.g. an 800-wide canvas and a 600-wide outline give
		// offsetx 400 - 300 = 100.
		int offsetx = pixmap.getWidth() / 2 - outline.getWidth() / 2;
		int offsety = pixmap.getHeight() / 2 - outline.getHeight() / 2;
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		for (int i = offsetx; i < outline.getWidth() + offsetx; i++)
			for (int j = offsety; j < outline.getHeight() + offsety; j++) {
				// With blending off, each outline pixel, transparency included, replaces the white
				// pixel instead of being mixed with it.
				pixmap.setBlending(Pixmap.Blending.None);
				pixmap.drawPixel(i, j, outline.getPixel(i - offsetx, j - offsety));
			}

		outline.dispose();

		Pixmap savepixmap;

		// A blank white layer is used unless this is an album visit and a saved layer file for
		// this picture exists.
		if (!fromAlbum || !Gdx.files.local("b" + (image_index + 1) + ".png").exists()) {
			savepixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(),
					Pixmap.Format.RGBA8888);
			savepixmap.setColor(Color.WHITE);
			savepixmap.fill();
		} else {
			savepixmap = new Pixmap(Gdx.files.local("b" + (image_index + 1)
					+ ".png"));
		}

		paintImage = new PaintImage(pixmap, savepixmap);

		paintImage.setPosition(568 - pixmap.getWidth() / 2, 90);
		stage.addActor(paintImage);
		// The colour is read once at touch-down and reused for the whole drag; returning true is
		// what makes scene2d send touchDragged to this listener.
		paintImage.addListener(new InputListener() {

			Color color;
			float lastX, lastY;
			Vector2 drag = new Vector2();

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				lastX = x;
				lastY = y;
				color = getColor(color_index);
				if (tool_index == 0) {

					paintImage.fillColor((int) x, (int) y, color,
							stoke_size[size_index]);

				} else if (tool_index == 1) {

					paintImage.drawWithPaintTrans((int) x, (int) y, color,
							penPixmaps[size_index]);
				} else {
					paintImage.setColor((int) x, (int) y, color);
				}
				paintImage.flush();
				return true;

			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (tool_index < 2) {
					drag.set(x - lastX, y - lastY);
					int len = (int) drag.len();
					float angle = drag.angleRad();
					// fill the gap between the previous and current touch point
					while (len - (stoke_size[size_index] / 3) > 0) {
						len -= stoke_size[size_index] / 3;
						if (tool_index == 0)
							paintImage.fillColor(
									(int) (lastX + len * MathUtils.cos(angle)),
									(int) (lastY + len * MathUtils.sin(angle)),
									color, stoke_size[size_index]);

						else
							paintImage.drawWithPaintTrans((int) (lastX + len
									* MathUtils.cos(angle)), (int) (lastY + len
									* MathUtils.sin(angle)), color,
									penPixmaps[size_index]);
					}
					if (tool_index == 0)
						paintImage.fillColor((int) (x), (int) (y), color,
								stoke_size[size_index]);

					else
						paintImage.drawWithPaintTrans((int) (x), (int) (y),
								color, penPixmaps[size_index]);
					paintImage.flush();
					lastX = x;
					lastY = y;
				}
			}
		});

		// A second texture from the same outline file, drawn above the canvas; its own dispose()
		// frees it.
		transimage = new TransImage(new Texture("images/abcl_"
				+ MyUtils.getNumString(image_index + 1) + ".png"));
		transimage.setPosition(568 - pixmap.getWidth() / 2 + 400 - 275, 90);
		transimage.setTouchable(Touchable.disabled);
		stage.addActor(transimage);
		Image leftToolBg = new Image(getRegion("tool_bg"));
		leftToolBg.setY(90);
		stage.addActor(leftToolBg);
		Image rightToolBg = new Image(getRegion("tool_bg"));
		rightToolBg.setPosition(970, 90);
		stage.addActor(rightToolBg);
		// Columns are i / 6, and columns 2 and 3 are pushed 810 further right by i / 12. For
		// example i = 13 lands at x 13 + 160 + 810 = 983, y 98 + 69 = 167.
		for (int i = 0; i < 24; i++) {
			ColorActor actor = new ColorActor(getColor(i));
			actor.setPosition(13 + 80 * (i / 6) + (i / 12) * 810, 98
					+ (i % 6) * 69);
			colorActors.add(actor);
			stage.addActor(actor);
			// The click handler moves mode_image2 and tints stoke_image. Both are created later in
			// show(), before any click can arrive.
			final int index = i;
			actor.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					MyUtils.playSound(Assets.sound_btnDown);
					color_index = index;
					mode_image2.setPosition(
							colorActors.get(color_index).getX() + 7,
							colorActors.get(color_index).getY() + 7);
					stoke_image.setColor(getColor(index));
				}
			});
		}

		new TImage(getRegion("btn_size")).add(stage).pos(984, 520)
				.isButton(new TImage.TClickListener() {

					@Override
					public void onClicked(TImage image) {
						// Cycles 0, 1, 2, 0; size_index indexes stroke sizes, preview scales and
						// pen pixmaps alike.
						size_index = (++size_index) % 3;
						stoke_image.setScale(stokeScale[size_index]);
					}
				}, Align.center);

		new TImage(getRegion("btn_tool")).add(stage).pos(1064, 520)
				.isButton(new TImage.TClickListener() {

					@Override
					public void onClicked(TImage image) {
						// Cycles the tool and updates both indicators: the one on the tool button
						// and the one over the selected swatch.
						tool_index = (++tool_index) % 3;
						mode_image.setDrawable(new TextureRegionDrawable(
								getRegion(tool_name[tool_index])));
						mode_image2.setDrawable(new TextureRegionDrawable(
								getRegion(tool_name[tool_index])));
					}
				}, Align.center);

		new TImage(getRegion("btn_eraser")).add(stage).pos(985, 586)
				.isButton(new TImage.TClickListener() {

					@Override
					public void onClicked(TImage image) {
						paintImage.clearWithColor(Color.WHITE);
					}
				}, Align.center);

		new TImage(getRegion("btn_save")).add(stage).pos(1064, 586)
				.isButton(new TImage.TClickListener() {

					@Override
					public void onClicked(TImage image) {
						// Only flags the save; the dialog must wait until render() has drawn a
						// frame to capture.
						startShot = true;

					}
				}, Align.center);

		new TImage(getRegion("btn_back")).add(stage).pos(23, 520)
				.isButton(new TImage.TClickListener() {

					@Override
					public void onClicked(TImage image) {
						MyGame.mHandler.gamePause(2, 2);
						MyGame.mGame.setScreen(new SelectScreen(image_index));
					}
				}, Align.center);

		// Created after the palette so it can take the starting colour; it scales with size_index
		// as the brush preview over the size button.
		stoke_image = new TImage(getRegion("color_bg")).add(stage)
				.origonCenter().pos(984, 520).disableTouch()
				.scale(stokeScale[size_index]).color(getColor(color_index));
		mode_image = new Image(getRegion(tool_name[tool_index]));
		mode_image.setPosition(1071, 527);
		mode_image.setTouchable(Touchable.disabled);
		// Placed 7 units inside the selected swatch; palette clicks move it the same way.
		mode_image2 = new Image(getRegion(tool_name[tool_index]));
		mode_image2.setPosition(colorActors.get(color_index).getX() + 7,
				colorActors.get(color_index).getY() + 7);
		mode_image2.setTouchable(Touchable.disabled);
		stage.addActor(mode_image);
		stage.addActor(mode_image2);

		penPixmaps[0] = new Pixmap(Gdx.files.internal("images/dotcrayon20.png"));
		penPixmaps[1] = new Pixmap(Gdx.files.internal("images/dotcrayon40.png"));
		penPixmaps[2] = new Pixmap(Gdx.files.internal("images/dotcrayon60.png"));
	}

	boolean startShot = false;

	private Color getColor(int index) {
		return MyUtils.getColor(Colors[index][0], Colors[index][1],
				Colors[index][2]);
	}

	public void render(float delta) {
		stage.act();

		stage.draw();

		// the save dialog grabs the screen after the frame has been drawn
		if (startShot) {
			// Cleared first so each button press opens exactly one dialog.
			startShot = false;
			showSaveDialog();
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {
		// Everything is disposed on hide, so leaving this screen means making a new PaintScreen to
		// come back.
		this.dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
		program.dispose();
		paintImage.dispose();
		transimage.dispose();
		for (Pixmap penPixmap : penPixmaps)
			penPixmap.dispose();
	}

	public TextureRegion getRegion(String name) {
		return Assets.mainAtlas.findRegion(name);
	}

	private void showSaveDialog() {
		MyGame.mHandler.gamePause(2, 2);
		final Group saveDialog = new Group();
		saveDialog.addActor(PopWindows.getZhezhao());
		final Group contentGroup = new Group();
		Image img = new TImage(PopWindows.getRegion("success_bg"))
				.add(contentGroup);
		contentGroup.setSize(img.getWidth(), img.getHeight());
		MyUtils.setCenterOrigin(contentGroup);
		contentGroup.setPosition(568 - contentGroup.getWidth() / 2, 100);

		contentGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
				Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
				Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)));
		saveDialog.addActor(contentGroup);
		TImage textImage = new TImage(PopWindows.getRegion("word_save")).pos(
				256, 372);
		textImage.add(contentGroup);

		// Grabs the drawn canvas area from the screen for the thumbnail and the dialog preview, so
		// it must run after stage.draw().
		final Pixmap scPixmap = MyUtils.getScreenPixmap(168, 90, AlbumStore.CANVAS_WIDTH, AlbumStore.CANVAS_HEIGHT);

		final Pixmap p = paintImage.getPixmap();

		// This layer file is what show() reloads when the picture is opened from the album.
		PixmapIO.writePNG(Gdx.files.local("b" + (image_index + 1) + ".png"), p);

		// drawPixmap with different source and target sizes stretches the capture down to
		// thumbnail size.
		Pixmap sPixmap = new Pixmap(AlbumStore.THUMB_WIDTH, AlbumStore.THUMB_HEIGHT, Pixmap.Format.RGBA8888);
		sPixmap.drawPixmap(scPixmap, 0, 0, scPixmap.getWidth(),
				scPixmap.getHeight(), 0, 0, sPixmap.getWidth(),
				sPixmap.getHeight());
		// The old thumbnail texture is disposed before replacement so its GPU memory is released.
		if (Assets.thumbTextures[image_index] != null) {
			Assets.thumbTextures[image_index].dispose();
			Assets.thumbTextures[image_index] = null;
		}
		Assets.thumbTextures[image_index] = new Texture(sPixmap);

		PixmapIO.writePNG(Gdx.files.local("s" + (image_index + 1) + ".png"),
				sPixmap);
		// The timestamp is set on the first save only, so later saves of this visit pass the same
		// one.
		if (workTs == 0)
			workTs = TimeUtils.millis();
		AlbumStore.save(image_index, workTs, p, sPixmap);
		sPixmap.dispose();

		// The capture and its texture live until the player picks a button; both handlers dispose
		// them.
		Texture texture = new Texture(scPixmap);
		new TImage(texture).add(contentGroup).size(353, 242)
				.pos(177, 108);

		new TImage(PopWindows.getRegion("btn_menu")).add(contentGroup)
				.pos(140, 15).isButton(new TImage.TClickListener() {

					@Override
					public void onClicked(TImage image) {
						saveDialog.remove();
						scPixmap.dispose();
						texture.dispose();
						MyGame.mGame.setScreen(new SelectScreen(image_index));
					}
				}, Align.center);

		new TImage(PopWindows.getRegion("btn_resume")).add(contentGroup)
				.pos(385, 15).isButton(new TImage.TClickListener() {

					@Override
					public void onClicked(TImage image) {
						saveDialog.remove();
						scPixmap.dispose();
						texture.dispose();

					}
				}, Align.center);

		stage.addActor(saveDialog);
	}
}
