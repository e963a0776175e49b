/*
 * Runs the game from start-up through the loading stage, the head and its packs, a pack's animal
 * menu, the sum dialog and the settings stage, then quits it with Escape. All tests share one
 * running game and must run in @Order. Most of them wait for the stage the last one left, and the
 * settings test leaves sound switched off. VGame makes each stage and dialog once, so actors found
 * on one visit are the same objects on the next.
 */
package net.lanvivik.drawme;

import static harness.GdxHarness.call;
import static harness.GdxHarness.isDisposed;
import static harness.GdxHarness.run;
import static harness.GdxHarness.sleep;
import static harness.GdxHarness.waitUntil;
import static net.lanvivik.drawme.Drive.actors;
import static net.lanvivik.drawme.Drive.anim;
import static net.lanvivik.drawme.Drive.game;
import static net.lanvivik.drawme.Drive.loaded;
import static net.lanvivik.drawme.Drive.tapActor;
import static net.lanvivik.drawme.Drive.waitStage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import harness.GdxHarness;
import net.lanvivik.drawme.actors.SpineActor;
import net.lanvivik.drawme.dialogs.DialogCalculation;
import net.lanvivik.drawme.stages.StageGame;
import net.lanvivik.drawme.stages.StageHead;
import net.lanvivik.drawme.stages.StageLoad;
import net.lanvivik.drawme.stages.StageMenu;
import net.lanvivik.drawme.stages.StageSetting;
import var3d.net.center.VLabel;

