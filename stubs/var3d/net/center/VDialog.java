/*
 * Replaces var3d's VDialog for this project (var3d is served by no registry): a group that
 * VGame.showDialog lays centred over the current stage; it is made once, init() runs once and
 * show() each time it opens.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public abstract class VDialog extends Group {
	/** How the dialog comes and goes. */
	public enum ActionType {
		/** Grows from nothing to full size, and shrinks back when it goes. */
		POPUP
	}

	public final VGame game;
	ActionType showType, hideType;

	public VDialog(VGame game) {
		this.game = game;
	}

	public abstract void init();

	public abstract void show();

	public abstract void reStart();

	public abstract void pause();

	public abstract void resume();

	public abstract void start();

	/** The image as background; the dialog takes its size. */
	public void setBackground(String path) {
		Texture texture = game.getTexture(path);
		setBackground(new Image(texture), texture.getWidth(), texture.getHeight());
	}

	/** The image stretched as a nine-patch, its corners border pixels wide. */
	public void setBackground(String path, float width, float height, int border) {
		setBackground(new Image(new NinePatch(game.getTexture(path), border, border, border, border)), width, height);
	}

	private void setBackground(Image image, float width, float height) {
		image.setSize(width, height);
		addActorAt(0, image);
		setSize(width, height);
		setOrigin(Align.center);
	}

	public void setShowActions(ActionType type) {
		showType = type;
	}

	public void setHideActions(ActionType type) {
		hideType = type;
	}

	Action showAction() {
		setScale(showType == null ? 1 : 0);
		return Actions.scaleTo(1, 1, showType == null ? 0 : .3f);
	}

	Action hideAction() {
		return Actions.sequence(Actions.scaleTo(0, 0, hideType == null ? 0 : .2f), Actions.removeActor());
	}
}
