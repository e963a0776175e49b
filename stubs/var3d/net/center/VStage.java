/*
 * Replaces var3d's VStage for this project (var3d is served by no registry): a Stage of the
 * game's virtual size (VGame.setSize), stretched over the window, with backgrounds drawn behind
 * its actors. VGame makes each stage once and calls its hooks (see VGame.setStage); back() is
 * called on the Back key, which on desktop is Escape.
 */
package var3d.net.center;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public abstract class VStage extends Stage {
	public final VGame game;
	/** The backgrounds, drawn in this order behind every actor. */
	public final Array<Actor> bgList = new Array<Actor>();

	public VStage(VGame game) {
		super(new StretchViewport(game.width, game.height));
		this.game = game;
	}

	/** The flag changes nothing here. */
	public VStage(VGame game, boolean flag) {
		this(game);
	}

	public abstract void init();

	public abstract void show();

	public abstract void pause();

	public abstract void reStart();

	public abstract void resume();

	public abstract void start();

	public abstract void back();

	public abstract void changing(float width, float height);

	/** An image, stretched over the whole stage. */
	public void setBackground(String path) {
		addBackground(new Image(game.getTexture(path)));
	}

	public void setBackground(Color color) {
		Image image = new Image(game.getWhite());
		image.setColor(color);
		addBackground(image);
	}

	private void addBackground(Image image) {
		image.setSize(getWidth(), getHeight());
		bgList.add(image);
	}

	public float getRateX(float rate) {
		return getWidth() * rate;
	}

	public float getRateY(float rate) {
		return getHeight() * rate;
	}

	/** The actor of the builder being made. */
	public Actor self() {
		return game.self;
	}

	/** The actor shown just before it. */
	public Actor pref() {
		return game.pref;
	}

	@Override
	public void draw() {
		getViewport().apply();
		Batch batch = getBatch();
		batch.setProjectionMatrix(getCamera().combined);
		batch.begin();
		for (Actor bg : bgList) {
			bg.draw(batch, 1);
		}
		batch.end();
		super.draw();
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			back();
		}
		return super.keyDown(keycode);
	}
}
