/*
 * Runs one session of the doodle game, started the way DesktopLauncher starts it, as a series of
 * ordered tests. Later tests begin on the screen and with the stored state that earlier ones left,
 * so they cannot run alone. Helpers find visible actors on the current screen's stage by type and
 * predicate, wait for pop-ups to appear and settle, and send taps, drags and keys in stage
 * coordinates through the harness. Game state is read through call. Saved files, preferences and
 * album works persist between the tests.
 */
package com.zenroro.doodle;

import static harness.GdxHarness.call;
import static harness.GdxHarness.frames;
import static harness.GdxHarness.run;
import static harness.GdxHarness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.theflash.CheckButton;
import com.game.theflash.MyUtils;

import harness.GdxHarness;

/** The nine jobs of doodle, in one run of the game as DesktopLauncher starts it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DoodleJobsTest {
	/**
	 * Every message logged after start installs its logger; a copy-on-write list can be read while
	 * messages are still being added.
	 */
	static final List<String> log = new CopyOnWriteArrayList<>();
	/**
	 * Nanoseconds just after the game starts; job1 measures how long the loading page stays from
	 * this point.
	 */
	static long started;

	@BeforeAll
	static void start() {
		GdxHarness.start(new MyGame(new DesktopRequestHandler()), DesktopLauncher.config());
		started = System.nanoTime();
		// The logger is replaced after the game has started, so messages logged before this call
		// never reach log.
		run(() -> Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
			@Override
			public void log(String tag, String message) {
				// Only the message is kept, not the tag, so checks can match plain strings such as
				// "showPrivacy 0".
				log.add(message);
				super.log(tag, message);
			}
		}));
	}

	@Test
	@Order(1)
	void job1LoadingPageThenMenu() {
		// No screen is set yet: the loading page is the game's own stage, holding two actors, the
		// second of them animated.
		assertTrue(call(() -> MyGame.mGame.getScreen() == null && MyGame.mGame.stage.getActors().size == 2
				&& MyGame.mGame.stage.getActors().get(1).hasActions()), "mint page with the bouncing logo");
		waitUntil("menu", 20, () -> MyGame.mGame.getScreen() instanceof MenuScreen);
		// 1.3e9 ns leaves a margin below the page's 1.5 s to allow for timing slack.
		assertTrue(System.nanoTime() - started > 1.3e9, "the loading page stays 1.5 s");
	}

	@Test
	@Order(2)
	void job2Menu() throws Exception {
		// Music must already be playing, so that the tap below can be seen to stop it.
		waitUntil("music", 5, () -> Assets.music_bgmain.isPlaying());
		tap(image("btn_user"));
		tap(image("btn_private"));
		tap(image("btn_feed"));
		// On the desktop these pages exist only as lines in the handler's log.
		assertTrue(log.containsAll(List.of("showPrivacy 0", "showPrivacy 1", "showPrivacy -1")), log.toString());
		assertNull(find(Image.class, regionIs("btn_report")), "report is for the huawei channel");
		// The menu's first visible CheckButton, which is the music toggle; find returns the first
		// match.
		CheckButton sound = find(CheckButton.class, b -> true);
		tap(sound);
		assertFalse(call(() -> Assets.music_bgmain.isPlaying() || regionIs("btn_sound1").test(sound)));
		// The flag must already be written to the preferences file in the user's home folder, not
		// just held in memory.
		assertTrue(Files.readString(new File(System.getProperty("user.home"), ".prefs/burger").toPath())
				.contains("<entry key=\"music_on\">false</entry>"), "kept for the next start");
		// A fresh menu must read the stored flag back.
		run(() -> MyGame.mGame.setScreen(new MenuScreen()));
		frames(2);
		assertFalse(call(() -> Assets.music_bgmain.isPlaying() || find0(Image.class, regionIs("btn_sound1")) != null));
		tap(find(CheckButton.class, b -> true));
		assertTrue(call(() -> Assets.music_bgmain.isPlaying() && Settings.getMusic()));
	}

	@Test
	@Order(3)
	void job3ChildMode() {
		tap(image("btn_parent1"));
		// Entering child mode opens no gate; the desktop handler keeps the flag in Settings'
		// prefs.
		assertTrue(call(() -> MyGame.mHandler.isChildMode()) && log.contains("hideBanner"));
		assertNotNull(image("btn_parent0"));
		// a wrong number closes the gate, and so does its close button
		tap(image("btn_parent0"));
		// The gate's answer is the number to press; any other number closes the gate.
		ParentMode gate = find(ParentMode.class, p -> true);
		tap(find(ParentMode.NumberButton.class, b -> b.number != gate.answer));
		waitUntil("gate closed", 5, () -> gate.getParent() == null);
		tap(image("btn_parent0"));
		tap(image("btn_close"));
		waitUntil("gate closed", 5, () -> find0(ParentMode.class, p -> true) == null);
		assertTrue(call(() -> MyGame.mHandler.isChildMode()));
		// holding the asked number fills the bar and leaves child mode
		tap(image("btn_parent0"));
		ParentMode gate2 = find(ParentMode.class, p -> true);
		Actor answer = find(ParentMode.NumberButton.class, b -> b.number == gate2.answer);
		Vector2 at = center(answer);
		Stage stage = answer.getStage();
		// Down with no up, so the finger stays on the answer while frames pass.
		GdxHarness.touch(stage, at.x, at.y, true);
		frames(30);
		// After 30 frames the bar has passed a tenth but the gate is still open, so passing it
		// needs a longer hold.
		assertTrue(call(() -> gate2.getParent() != null && gate2.value > 0.1f));
		waitUntil("gate passed", 15, () -> gate2.getParent() == null);
		// The finger lifts only after the gate has closed, so the hold alone passed it.
		GdxHarness.touch(stage, at.x, at.y, false);
		assertFalse(call(() -> MyGame.mHandler.isChildMode()));
		assertNotNull(image("btn_parent1"));
	}

	@Test
	@Order(4)
	void job4LevelPicker() {
		tap(image("btn_start"));
		assertTrue(call(() -> MyGame.mGame.getScreen() instanceof SelectScreen));
		SelectScreen.PagedScrollPane pane = find(SelectScreen.PagedScrollPane.class, p -> true);
		SelectScreen.Indicator dots = find(SelectScreen.Indicator.class, i -> true);
		// count does not skip invisible actors, so all 52 buttons across the nine pages are
		// counted.
		assertEquals(9, dots.max);
		assertEquals(52, call(() -> count(stageNow().getRoot(), SelectScreen.Page.LevelButton.class)));
		tap(image("btn_next"));
		// A page is 1136 wide, so page 2 begins at scroll x 1136; current is 0-based.
		waitUntil("page 2", 5, () -> pane.getVisualScrollX() == 1136 && dots.current == 1);
		tap(image("btn_prev"));
		waitUntil("page 1", 5, () -> pane.getVisualScrollX() == 0 && dots.current == 0);
		// a swipe of more than half a page, starting on a level, snaps to the next page
		Stage stage = pane.getStage();
		// The press lands on a level at x 900 and is dragged left in 40-pixel steps to 300. That
		// is 600 pixels, more than half of 1136, so the pane snaps forward.
		GdxHarness.touch(stage, 900, 450, true);
		for (int x = 860; x >= 300; x -= 40) {
			GdxHarness.drag(stage, x, 450);
			frames(1);
		}
		GdxHarness.touch(stage, 300, 450, false);
		waitUntil("snapped to page 2", 5, () -> pane.getVisualScrollX() == 1136 && dots.current == 1);
		assertTrue(call(() -> MyGame.mGame.getScreen() instanceof SelectScreen), "the swipe opened no level");
		// a press that slides up off an open level before it lifts opens nothing either
		Vector2 at = center(level(7));
		GdxHarness.touch(stage, at.x, at.y, true);
		// Moving 140 pixels up takes the press off level 7's button before it lifts.
		GdxHarness.drag(stage, at.x, at.y + 140);
		frames(1);
		GdxHarness.touch(stage, at.x, at.y + 140, false);
		frames(2);
		assertTrue(call(() -> MyGame.mGame.getScreen() instanceof SelectScreen && find0(Image.class, regionIs("dialog_unlock")) == null));
		tap(image("btn_back"));
		assertTrue(call(() -> MyGame.mGame.getScreen() instanceof MenuScreen));
	}

	@Test
	@Order(5)
	void job5LockedLevels() {
		tap(image("btn_start"));
		// Lock actors are named lock plus the level index.
		assertNotNull(find(Actor.class, a -> "lock2".equals(a.getName())), "level 3 is locked");
		tap(level(2));
		tap(image("btn_cancel"));
		assertNull(find(Image.class, regionIs("dialog_unlock")));
		tap(level(2));
		// The desktop handler's rewarded video counts as watched at once and unlocks the level on
		// the next frame.
		tap(image("btn_unlock"));
		waitUntil("unlocked", 5, () -> find0(Actor.class, a -> "lock2".equals(a.getName())) == null);
		tap(image("btn_close"));
		run(() -> MyGame.mGame.setScreen(new SelectScreen()));
		assertNull(find(Actor.class, a -> "lock2".equals(a.getName())), "unlocked for good");
		assertNotNull(find(Actor.class, a -> "lock3".equals(a.getName())));
		tap(level(2));
		assertEquals(2, call(() -> ((PaintScreen) MyGame.mGame.getScreen()).image_index));
		tap(image("btn_back"));
	}

	@Test
	@Order(6)
	void job6Paint() {
		tap(image("btn_next"));
		tap(image("btn_next"));
		SelectScreen.PagedScrollPane pane = find(SelectScreen.PagedScrollPane.class, p -> true);
		waitUntil("page 3", 5, () -> pane.getVisualScrollX() == 2272);
		tap(level(13));
		PaintScreen paint = call(() -> (PaintScreen) MyGame.mGame.getScreen());
		assertTrue(call(() -> paint.transimage.getStage() != null && paint.colorActors.size() == 24));
		// Palette entry 11 is the red 229, 30, 37, which is compared below as an RGBA8888 int.
		tap(paint.colorActors.get(11));
		int red = Color.rgba8888(MyUtils.getColor(229, 30, 37));
		// brush: a drag paints along its path
		drag(150, 30, 350, 30);
		assertEquals(red, pixel(paint, 250, 30));
		// crayon: the stamp's alpha over the white
		tap(image("btn_tool"));
		drag(150, 80, 350, 80);
		int crayon = pixel(paint, 250, 80);
		// Only checks that the paper changed; the exact crayon colour depends on its stamp.
		assertNotEquals(Color.rgba8888(Color.WHITE), crayon);
		// fill: the closed star fills up to its lines, and no further
		tap(image("btn_tool"));
		// Given in the canvas image's own coordinates, inside the star, rather than through drag's
		// stage offset.
		tap(paint.paintImage, 400, 275);
		assertEquals(red, pixel(paint, 400, 275));
		// The fill reaches 400, 100 inside the star but stops at the lines before reaching 200,
		// 500.
		assertEquals(red, pixel(paint, 400, 100));
		assertEquals(Color.rgba8888(Color.WHITE), pixel(paint, 200, 500));
		// sizes cycle through the three
		tap(image("btn_size"));
		// Three sizes starting from index 1: one tap gives 2, and two more wrap through 0 back to
		// 1.
		assertEquals(2, (int) call(() -> paint.size_index));
		tap(image("btn_size"));
		tap(image("btn_size"));
		assertEquals(1, (int) call(() -> paint.size_index));
		tap(image("btn_eraser"));
		// Tapping the eraser button alone whitens the filled point.
		assertEquals(Color.rgba8888(Color.WHITE), pixel(paint, 400, 275));
		tap(image("btn_back"));
		SelectScreen.Indicator dots = find(SelectScreen.Indicator.class, i -> true);
		assertEquals(2, dots.current, "back on the level's page");
	}

	@Test
	@Order(7)
	void job7Save() {
		SelectScreen.PagedScrollPane pane = find(SelectScreen.PagedScrollPane.class, p -> true);
		waitUntil("page 3", 5, () -> pane.getVisualScrollX() == 2272);
		tap(level(13));
		PaintScreen paint = call(() -> (PaintScreen) MyGame.mGame.getScreen());
		tap(paint.colorActors.get(11));
		// A red stroke near the top of the canvas, which is looked for in the thumbnail below.
		drag(150, 500, 350, 500);
		tap(image("btn_save"));
		assertNotNull(image("word_save"));
		assertNotNull(find(Image.class, i -> i.getWidth() == 353 && i.getHeight() == 242), "the preview");
		// File names use the level index plus one, so level 13 gives b14.png; there must be one
		// album work, and its colour file must exist.
		assertTrue(call(() -> Gdx.files.local("b14.png").exists() && AlbumStore.listWorks().size == 1
				&& AlbumStore.listWorks().get(0).lineIndex == 13 && AlbumStore.listWorks().get(0).colorFile().exists()));
		// the thumbnail is the canvas as seen, upright: the stroke near the top is at its top
		assertTrue(call(() -> {
			Pixmap thumb = new Pixmap(Gdx.files.local("s14.png"));
			// Pixel (67, 13) lies near the thumbnail's top and (67, 133) near its bottom. Red
			// above and white paper below means the rows were not flipped.
			Color top = new Color(thumb.getPixel(67, 13)), bottom = new Color(thumb.getPixel(67, 133));
			thumb.dispose();
			return top.r > 0.8f && top.g < 0.3f && bottom.g > 0.9f;
		}));
		tap(image("btn_resume"));
		assertNull(find(Image.class, regionIs("word_save")));
		drag(150, 450, 350, 450);
		tap(image("btn_save"));
		tap(image("btn_menu"));
		assertEquals(1, (int) call(() -> AlbumStore.listWorks().size), "saves of one painting keep its work");
		assertEquals(2, find(SelectScreen.Indicator.class, i -> true).current);
		Group level = (Group) level(13);
		// The picker's level button now draws Assets.thumbTextures[13], the saved thumbnail.
		assertNotNull(call(() -> findIn(level, Image.class,
				i -> i.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) i.getDrawable()).getRegion()
						.getTexture() == Assets.thumbTextures[13])), "the level shows its saved thumbnail");
	}

	@Test
	@Order(8)
	void job8Album() {
		tap(image("btn_back"));
		// Six works of level 4 with timestamps 1 to 6, in addition to level 13's saved work.
		seed(4, 1, 2, 3, 4, 5, 6);
		tap(image("btn_work"));
		AlbumScreen album = call(() -> (AlbumScreen) MyGame.mGame.getScreen());
		// Works run in descending ts, 6 down to 2 after level 13's work; six fill a page, so ts 1
		// falls to page 2.
		assertEquals("[13, 4, 4, 4, 4, 4]", call(() -> album.pages.get(0).buttons.stream().map(b -> b.work.lineIndex).toList()).toString());
		assertEquals("[6, 5, 4, 3, 2]", call(() -> album.pages.get(0).buttons.stream().skip(1).map(b -> b.work.ts).toList()).toString());
		assertEquals(2, album.pages.size());
		tap(image("btn_next"));
		waitUntil("page 2", 5, () -> album.scrollPane.getVisualScrollX() == 1136 && album.indicator.current == 1);
		GdxHarness.key(Keys.ESCAPE);
		assertTrue(call(() -> MyGame.mGame.getScreen() instanceof MenuScreen));
		tap(image("btn_work"));
		tap(image("btn_back"));
		assertTrue(call(() -> MyGame.mGame.getScreen() instanceof MenuScreen));
		// with no works, the empty page's start button opens the picker
		run(() -> AlbumStore.listWorks().forEach(AlbumStore::delete));
		tap(image("btn_work"));
		assertNotNull(image("word_empty"));
		tap(image("btn_start"));
		assertTrue(call(() -> MyGame.mGame.getScreen() instanceof SelectScreen));
	}

	@Test
	@Order(9)
	void job9Work() {
		tap(image("btn_back"));
		// Nine works after job8's delete: ts 9 to 4 fill page 1, and ts 3, 2 and 1 land on page 2,
		// where works 2 and 1 are tapped.
		seed(4, 3, 4, 5, 6, 7, 8);
		seed(5, 1, 2, 9);
		tap(image("btn_work"));
		AlbumScreen album = call(() -> (AlbumScreen) MyGame.mGame.getScreen());
		tap(image("btn_next"));
		waitUntil("page 2", 5, () -> album.scrollPane.getVisualScrollX() == 1136);
		tap(work(2));
		// export: the outline over the colours, into the album, with the tip
		tap(image("btn_export"));
		assertNotNull(image("word_success"));
		assertTrue(call(() -> {
			// The desktop handler copies exports into the Pictures folder under the work's
			// exportName.
			Pixmap out = new Pixmap(Gdx.files.external("Pictures/" + new AlbumStore.Work(5, 2).exportName()));
			Pixmap outline = new Pixmap(Gdx.files.internal("images/abcl_06.png"));
			boolean line = false, colour = false;
			for (int x = 0; x < 550; x++) {
				// Compares row 275 of the outline with the export shifted 125 pixels right. line
				// needs a point where the outline's alpha byte is 0 and the export reads 0xff;
				// colour needs opaque white outline (-1) over the tint of ts 2.
				int o = outline.getPixel(x, 275), c = out.getPixel(125 + x, 275);
				line |= (o & 0xff) == 0 && c == 0xff;
				colour |= o == -1 && c == Color.rgba8888(tint(2));
			}
			out.dispose();
			outline.dispose();
			return line && colour;
		}));
		tap(image("btn_close"));
		assertNull(find(Image.class, regionIs("success_bg")));
		// delete: the level's progress goes back to its newest remaining work; same page
		tap(work(2));
		tap(image("btn_del"));
		assertEquals(8, (int) call(() -> AlbumStore.listWorks().size));
		assertEquals(1, (int) call(() -> album.indicator.current));
		// b6.png, level 5's progress, now holds the tint of ts 9, its newest remaining work.
		assertEquals(Color.rgba8888(tint(9)), (int) call(() -> {
			Pixmap b = new Pixmap(Gdx.files.local("b6.png"));
			int c = b.getPixel(10, 10);
			b.dispose();
			return c;
		}));
		// continue: the painting where it was left; its saves keep the work's timestamp
		tap(work(1));
		tap(image("btn_edit"));
		PaintScreen paint = call(() -> (PaintScreen) MyGame.mGame.getScreen());
		assertEquals(Color.rgba8888(tint(1)), pixel(paint, 10, 10));
		tap(image("btn_save"));
		tap(image("btn_menu"));
		assertEquals(List.of(9L, 1L), call(() -> {
			List<Long> stamps = new ArrayList<>();
			for (AlbumStore.Work w : AlbumStore.listWorks()) {
				if (w.lineIndex == 5) {
					stamps.add(w.ts);
				}
			}
			return stamps;
		}));
	}

	@Test
	@Order(10)
	void job2BackQuits() {
		// Runs last: Escape goes straight to the menu's input processor, and on the desktop the
		// handler's esc calls Gdx.app.exit.
		run(() -> MyGame.mGame.setScreen(new MenuScreen()));
		run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE));
		for (int i = 0; i < 100 && !GdxHarness.isDisposed(); i++) {
			GdxHarness.sleep(50);
		}
		assertTrue(GdxHarness.isDisposed());
	}

	static Color tint(long ts) {
		// Gives each small timestamp a distinct colour; for example, ts 2 gives red 0.2, green 0.5
		// and blue 0.8.
		return new Color(ts / 10f, 0.5f, 1 - ts / 10f, 1);
	}

	/** Saves works of this level, one plain colour each, as the paint screen would. */
	static void seed(int lineIndex, long... stamps) {
		run(() -> {
			for (long ts : stamps) {
				Pixmap p = new Pixmap(800, 550, Pixmap.Format.RGBA8888);
				p.setColor(tint(ts));
				p.fill();
				Pixmap thumb = AlbumStore.makeThumb(p);
				AlbumStore.save(lineIndex, ts, p, thumb);
				p.dispose();
				thumb.dispose();
			}
		});
	}

	static Actor work(long ts) {
		return find(AlbumScreen.Page.WorkButton.class, b -> b.work.ts == ts);
	}


	static Stage stageNow() throws Exception {
		Object screen = MyGame.mGame.getScreen();
		// Reads the current screen's declared field named stage; a screen without one throws
		// NoSuchFieldException.
		Field f = screen.getClass().getDeclaredField("stage");
		f.setAccessible(true);
		return (Stage) f.get(screen);
	}

	/**
	 * The search without call, for predicates that already run inside call or waitUntil.
	 */
	static <T extends Actor> T find0(Class<T> type, Predicate<T> p) {
		try {
			return findIn(stageNow().getRoot(), type, p);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Actor> T find(Class<T> type, Predicate<T> p) {
		return call(() -> find0(type, p));
	}

	/**
	 * Depth-first in child order, returning the first match; an invisible actor hides its whole
	 * subtree.
	 */
	static <T extends Actor> T findIn(Group g, Class<T> type, Predicate<T> p) {
		for (Actor a : g.getChildren()) {
			if (!a.isVisible()) {
				continue;
			}
			if (type.isInstance(a) && p.test(type.cast(a))) {
				return type.cast(a);
			}
			if (a instanceof Group) {
				T t = findIn((Group) a, type, p);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static int count(Group g, Class<?> type) {
		int n = 0;
		for (Actor a : g.getChildren()) {
			// Unlike findIn, this counts invisible actors, and counts a matching group as well as
			// the matches inside it.
			n += (type.isInstance(a) ? 1 : 0) + (a instanceof Group ? count((Group) a, type) : 0);
		}
		return n;
	}

	static Predicate<Image> regionIs(String name) {
		TextureRegion r = Assets.menuAtlas.findRegion(name) != null ? Assets.menuAtlas.findRegion(name)
				: Assets.mainAtlas.findRegion(name);
		// Compares regions by identity, looking in the menu atlas first and then the main atlas,
		// so only images of that exact region match.
		return i -> i.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) i.getDrawable()).getRegion() == r;
	}

	/** The visible image of this atlas region, once its dialog has popped up. */
	static Image image(String name) {
		// Waits up to five seconds for the image to appear, then fetches it.
		waitUntil(name, 5, () -> find0(Image.class, regionIs(name)) != null);
		return find(Image.class, regionIs(name));
	}

	static Actor level(int index) {
		return find(SelectScreen.Page.LevelButton.class, b -> b.mLevel == index);
	}

	static Vector2 center(Actor a) {
		waitUntil("settled", 5, () -> {
			// Waits until neither the actor nor any ancestor is running actions, so a popping
			// dialog has reached its place; ParentMode ancestors are not waited for.
			for (Actor p = a; p != null; p = p.getParent()) {
				if (p.hasActions() && !(p instanceof ParentMode)) {
					return false;
				}
			}
			return true;
		});
		return call(() -> a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
	}

	static void tap(Actor a) {
		assertNotNull(a);
		Vector2 c = center(a);
		GdxHarness.tap(a.getStage(), c.x, c.y);
	}

	static void tap(Actor a, float x, float y) {
		Vector2 c = call(() -> a.localToStageCoordinates(new Vector2(x, y)));
		GdxHarness.tap(a.getStage(), c.x, c.y);
	}

	/** Drags across the canvas, in canvas coordinates (y up). */
	static void drag(float x0, float y0, float x1, float y1) {
		Stage stage = call(() -> stageNow());
		// The canvas's lower-left corner is at stage 168, 90, so canvas (150, 30) is stage (318,
		// 120).
		GdxHarness.touch(stage, 168 + x0, 90 + y0, true);
		// Four equal steps: going from x 150 to 350 passes through 200, 250 and 300.
		for (int i = 1; i <= 4; i++) {
			GdxHarness.drag(stage, 168 + x0 + (x1 - x0) * i / 4, 90 + y0 + (y1 - y0) * i / 4);
		}
		GdxHarness.touch(stage, 168 + x1, 90 + y1, false);
		frames(2);
	}

	/** The painting's pixel at this canvas point (y up). */
	static int pixel(PaintScreen paint, int x, int y) {
		// Pixmap rows run top down, so canvas y 30 is row 520.
		return call(() -> paint.paintImage.getPixmap().getPixel(x, 550 - y));
	}
}
