/*
 * Checks the game's rules directly on the render thread: the flood fill and stamps of PaintImage,
 * the album's save, list, delete, limit, migration and export in AlbumStore, the album screen's
 * paging after a delete, and the number buttons of the ParentMode gate. The harness starts the
 * game once for the class and waits for the menu. Before each test, the album folder and every PNG
 * in the working folder are deleted. Most tests build their files through the save helper, then
 * read the result back through listWorks or the file system.
 */
package com.zenroro.doodle;

import static harness.GdxHarness.call;
import static harness.GdxHarness.frames;
import static harness.GdxHarness.run;
import static harness.GdxHarness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import harness.GdxHarness;

/** The rules under the jobs: the fill, the album's store and pages, the parent gate. */
class DoodleRulesTest {
	/**
	 * WHITE is -1, which is 0xffffffff: opaque white in RGBA8888, the format every Pixmap here
	 * uses.
	 */
	static final int RED = Color.rgba8888(Color.RED), BLUE = Color.rgba8888(Color.BLUE), WHITE = -1;

	@BeforeAll
	static void start() {
		// The harness empties the run folder, starts the game on its own thread and returns once
		// the first frames have rendered.
		GdxHarness.start(new MyGame(new DesktopRequestHandler()), DesktopLauncher.config());
		// the menu's one-time album migration has run before any test writes files
		waitUntil("menu", 20, () -> MyGame.mGame.getScreen() instanceof MenuScreen);
	}

	@BeforeEach
	void noWorks() {
		// Every test runs against an empty album and with no old b*.png or s*.png saves left in
		// the working folder.
		run(() -> {
			Gdx.files.local(AlbumStore.DIR).deleteDirectory();
			for (FileHandle f : Gdx.files.local("").list(".png")) {
				f.delete();
			}
		});
	}

	/** A 40x40 white model, a square line from 10 to 29 with a soft inner edge, filled at 20,20. */
	@Test
	void fillStopsAtTheLinesAndEnds() {
		int[] colours = call(() -> {
			// The model holds the outline and the paint holds the colours; the fill reads the
			// first and writes into the second.
			Pixmap model = new Pixmap(40, 40, Pixmap.Format.RGBA8888), paint = new Pixmap(40, 40, Pixmap.Format.RGBA8888);
			// Without Blending.None, the half-transparent edge below would blend onto the white
			// and become an opaque grey instead of keeping alpha 0x80.
			model.setBlending(Pixmap.Blending.None);
			model.setColor(Color.WHITE);
			model.fill();
			paint.setColor(Color.WHITE);
			paint.fill();
			for (int i = 10; i < 30; i++) {
				// the opaque black core of the line
				model.drawPixel(10, i, 0x000000ff);
				model.drawPixel(i, 10, 0x000000ff);
				model.drawPixel(i, 29, 0x000000ff);
				model.drawPixel(29, i, 0x000000ff);
			}
			for (int i = 11; i < 29; i++) {
				// a half transparent dark edge, as a line's antialiasing
				model.drawPixel(11, i, 0x00000080);
			}
			PaintImage image = new PaintImage(model, paint);
			image.setColor(20, 20, Color.RED);
			// The seeded point and the soft edge at x 11 turn red. The opaque line at 10 and 29
			// and the outside points at 5 and 35 stay white. The last slot is filled after the
			// second fill.
			int[] after = { paint.getPixel(20, 20), paint.getPixel(11, 20), paint.getPixel(10, 20), paint.getPixel(29, 20),
					paint.getPixel(5, 20), paint.getPixel(35, 20), 0 };
			image.setColor(20, 20, Color.BLUE);
			// A second fill from the same point recolours the whole red region, so a corner pixel
			// at 12,12 reads blue.
			after[6] = paint.getPixel(12, 12);
			image.dispose();
			return after;
		});
		assertArrayEquals(new int[] { RED, RED, WHITE, WHITE, WHITE, WHITE, BLUE }, colours);
	}

	/** The stamp calls paint into the painting, which is what shows, and leave the caller's colour as it was. */
	@Test
	void stampsPaintThePaintingAndKeepTheCallersColour() {
		int[] colours = call(() -> {
			Pixmap model = new Pixmap(40, 40, Pixmap.Format.RGBA8888), paint = new Pixmap(40, 40, Pixmap.Format.RGBA8888);
			model.setColor(Color.WHITE);
			model.fill();
			paint.setColor(Color.WHITE);
			paint.fill();
			// a 4x4 stamp, opaque but for its last pixel
			Pixmap stamp = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
			// Blending.None is needed so that drawing pixel 0 at 3,3 writes a transparent pixel
			// instead of leaving the white unchanged.
			stamp.setBlending(Pixmap.Blending.None);
			stamp.setColor(Color.WHITE);
			stamp.fill();
			stamp.drawPixel(3, 3, 0);
			PaintImage image = new PaintImage(model, paint);
			image.drawColorForPaint(Color.RED, stamp, 20, 20);
			Color blue = new Color(Color.BLUE);
			image.drawWithPaintTrans(10, 30, blue, stamp);
			// The blue stamp placed at y 30 is expected at row 10 of the 40-high painting, which
			// is 40 minus 30. The last value checks that the caller's blue keeps alpha 1.
			int[] after = { paint.getPixel(20, 20), model.getPixel(20, 20), paint.getPixel(10, 10), (int) (blue.a * 255) };
			image.dispose();
			stamp.dispose();
			return after;
		});
		assertArrayEquals(new int[] { RED, WHITE, BLUE, 255 }, colours);
	}

