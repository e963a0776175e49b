/*
 * Replaces var3d's UI builder for this project (var3d is served by no registry): what VGame's
 * getImage, getButton, getCheckBox, getLabel and getScrollPane return, to set up one actor with
 * chained calls and show it.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class UI<T extends Actor> {
	private final VGame game;
	private final T actor;

	UI(VGame game, T actor) {
		this.game = game;
		this.actor = actor;
		game.self = actor;
	}

	public UI<T> setPosition(float x, float y) {
		actor.setPosition(x, y);
		return this;
	}

	public UI<T> setPosition(float x, float y, int align) {
		actor.setPosition(x, y, align);
		return this;
	}

	public UI<T> setSize(float width, float height) {
		actor.setSize(width, height);
		return this;
	}

	public UI<T> setColor(Color color) {
		actor.setColor(color);
		return this;
	}

	public UI<T> setOrigin(int align) {
		actor.setOrigin(align);
		return this;
	}

	/** Aligns a label's text inside it. */
	public UI<T> setAlignment(int align) {
		((Label) actor).setAlignment(align);
		return this;
	}

	/** The actor takes no touches. */
	public UI<T> touchOff() {
		actor.setTouchable(Touchable.disabled);
		return this;
	}

	/** Press feedback: the actor is shaded while pressed. */
	public UI<T> addClicAction() {
		actor.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				actor.setColor(.7f, .7f, .7f, actor.getColor().a);
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.setColor(1, 1, 1, actor.getColor().a);
			}
		});
		return this;
	}

	/** Adds the actor to the stage or dialog being made, else to the stage shown. */
	public T show() {
		return show(game.parent != null ? game.parent : game.stage.getRoot());
	}

	public T show(Stage stage) {
		return show(stage.getRoot());
	}

	private T show(Group group) {
		group.addActor(actor);
		game.pref = actor;
		return actor;
	}

	public T getActor() {
		return actor;
	}
}
