/*
 * Drives one rhino game stage, kept in static fields for all the tests, and checks the rules under
 * drawing: stepping through draw blocks and back, the random colour pick, hitting targets, saving
 * a finished drawing and passing animation-only blocks. The tests must run in @Order, each from
 * the state the last one left. The rewind in the first test brings the stage back to block 0,
 * which the last test relies on. The target and saving tests build their surfaces apart from any
 * stage and drive them by calling their listener and methods directly.
 */
package net.lanvivik.drawme;

import static harness.GdxHarness.call;
import static harness.GdxHarness.run;
import static net.lanvivik.drawme.Drive.field;
import static net.lanvivik.drawme.Drive.game;
import static net.lanvivik.drawme.Drive.nextAttachment;
import static net.lanvivik.drawme.Drive.tapActor;
import static net.lanvivik.drawme.Drive.waitStage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import harness.GdxHarness;
import net.lanvivik.drawme.actors.ActorAttachment;
import net.lanvivik.drawme.actors.SpineActor;
import net.lanvivik.drawme.stages.StageGame;
import net.lanvivik.drawme.stages.StageHead;
import net.lanvivik.drawme.tools.AnimalDrawBlock;
import net.lanvivik.drawme.tools.AnimalEntry;

/** The rules under drawing: stepping and rewinding, random colours, targets, the saved drawing. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RulesTest {
	static StageGame stage;
	/**
	 * at() waits for a surface other than this one, so it must be updated after each step.
	 */
	static ActorAttachment current;

	@BeforeAll
	static void start() {
		GdxHarness.start(new Game(new DesktopListener()), DesktopLauncher.config());
		waitStage(StageHead.class);
		// User data is set in the same run as setStage, so it is in place before the stage is
		// entered on a later frame.
		run(() -> {
			game().setUserData("animalName", "rhino");
			game().setUserData("gameId", 0);
			game().setStage(StageGame.class);
		});
		stage = waitStage(StageGame.class);
		current = nextAttachment(stage, null);
	}

	/** After a step: the block and slot drawn, and which slots are hidden (the one drawn and those to come). */
	private static void at(String stepSelect, String hidden) {
		// Waiting for the new surface first means step and select are read only once the step has
		// settled.
		current = nextAttachment(stage, current);
		assertEquals(stepSelect, field(stage, "step") + " " + field(stage, "select"));
		SpineActor rhino = field(stage, "spineActor");
		assertEquals(hidden, call(() -> {
			String h = "";
			// A slot counts as hidden when its alpha is exactly 0.
			for (String s : new String[] {"body", "head", "leg_front", "leg_back", "tail"}) {
				if (rhino.skeleton.findSlot(s).getColor().a == 0) h += " " + s;
			}
			return h.trim();
		}));
	}

	@Test
	@Order(1)
	void blocksAndSlotsStepAndRewind() {
		// The legs block draws two slots, so "2 0" is followed by "2 1" before block 3.
		String[][] steps = {{"0 0", "body head leg_front leg_back tail"}, {"1 0", "head leg_front leg_back tail"},
				{"2 0", "leg_front leg_back tail"}, {"2 1", "leg_back tail"}, {"3 0", "tail"}};
		// Row 0 is where start() left the stage, so four tast calls walk rows 1 to 4.
		for (int i = 1; i < steps.length; i++) {
			run(stage::tast);
			at(steps[i][0], steps[i][1]);
		}
		CheckBox back = field(stage, "che_pref");
		for (int i = steps.length - 2; i >= 0; i--) {
			tapActor(back);
			at(steps[i][0], steps[i][1]);
		}
		// Back at the first slot, the back box takes no touches.
		assertEquals(Touchable.disabled, back.getTouchable());
	}

	@Test
	@Order(2)
	void randomColourNeverRepeats() {
		String[] colors = field(stage, "colorKeys");
		int before = -1;
		for (int i = 0; i < 40; i++) {
			tapActor(stage.getRoot().findActor("random"));
			int id = stage.prefId;
			// Each index must differ from the one just before it, and the surface must take the
			// colour named at that index.
			assertTrue(id >= 0 && id < 8 && id != before, "colour " + id + " after " + before);
			assertEquals(Colors.get(colors[id]), call(() -> new Color(current.getColor())));
			before = id;
		}
		// The last check follows a named colour button rather than another random tap.
		tapActor(stage.getRoot().findActor("green"));
		tapActor(stage.getRoot().findActor("random"));
		assertNotEquals(4, stage.prefId);
	}

	/** A drawing surface for the zebra's body (800x444 shape, 8 targets), not on a stage, at 1/div size. */
	private static ActorAttachment zebraBody(int div) {
		return call(() -> {
			RegionAttachment region = new RegionAttachment("body");
			region.setRegion(new AtlasRegion(game().getTextureAtlas(R.spine.zebra).findRegion("body")));
			ActorAttachment a = new ActorAttachment(game().getPixmap("image/streak_purple.png"), field(stage, "eraser"), region);
			a.setName("zebra");
			a.setRegion("keep_spines/zebra/body.png", false);
			a.setSize(a.w / (float) div, a.h / (float) div);
			return a;
		});
	}

	/** Strokes at this pixel of the shape (y down). */
	private static void stroke(ActorAttachment a, int x, int y) {
		// y is flipped against h, and both axes are divided by sx and sy, to reach the point
		// drawPen takes.
		run(() -> a.drawPen((int) (x / a.sx), (int) ((a.h - y) / a.sy)));
	}

	@Test
	@Order(3)
	void targetsAreHitAndThresholdsReached() {
		// At its own size (no resize after setRegion) a stroke on a target hits it too.
		ActorAttachment own = zebraBody(1);
		stroke(own, own.balls.first().x, own.balls.first().y);
		assertEquals(7, own.balls.size);
		ActorAttachment a = zebraBody(2);
		int[] next = {0};
		a.nextListener = () -> next[0]++;
		// The surface is on no stage, so its first listener's touchUp is called directly.
		InputListener up = (InputListener) a.getListeners().first();
		assertEquals(8, a.balls.size);
		// (2, 2) lies outside every target, so all 8 stay.
		stroke(a, 2, 2);
		assertEquals(8, a.balls.size);
		// ballMax is 8 + 4: next comes below 6 targets left, the step on below 3.
		for (int left = 7; left >= 2; left--) {
			ActorAttachment.Ball b = a.balls.first();
			stroke(a, b.x, b.y);
			assertEquals(left, a.balls.size);
			run(() -> up.touchUp(null, 0, 0, 0, 0));
			// Each touch up below 6 left adds one call: the count is 1 at 5 left and 4 at 2 left.
			assertEquals(left < 6 ? 6 - left : 0, next[0]);
			// Only below 3 left, here at 2, has the surface started actions.
			assertEquals(left < 3, call(a::hasActions));
		}
	}

	@Test
	@Order(4)
	void transcriptionKeepsStrokesInsideTheShape() {
		ActorAttachment a = zebraBody(2);
		Pixmap shape = game().getAssetManager().get("keep_spines/zebra/body.png", Pixmap.class);
		int outline = 0;
		while (shape.getPixel(outline, 222) != 0xff00ffff) outline++;
		// Row 222 is the middle of the 444-high shape; edge copies outline so the lambdas get a
		// final value.
		int edge = outline;
		// The eraser wipes a stroke and brings the outline back.
		stroke(a, edge, 222);
		Pixmap bg = field(a, "bg");
		assertNotEquals(-2021095425, call(() -> bg.getPixel(edge, 222)));
		a.isEraser = true;
		stroke(a, edge, 222);
		assertEquals(-2021095425, call(() -> bg.getPixel(edge, 222)));
		a.isEraser = false;
		stroke(a, 172, 137);
		stroke(a, 2, 2);
		run(a::transcription);
		// What only drawing needed is released.
		assertTrue(((Pixmap) field(a, "shapewhite")).isDisposed());
		// A deleted texture reports handle 0.
		assertEquals(0, (int) call(() -> ((Texture) field(a, "texShape")).getTextureObjectHandle()));

		Pixmap out = call(() -> new Pixmap(Gdx.files.external(".prefs/keep_spines/zebra/body.png")));
		assertEquals(0, out.getPixel(2, 2));
		assertEquals(0xffffffff, out.getPixel(400, 222));
		int drawn = out.getPixel(172, 137);
		assertTrue(drawn != 0 && drawn != 0xffffffff, Integer.toHexString(drawn));
		// Ten pixels inside the erased edge, the saved drawing is still white.
		assertEquals(0xffffffff, out.getPixel(edge + 10, 222));
		assertTrue(game().save.getBoolean("isHaveUserData_zebra"));
	}

	@Test
	@Order(5)
	void animationOnlyBlocksStepOn() {
		// Before the legs: an animationOnly block with tail_wag, then one with no animation.
		AnimalEntry rhino = field(stage, "animalEntry");
		// Each insert goes at index 2, so tail_wag ends at 2, the other block at 3, and the legs
		// move from 2 to 4.
		run(() -> {
			for (String anim : new String[] {null, "tail_wag"}) {
				AnimalDrawBlock block = new AnimalDrawBlock();
				block.slotNames.add("eyes");
				block.animationOnly = true;
				block.animName = anim;
				block.color = "random";
				rhino.drawBlocklList.insert(2, block);
			}
		});
		run(stage::tast);
		at("1 0", "head leg_front leg_back tail");
		run(stage::tast);
		// One tast passes both animation-only blocks and lands on the legs, now block 4.
		at("4 0", "leg_front leg_back tail");
		run(stage::tast);
		at("4 1", "leg_back tail");
	}
}