	/** The export darkens the colours as the paint screen shows the outline: by its white times its alpha. */
	@Test
	void theExportShadesWhereTheOutlineIsTransparentOrDark() {
		int[] colours = call(() -> {
			Pixmap colour = new Pixmap(4, 1, Pixmap.Format.RGBA8888), outline = new Pixmap(4, 1, Pixmap.Format.RGBA8888);
			colour.setColor(0xc8c8c8ff);
			colour.fill();
			AlbumStore.save(0, 1, colour, colour);
			// opaque white, transparent white, half transparent white (a soft edge), opaque black
			outline.setBlending(Pixmap.Blending.None);
			int[] pixels = { -1, 0xffffff00, 0xffffff80, 0x000000ff };
			for (int x = 0; x < 4; x++) {
				outline.drawPixel(x, 0, pixels[x]);
			}
			// a file in the working folder stands in for the internal outline of level 1
			PixmapIO.writePNG(Gdx.files.local("images/abcl_01.png"), outline);
			// Composing grey 200 (0xc8) gives: opaque white, 200 × 1 = 200; transparent white, 200
			// × 0 = 0, which reads 0x000000ff; alpha 0x80, 200 × 128/255 ≈ 100 = 0x64; opaque
			// black, 0. Work lineIndex 0 reads the level 1 outline.
			Pixmap out = AlbumStore.composite(new AlbumStore.Work(0, 1));
			// The folder is removed right after composing, so no later test loads this outline.
			Gdx.files.local("images").deleteDirectory();
			int[] result = { out.getPixel(0, 0), out.getPixel(1, 0), out.getPixel(2, 0), out.getPixel(3, 0) };
			out.dispose();
			colour.dispose();
			outline.dispose();
			return result;
		});
		assertArrayEquals(new int[] { 0xc8c8c8ff, 0xff, 0x646464ff, 0xff }, colours);
	}

	@Test
	void worksAreListedNewestFirstFromTheirThumbnails() {
		save(2, 5);
		save(40, 9);
		save(2, 7);
		run(() -> {
			// A colour file with no thumbnail and several thumbnail names that are empty or
			// malformed must add nothing to the list.
			Gdx.files.local(AlbumStore.DIR + "c_3_8.png").writeString("no thumbnail", false);
			for (String bad : new String[] { "t_0_4.png", "t_53_4.png", "t_x_4.png", "t_4.png", "c_1_4.png" }) {
				Gdx.files.local(AlbumStore.DIR + bad).writeString("", false);
			}
		});
		// Order is by timestamp alone, newest first: 9 from level index 40 comes before 7 and 5
		// from level index 2. The trailing space comes from stamps().
		assertEquals("9 7 5 ", stamps());
	}

	@Test
	void deletingALevelsLastWorkRemovesItsProgress() {
		save(2, 10);
		// The work becomes the progress of level index 2, which uses b3.png and s3.png (index plus
		// one). Deleting the level's last work must leave neither file and no cached thumbnail
		// texture at index 2.
		run(() -> AlbumStore.useAsProgress(new AlbumStore.Work(2, 10)));
		run(() -> AlbumStore.delete(new AlbumStore.Work(2, 10)));
		assertTrue(call(() -> !Gdx.files.local("b3.png").exists() && !Gdx.files.local("s3.png").exists()
				&& Assets.thumbTextures[2] == null));
	}

	@Test
	void theOldestWorksGoPastTheLimit() {
		for (int ts = 1; ts <= AlbumStore.MAX_WORKS + 1; ts++) {
			save(0, ts);
		}
		// After MAX_WORKS + 1 saves, the list is back to the limit, and the work with the smallest
		// timestamp, 1, has lost its thumbnail.
		assertEquals(AlbumStore.MAX_WORKS, (int) call(() -> AlbumStore.listWorks().size));
		assertFalse(call(() -> new AlbumStore.Work(0, 1).thumbFile().exists()));
	}

