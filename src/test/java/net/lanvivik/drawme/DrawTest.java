/*
 * Drives the drawme game through a real window, the way a user would, to draw the rhino, then act
 * with the finished animal, then reopen it. The three tests run in @Order order and share the
 * static stage set by openRhino in the first test. The second test continues from the block the
 * first test left selected, and the third reuses the game stage built in the first. Input goes
 * through the harness as taps, drags and arrow keys. Checks read fields and animations through
 * Drive on the render thread.
 */
package net.lanvivik.drawme;

import static harness.GdxHarness.call;
import static harness.GdxHarness.drag;
import static harness.GdxHarness.frames;
import static harness.GdxHarness.key;
import static harness.GdxHarness.run;
import static harness.GdxHarness.touch;
import static harness.GdxHarness.waitUntil;
import static net.lanvivik.drawme.Drive.actors;
import static net.lanvivik.drawme.Drive.anim;
import static net.lanvivik.drawme.Drive.drawTargets;
import static net.lanvivik.drawme.Drive.field;
import static net.lanvivik.drawme.Drive.game;
import static net.lanvivik.drawme.Drive.nextAttachment;
import static net.lanvivik.drawme.Drive.tapActor;
import static net.lanvivik.drawme.Drive.waitStage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import harness.GdxHarness;
import net.lanvivik.drawme.actors.ActorAttachment;
import net.lanvivik.drawme.actors.SpineActor;
import net.lanvivik.drawme.dialogs.DialogModel;
import net.lanvivik.drawme.stages.StageGame;
import net.lanvivik.drawme.stages.StageHead;
import net.lanvivik.drawme.stages.StageMenu;