/** Jobs 1, 2, 3 and 7 of drawme: start, head, pack, the sum dialog and the settings; Escape quits. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
	@BeforeAll
	static void start() {
		GdxHarness.start(new Game(new DesktopListener()), DesktopLauncher.config());
	}

	private static Music music(String path) {
		// AssetManager.get throws for a track that is not loaded, so this only finds music already
		// queued or played.
		return game().getAssetManager().get(path, Music.class);
	}

	private static Actor pack(StageHead head, int i) {
		// A pack's tappable actor is the first child of the i-th cell table in the head's first
		// scroll pane.
		Table table = (Table) actors(head.getRoot(), ScrollPane.class).first().getActor();
		return ((Table) table.getChildren().get(i)).getChildren().first();
	}

	@Test
	@Order(1)
	void loadingBarThenHead() {
		waitStage(StageHead.class);
		StageLoad load = game().getStage(StageLoad.class);
		// The bar was acted with the loading progress, up to the whole width.
		assertEquals(1f, call(() -> load.getRoot().getChild(1).getScaleX()));
		assertTrue(loaded(R.spine.rabbit_atlas) && loaded(R.spine.pelican));
		// While assets load, the load stage's own actions run too.
		boolean[] acted = {false};
		// The queued texture keeps update() unfinished, and with a stage already shown, render
		// acts stageLoad only then. setStage is what makes render check the assets at all.
		run(() -> {
			load.addAction(Actions.run(() -> acted[0] = true));
			game().loadAll(Texture.class, "background/settings_scene_bg.jpg");
			game().setStage(StageHead.class);
		});
		waitUntil("load stage acted", 5, () -> acted[0]);
		waitStage(StageHead.class);
	}

	@Test
	@Order(2)
	void headPlaysMusicAndOpensTappedPack() {
		StageHead head = waitStage(StageHead.class);
		assertTrue(call(() -> music(R.music.bgm).isPlaying()));
		// The head's scroll pane holds four packs.
		assertEquals(4, call(() -> ((Table) actors(head.getRoot(), ScrollPane.class).first().getActor()).getChildren().size));
		tapActor(pack(head, 1));
		waitStage(StageMenu.class);
		assertEquals(1, game().getUserData("page"));
		assertTrue(loaded(R.sounds.button.click) && loaded("sounds/button/pack_2_intro.mp3"));
	}

	@Test
	@Order(3)
	void packShowsItsAnimalsThatPlayAndOpen() {
		StageMenu menu = waitStage(StageMenu.class);
		Texture bg = call(() -> ((TextureRegionDrawable) ((Image) menu.bgList.peek()).getDrawable()).getRegion().getTexture());
		assertSame(game().getAssetManager().get("background/sc-pack_2-bg.jpg", Texture.class), bg);
		Array<SpineActor> animals = actors(menu.getRoot(), SpineActor.class);
		// The regex drops each "SpineActor: " and any non-space run up to a dot, leaving bare
		// names in menu order.
		assertEquals("fox bear rabbit hedgehog", call(() -> animals.toString(" ")).replaceAll("SpineActor: |\\S*\\.", ""));
		SpineActor fox = animals.first();
		assertEquals("final_idle", call(() -> anim(fox)));
		// Now and then (an even chance every 3 s for the first) fun_1 or fun_2 plays, with its sound.
		String fun = call(() -> {
			// Each act(3) jumps 3 s of game time, up to 60 times (180 s), until a fun_ animation
			// is current.
			for (int i = 0; i < 60 && !anim(fox).startsWith("fun_"); i++) fox.act(3);
			return anim(fox);
		});
		assertTrue(fun.matches("fun_[12]"), fun);
		assertTrue(loaded("sounds/fun/fox_" + fun + ".mp3"));

		tapActor(actors(menu.getRoot(), Image.class).first());
		StageHead head = waitStage(StageHead.class);
		// Pack 0 reuses the same menu stage, so menu now holds that pack's animals.
		tapActor(pack(head, 0));
		waitStage(StageMenu.class);
		tapActor(actors(menu.getRoot(), SpineActor.class).get(2));
		waitStage(StageGame.class);
		assertEquals("lion", game().getUserData("animalName"));
		assertEquals(2, game().getUserData("gameId"));
	}

	@Test
	@Order(4)
	void sumDialogOpensSettings() {
		run(() -> game().setStage(StageHead.class));
		StageHead head = waitStage(StageHead.class);
		run(() -> game().showDialog(DialogCalculation.class));
		// showDialog adds the dialog to the current stage, so it is found among the head's
		// children.
		DialogCalculation dialog = actors(head.getRoot(), DialogCalculation.class).first();
		tapActor(answer(dialog, false));
		// A wrong answer takes the dialog away after its hide action, and the head keeps the
		// input.
		waitUntil("dialog closed", 5, () -> !dialog.hasParent());
		assertSame(head, Gdx.input.getInputProcessor());

		// The dialog is made once, so the same object opens again.
		run(() -> game().showDialog(DialogCalculation.class));
		tapActor(answer(dialog, true));
		StageSetting settings = waitStage(StageSetting.class);
		Array<CheckBox> boxes = actors(settings.getRoot(), CheckBox.class);
		// Box 0 switches music and box 1 switches sound; both start checked.
		assertTrue(boxes.get(0).isChecked() && boxes.get(1).isChecked());
		tapActor(boxes.get(0));
		assertFalse(game().isMusic());
		// Unchecking music stops the track at once.
		assertFalse(call(() -> music(R.music.bgm).isPlaying()));
		tapActor(boxes.get(0));
		assertTrue(game().isMusic() && call(() -> music(R.music.bgm).isPlaying()));
		tapActor(boxes.get(1));
		// Only the saved flag is checked, with true as the default; sound stays off afterwards.
		assertFalse(game().save.getBoolean("isSound", true));
		tapActor(actors(settings.getRoot(), Image.class).first());
		waitStage(StageHead.class);
	}

	/** The button with the right sum on it, or one with another number. */
	private static Button answer(DialogCalculation dialog, boolean right) {
		// The labels are read only once the show action has brought the dialog to full scale.
		waitUntil("dialog shown", 5, () -> dialog.getScaleX() == 1);
		return call(() -> {
			// The first and third words are the numbers: for 3 and 4, the label looked for reads
			// "7".
			String[] q = actors(dialog, VLabel.class).first().getText().toString().split(" ");
			String sum = "" + (Integer.parseInt(q[0]) + Integer.parseInt(q[2]));
			for (Button b : actors(dialog, Button.class)) {
				// With right false, the first button whose label differs from the sum is taken;
				// null comes back when none fits.
				if (((VLabel) b.getChildren().first()).getText().toString().equals(sum) == right) return b;
			}
			return null;
		});
	}

	@Test
	@Order(5)
	void escapeOnHeadQuits() {
		StageHead head = waitStage(StageHead.class);
		run(() -> head.keyDown(Keys.ESCAPE));
		// Polls every 20 ms, at most 250 times (about 5 s), until the harness sees the game
		// disposed.
		for (int i = 0; i < 250 && !isDisposed(); i++) sleep(20);
		assertTrue(isDisposed());
	}
}
