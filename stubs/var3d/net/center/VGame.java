/*
 * Replaces var3d's VGame for this project (var3d is served by no registry): the game root. It
 * keeps the stages (each made once), the dialogs, the assets (libGDX's AssetManager), the saved
 * settings (libGDX Preferences), music and sounds, and makes the actors the stages show.
 * setSize, setFont and the constructor touch nothing of libGDX, so a game may call them before
 * libGDX has started.
 */
package var3d.net.center;

import java.util.HashMap;
import java.util.HashSet;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import var3d.net.center.freefont.FreeBitmapFont;
import var3d.net.center.freefont.FreePaint;

public abstract class VGame implements ApplicationListener {
	/** The game that runs. */
	public static VGame game;
	public final VListener var3dListener;
	/** Saved settings and flags. */
	public Preferences save;
	/** Filter for textures the game makes. */
	public TextureFilter filter = TextureFilter.Linear;

	float width = 480, height = 800;
	/** Where a builder's show() puts its actor while a stage or dialog is made; else the stage shown. */
	Group parent;
	/** The actor of the last builder made, and the last actor shown. */
	Actor self, pref;
	VStage stage;

	private AssetManager assets;
	private final HashMap<String, FreePaint> paints = new HashMap<String, FreePaint>();
	private final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();
	private final HashMap<Class<?>, VStage> stages = new HashMap<Class<?>, VStage>();
	private final HashMap<Class<?>, VDialog> dialogs = new HashMap<Class<?>, VDialog>();
	private final HashSet<VStage> inited = new HashSet<VStage>();
	private final HashMap<String, Object> userData = new HashMap<String, Object>();
	private VStage stageLoad, next;
	private VDialog dialog;
	/** Lies over the whole stage, just behind an open dialog, and takes every touch that misses it. */
	private final Actor shield = new Actor();
	private Music music;
	private String musicPath;
	private Texture white;