/** Jobs 4, 5 and 6 of drawme: drawing the rhino, the finished animal, and opening it again. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DrawTest {
	/**
	 * Set only by openRhino in test 1; tests 2 and 3 read it, so they cannot run alone.
	 */
	static StageGame stage;

	@BeforeAll
	static void start() {
		GdxHarness.start(new Game(new DesktopListener()), DesktopLauncher.config());
	}

	/** Opens the rhino (pack 1, first animal) from the head stage. */
	private static void openRhino() {
		// The head stage's scroll pane holds a table of pack tables. The first cell of the first
		// table is pack 1.
		StageHead head = waitStage(StageHead.class);
		Table table = (Table) actors(head.getRoot(), ScrollPane.class).first().getActor();
		tapActor(((Table) table.getChildren().first()).getChildren().first());
		StageMenu menu = waitStage(StageMenu.class);
		tapActor(actors(menu.getRoot(), SpineActor.class).first());
		stage = waitStage(StageGame.class);
	}

	private static Color penColor(ActorAttachment a) {
		// The pen colour is copied on the render thread, so a later change to it cannot alter the
		// value being compared.
		return call(() -> new Color(a.getColor()));
	}

	@Test
	@Order(1)
	void drawingGoesSlotBySlot() {
		openRhino();
		ActorAttachment body = nextAttachment(stage, null);
		SpineActor rhino = field(stage, "spineActor");
		// While drawing, the rhino is scaled up and its body slot is hidden with alpha 0.
		assertTrue(call(() -> rhino.getScaleX() > 1 && rhino.skeleton.findSlot("body").getColor().a == 0));
		assertEquals(Colors.get("pink"), penColor(body));
		CheckBox next = field(stage, "che_next");
		// The next arrow stays disabled until the body's targets have been drawn.
		assertEquals(Touchable.disabled, next.getTouchable());
		drawTargets(body, -1);
		assertEquals(Touchable.enabled, next.getTouchable());
		tapActor(next);
		ActorAttachment head = nextAttachment(stage, body);
		// Moving past the body saves its drawing to external storage, marks that the rhino has
		// user data and loads the rhino's final action sound.
		assertTrue(Gdx.files.external(".prefs/keep_spines/rhino/body.png").exists());
		assertTrue(game().save.getBoolean("isHaveUserData_rhino"));
		assertTrue(Drive.loaded("sounds/final_action/rhino_head_shake.mp3"));
		assertEquals(Colors.get("yellow"), penColor(head));

		// The colour buttons, random (another colour) and the eraser change the pen.
		tapActor(stage.getRoot().findActor("green"));
		assertEquals(Colors.get("green"), penColor(head));
		tapActor(stage.getRoot().findActor("random"));
		// Random must pick a colour other than the current green, taken from the Colors table.
		assertNotEquals(Colors.get("green"), penColor(head));
		assertTrue(Colors.getColors().containsValue(penColor(head), false));
		tapActor(field(stage, "img_rubber"));
		assertTrue(head.isEraser);

		// Back returns to the body, Right skips to the head again, then to the legs.
		tapActor(field(stage, "che_pref"));
		ActorAttachment again = nextAttachment(stage, head);
		// Back returns to step 0, the body.
		assertEquals(0, (int) field(stage, "step"));
		key(Keys.RIGHT);
		ActorAttachment head2 = nextAttachment(stage, again);
		key(Keys.RIGHT);
		// The legs block names no colour: it draws in one that setPenColor chose.
		ActorAttachment legFront = nextAttachment(stage, head2);
		assertTrue(Colors.getColors().containsValue(penColor(legFront), false));
		drawTargets(legFront, 1);
		key(Keys.RIGHT);
		nextAttachment(stage, legFront);
		// After the two legs, step is 2 and select is 1.
		assertEquals(2, (int) field(stage, "step"));
		assertEquals(1, (int) field(stage, "select"));
	}

	@Test
	@Order(2)
	void finishedAnimalActsAndWalks() {
		// The current attachment left by test 1 is the back leg.
		ActorAttachment legBack = field(stage, "actorAttachment");
		key(Keys.RIGHT);
		nextAttachment(stage, legBack);
		key(Keys.RIGHT);
		// The eyes block only plays tail_wag; then the whole animal plays a final action.
		SpineActor rhino = field(stage, "spineActor");
		waitUntil("final action", 10, () -> anim(rhino).startsWith("final_action_"));
		Image cube = field(stage, "img_cube"), rhombus = field(stage, "img_rhombus"), star = field(stage, "img_star");
		// The star must have faded in fully, to alpha 1, before the buttons can be tapped.
		waitUntil("buttons", 10, () -> star.isVisible() && star.getColor().a == 1 && cube.isVisible() && rhombus.isVisible());
		assertEquals("final_idle", call(() -> anim(rhino)));
		tapActor(star);
		assertEquals("final_action_1", call(() -> anim(rhino)));
		waitUntil("idle after the action", 10, () -> anim(rhino).equals("final_idle"));

		// The rhino walks to a touch, facing it, and idles when released.
		float y = call(() -> rhino.getY(1));
		touch(stage, 100, y, true);
		assertEquals("final_walk", call(() -> anim(rhino)));
		// The touch at x 100 lies to its left, so the rhino faces left with a negative scale.
		assertTrue(call(() -> rhino.getScaleX() < 0));
		drag(stage, 1200, y);
		// Dragging past it to x 1200 turns it right, with a move action running.
		assertTrue(call(() -> rhino.getScaleX() > 0 && rhino.hasActions()));
		touch(stage, 1200, y, false);
		assertEquals("final_idle", call(() -> anim(rhino)));
	}

	@Test
	@Order(3)
	void reopenedAnimalPlaysOrDrawsAnew() {
		tapActor(field(stage, "img_back"));
		StageMenu menu = waitStage(StageMenu.class);
		tapActor(actors(menu.getRoot(), SpineActor.class).first());
		// Since the rhino has user data, tapping it in the menu opens a choice dialog.
		waitUntil("dialog", 5, () -> actors(stage.getRoot(), DialogModel.class).size == 1);
		DialogModel dialog = actors(stage.getRoot(), DialogModel.class).first();
		waitUntil("dialog shown", 5, () -> dialog.getScaleX() == 1);
		// The dialog holds the user: the next arrow beside it, enabled as on a fresh start, starts
		// no block.
		CheckBox next = field(stage, "che_next");
		int step = field(stage, "step"), select = field(stage, "select");
		// The arrow is enabled by hand, as on a fresh start, to check that the dialog blocks it
		// anyway.
		run(() -> next.setTouchable(Touchable.enabled));
		tapActor(next);
		frames(5);
		assertTrue(dialog.hasParent());
		assertEquals(Touchable.enabled, next.getTouchable());
		assertEquals(step, (int) field(stage, "step"));
		assertEquals(select, (int) field(stage, "select"));
		// Play: the rhino in its own drawing, finished.
		tapActor(actors(dialog, Image.class).get(2));
		SpineActor rhino = field(stage, "spineActor");
		waitUntil("final action", 5, () -> anim(rhino).startsWith("final_action_"));
		// Play uses a texture built from the user's drawing, not the one in the rhino's atlas.
		assertNotSame(call(() -> game().getTextureAtlas(R.spine.rhino).getTextures().first()),
				call(() -> ((RegionAttachment) rhino.skeleton.findSlot("body").getAttachment()).getRegion().getTexture()));

		tapActor(field(stage, "img_back"));
		waitStage(StageMenu.class);
		// The menu stage object from the first return is tapped again, and the same dialog object
		// is waited on to regain a parent.
		tapActor(actors(menu.getRoot(), SpineActor.class).first());
		waitUntil("dialog", 5, () -> dialog.hasParent() && dialog.getScaleX() == 1);
		// Draw: drawing starts anew at the first block.
		tapActor(actors(dialog, Image.class).get(1));
		ActorAttachment body = nextAttachment(stage, null);
		assertEquals(0, (int) field(stage, "step"));
		// Drawing restarts at step 0 with the body's pink pen.
		assertEquals(Colors.get("pink"), penColor(body));
	}
}
