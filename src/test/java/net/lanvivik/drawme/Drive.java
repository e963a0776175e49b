package net.lanvivik.drawme;

import static harness.GdxHarness.call;
import static harness.GdxHarness.drag;
import static harness.GdxHarness.frames;
import static harness.GdxHarness.tap;
import static harness.GdxHarness.touch;
import static harness.GdxHarness.waitUntil;

import java.lang.reflect.Field;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

import net.lanvivik.drawme.actors.ActorAttachment;
import net.lanvivik.drawme.actors.SpineActor;
import net.lanvivik.drawme.stages.StageGame;
import var3d.net.center.VGame;

/** Steps the drawme tests share: the stage shown, finding and tapping actors, private state. */
final class Drive {
	private Drive() {
	}

	static VGame game() {
		return VGame.game;
	}

	/** Waits until this stage takes the input, and returns it. */
	static <T extends Stage> T waitStage(Class<T> type) {
		waitUntil(type.getSimpleName(), 20, () -> type.isInstance(Gdx.input.getInputProcessor()));
		return type.cast(call(() -> Gdx.input.getInputProcessor()));
	}

	/** The group's children of this type, in order (read on the thread that asks). */
	static <T> Array<T> actors(Group group, Class<T> type) {
		Array<T> found = new Array<>();
		for (Actor a : group.getChildren().toArray(Actor.class)) {
			if (type.isInstance(a)) found.add(type.cast(a));
		}
		return found;
	}

	/** Taps the actor's middle, or its part on the stage for one that stands over an edge. */
	static void tapActor(Actor actor) {
		Vector2 p = call(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		tap(actor.getStage(), Math.max(10, Math.min(p.x, actor.getStage().getWidth() - 10)), p.y);
	}

	/** A private field's value (read on the thread that asks). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (ReflectiveOperationException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	static boolean loaded(String path) {
		return call(() -> game().getAssetManager().isLoaded(path));
	}

	/** The animation the actor plays (read on the thread that asks). */
	static String anim(SpineActor actor) {
		TrackEntry e = actor.animationState.getCurrent(0);
		return e == null ? "" : e.getAnimation().getName();
	}

	/** Waits for the drawing surface of the next slot, placed and shown, other than this one. */
	static ActorAttachment nextAttachment(StageGame game, ActorAttachment before) {
		waitUntil("drawing surface", 20, () -> {
			ActorAttachment a = field(game, "actorAttachment");
			return a != null && a != before && a.isVisible() && a.hasParent() && !a.hasActions();
		});
		return field(game, "actorAttachment");
	}

	/** Draws one stroke through the centres of these targets (all of them when count is -1). */
	static void drawTargets(ActorAttachment a, int count) {
		Array<Vector2> points = call(() -> {
			Array<Vector2> p = new Array<>();
			for (ActorAttachment.Ball b : a.balls) {
				if (p.size == count) break;
				p.add(a.localToStageCoordinates(new Vector2(b.x / a.sx, a.getHeight() - b.y / a.sy)));
			}
			return p;
		});
		Stage stage = a.getStage();
		touch(stage, points.first().x, points.first().y, true);
		for (Vector2 p : points) {
			drag(stage, p.x, p.y);
			frames(1);
		}
		touch(stage, points.peek().x, points.peek().y, false);
		frames(2);
	}
}