	public VGame(VListener listener) {
		game = this;
		var3dListener = listener;
		shield.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				event.stop();
				return true;
			}
		});
	}

	/** Runs once, when libGDX has started. */
	public abstract void init();

	/** The virtual size of every stage. */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** Names a font for getLabel(text, name). */
	public void setFont(String name, FreePaint paint) {
		paints.put(name, paint);
	}

	@Override
	public void create() {
		assets = new AssetManager();
		save = Gdx.app.getPreferences(getClass().getName());
		init();
	}

	/** The stage shown, acted with the loading progress (0..1), while assets load. */
	public void setStageLoad(Class<? extends VStage> type) {
		stageLoad = make(type);
	}

	/**
	 * Shows this stage, made once; while the AssetManager still loads (what stage constructors
	 * queue with loadAll), the load stage is shown first.
	 */
	public void setStage(Class<? extends VStage> type) {
		next = make(type);
	}

	private VStage make(Class<? extends VStage> type) {
		VStage made = stages.get(type);
		if (made == null) {
			try {
				parent = null;
				made = type.getConstructor(VGame.class).newInstance(this);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("cannot make " + type, e);
			}
			stages.put(type, made);
			made.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		}
		return made;
	}

	private void enter(VStage entered) {
		next = null;
		stage = entered;
		if (inited.add(entered)) {
			parent = entered.getRoot();
			entered.init();
			parent = null;
		}
		entered.reStart();
		entered.show();
		entered.start();
		Gdx.input.setInputProcessor(entered);
	}

	@SuppressWarnings("unchecked")
	public <T extends VStage> T getStage(Class<T> type) {
		return (T) stages.get(type);
	}

	/**
	 * Lays the dialog (made once, init once) centred over the current stage and shows it; nothing
	 * behind it takes a touch until it goes.
	 */
	public void showDialog(Class<? extends VDialog> type) {
		VDialog made = dialogs.get(type);
		if (made == null) {
			try {
				made = type.getConstructor(VGame.class).newInstance(this);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("cannot make " + type, e);
			}
			dialogs.put(type, made);
			parent = made;
			made.init();
			parent = null;
		}
		dialog = made;
		made.clearActions();
		made.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
		shield.setSize(stage.getWidth(), stage.getHeight());
		stage.addActor(shield);
		stage.addActor(made);
		made.show();
		made.addAction(made.showAction());
	}

	/** Takes the open dialog away, and the shield behind it. */
	public void removeDialog() {
		shield.remove();
		if (dialog != null) {
			dialog.clearActions();
			dialog.addAction(dialog.hideAction());
			dialog = null;
		}
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (next != null) {
			boolean loaded = assets.update();
			if (stageLoad != null && (!loaded || stage == null)) {
				stageLoad.act(assets.getProgress());
				stageLoad.draw();
			}
			if (!loaded) return;
			enter(next);
		}
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		for (VStage made : stages.values()) {
			made.getViewport().update(width, height, true);
		}
		if (stage != null) stage.changing(width, height);
	}

	@Override
	public void pause() {
		if (stage != null) stage.pause();
	}

	@Override
	public void resume() {
		if (stage != null) stage.resume();
	}

	@Override
	public void dispose() {
		if (music != null) music.stop();
		for (VStage made : stages.values()) {
			made.dispose();
		}
		assets.dispose();
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public boolean isMusic() {
		return save.getBoolean("isMusic", true);
	}

	/** Switching music off stops it. */
	public void setIsMusic(boolean on) {
		save.putBoolean("isMusic", on);
		save.flush();
		if (!on && music != null) music.stop();
	}

	public boolean isSound() {
		return save.getBoolean("isSound", true);
	}

	public void setIsSound(boolean on) {
		save.putBoolean("isSound", on);
		save.flush();
	}

	/** Loops this track, the only one, while music is on. */
	public void playMusic(String path) {
		if (music != null && !path.equals(musicPath)) music.stop();
		musicPath = path;
		music = get(path, Music.class);
		music.setLooping(true);
		if (isMusic() && !music.isPlaying()) music.play();
	}

	public void playSound(String path) {
		if (isSound()) get(path, Sound.class).play();
	}

	public void playSoundLoop(String path) {
		if (isSound()) get(path, Sound.class).loop();
	}

	public void stopSound(String path) {
		if (assets.isLoaded(path, Sound.class)) assets.get(path, Sound.class).stop();
	}

	/** Queues assets for loading; the load stage is shown until they are loaded. */
	public void loadAll(Class<?> type, String... paths) {
		for (String path : paths) {
			assets.load(path, type);
		}
	}

	public AssetManager getAssetManager() {
		return assets;
	}

	/** The asset, loaded on first use. */
	private <T> T get(String path, Class<T> type) {
		if (!assets.isLoaded(path, type)) {
			assets.load(path, type);
			assets.finishLoadingAsset(path);
		}
		return assets.get(path, type);
	}

	public TextureAtlas getTextureAtlas(String path) {
		return get(path, TextureAtlas.class);
	}

	public Pixmap getPixmap(String path) {
		return get(path, Pixmap.class);
	}

	Texture getTexture(String path) {
		Texture texture = get(path, Texture.class);
		texture.setFilter(filter, filter);
		return texture;
	}

	/** One white pixel, for plain colours. */
	Texture getWhite() {
		if (white == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			white = new Texture(pixmap);
			pixmap.dispose();
		}
		return white;
	}

	public float getCenterX() {
		return width / 2;
	}

	/** Runs this on the render thread after so many seconds. */
	public void delayRun(float seconds, final Runnable runnable) {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				runnable.run();
			}
		}, seconds);
	}

	public UI<Image> getImage(String path) {
		return new UI<Image>(this, new Image(getTexture(path)));
	}

	/** A button that takes child actors, such as labels. */
	public UI<Button> getButton(String path) {
		return new UI<Button>(this, new Button(new TextureRegionDrawable(getTexture(path))));
	}

	/** Shows the first image when checked, the second when not. */
	public UI<CheckBox> getCheckBox(String onPath, String offPath) {
		CheckBoxStyle style = new CheckBoxStyle(new TextureRegionDrawable(getTexture(offPath)),
				new TextureRegionDrawable(getTexture(onPath)), getFont(null), Color.WHITE);
		return new UI<CheckBox>(this, new CheckBox("", style));
	}

	public UI<VLabel> getLabel(String text) {
		return getLabel(text, null);
	}

	/** A label in the font named by setFont (size 40 of the default font when null). */
	public UI<VLabel> getLabel(String text, String fontName) {
		return new UI<VLabel>(this, new VLabel(text, new LabelStyle(getFont(fontName), Color.WHITE)));
	}

	private BitmapFont getFont(String name) {
		BitmapFont font = fonts.get(name);
		if (font == null) {
			font = new FreeBitmapFont(name == null ? new FreePaint(40) : paints.get(name));
			fonts.put(name, font);
		}
		return font;
	}

	/** Scrolls the actor, over a background of this colour. */
	public UI<ScrollPane> getScrollPane(Actor actor, Color color) {
		ScrollPaneStyle style = new ScrollPaneStyle();
		style.background = new TextureRegionDrawable(getWhite()).tint(color);
		return new UI<ScrollPane>(this, new ScrollPane(actor, style));
	}
}