	@Test
	void oldSavesBecomeWorksOnce() {
		run(() -> {
			// Removing the flag lets migrateOnce run again, though the menu already ran it at
			// start-up.
			Settings.prefs.remove("album_migrated");
			Pixmap p = new Pixmap(800, 550, Pixmap.Format.RGBA8888);
			PixmapIO.writePNG(Gdx.files.local("b7.png"), p);
			PixmapIO.writePNG(Gdx.files.local("b8.png"), p);
			Gdx.files.local("s7.png").writeString("thumb of 7", false);
			p.dispose();
			AlbumStore.migrateOnce();
			// b9 appears only after the flag has been set, so the second call must leave it alone.
			Gdx.files.local("b8.png").copyTo(Gdx.files.local("b9.png"));
			AlbumStore.migrateOnce();
		});
		// Old save bN belongs to lineIndex N − 1, so b7 and b8 give levels 6 and 7.
		assertEquals(Set.of(6, 7), call(() -> {
			Set<Integer> levels = new HashSet<>();
			for (AlbumStore.Work w : AlbumStore.listWorks()) {
				levels.add(w.lineIndex);
			}
			return levels;
		}), "b7 and b8 became works, b9 (after the first run) did not");
		assertTrue(call(() -> {
			FileHandle[] thumbs = Gdx.files.local(AlbumStore.DIR).list("png");
			boolean copied = false, made = false;
			for (FileHandle f : thumbs) {
				// Thumbnail names carry the level number, not the lineIndex. b7's s7 is copied
				// byte for byte. b8 had no s8, so its thumbnail is made from the picture at
				// THUMB_WIDTH.
				copied |= f.name().startsWith("t_7_") && f.readString().equals("thumb of 7");
				made |= f.name().startsWith("t_8_") && new Pixmap(f).getWidth() == AlbumStore.THUMB_WIDTH;
			}
			return copied && made;
		}));
	}

	@Test
	void deletingThePagesOnlyWorkRebuildsOnThePageBefore() {
		for (int ts = 1; ts <= 7; ts++) {
			save(0, ts);
		}
		run(() -> MyGame.mGame.setScreen(new AlbumScreen()));
		AlbumScreen album = call(() -> (AlbumScreen) MyGame.mGame.getScreen());
		// Seven works fill more than one page.
		assertEquals(2, album.pages.size());
		DoodleJobsTest.tap(DoodleJobsTest.image("btn_next"));
		// 1136 is the scroll offset at which the second page shows.
		waitUntil("page 2", 5, () -> album.scrollPane.getVisualScrollX() == 1136);
		DoodleJobsTest.tap(DoodleJobsTest.work(1));
		DoodleJobsTest.tap(DoodleJobsTest.image("btn_del"));
		// With the second page's only work deleted, the album rebuilds as one page with no page
		// indicator and scrolls back to 0.
		assertTrue(call(() -> album.pages.size() == 1 && album.indicator == null && album.scrollPane.getScrollX() == 0));
		// The gate test casts the current screen to MenuScreen, so this test must end on the menu.
		run(() -> MyGame.mGame.setScreen(new MenuScreen()));
	}

	@Test
	void theGateOffersFiveDistinctNumbersWithTheAnswerAndReleasingStartsOver() {
		MenuScreen menu = call(() -> (MenuScreen) MyGame.mGame.getScreen());
		// Forty gates are built so that the random answer and the other numbers are drawn many
		// times. Each gate is removed before the next one is built.
		for (int i = 0; i < 40; i++) {
			assertTrue(call(() -> {
				ParentMode gate = new ParentMode(menu);
				Set<Integer> numbers = new HashSet<>();
				int answers = 0;
				for (ParentMode.NumberButton b : collect(gate)) {
					numbers.add(b.number);
					answers += b.number == gate.answer ? 1 : 0;
				}
				gate.remove();
				return numbers.size() == 5 && answers == 1 && gate.answer >= 0 && gate.answer <= 10;
			}));
		}
		ParentMode gate = call(() -> new ParentMode(menu));
		ParentMode.NumberButton answer = call(() -> {
			for (ParentMode.NumberButton b : collect(gate)) {
				if (b.number == gate.answer) {
					return b;
				}
			}
			return null;
		});
		Vector2 at = DoodleJobsTest.center(answer);
		Stage stage = gate.getStage();
		// Holding the right number for 20 frames and then letting go must reset the value to 0 and
		// leave the gate on its stage.
		GdxHarness.touch(stage, at.x, at.y, true);
		frames(20);
		GdxHarness.touch(stage, at.x, at.y, false);
		frames(2);
		assertTrue(call(() -> gate.value == 0 && gate.getStage() != null));
		run(gate::remove);
	}

	/**
	 * Searches one level only: the buttons that are children of the gate's direct Group children.
	 */
	static List<ParentMode.NumberButton> collect(ParentMode gate) {
		List<ParentMode.NumberButton> list = new ArrayList<>();
		gate.getChildren().forEach(g -> {
			if (g instanceof Group) {
				((Group) g).getChildren().forEach(a -> {
					if (a instanceof ParentMode.NumberButton) {
						list.add((ParentMode.NumberButton) a);
					}
				});
			}
		});
		return list;
	}

	static void save(int lineIndex, long ts) {
		run(() -> {
			Pixmap p = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
			// The same blank 4x4 pixmap is passed for both images and is disposed once save
			// returns.
			AlbumStore.save(lineIndex, ts, p, p);
			p.dispose();
		});
	}

	/**
	 * Joins the listed timestamps in list order, each followed by a space.
	 */
	static String stamps() {
		return call(() -> {
			StringBuilder s = new StringBuilder();
			for (AlbumStore.Work w : AlbumStore.listWorks()) {
				s.append(w.ts).append(' ');
			}
			return s.toString();
		});
	}
}
