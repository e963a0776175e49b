/*
 * Shows the works listed by AlbumStore as a horizontally paged grid of six thumbnails per page, or
 * an empty message with a start button when there are none. build stacks Page groups inside a
 * PagedScrollPane, adds a dot Indicator and prev/next arrows when there is more than one page,
 * then jumps to a starting page. As the pane scrolls, its act keeps the indicator in step and
 * loads thumbnail textures only for the current page and its neighbours. Tapping a thumbnail opens
 * a preview popup that exports the work on a background thread, reopens it in PaintScreen, or
 * deletes it and rebuilds the stage.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyScrollPane;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;
import com.zenroro.doodle.AlbumStore.Work;

import java.util.ArrayList;

public class AlbumScreen implements Screen {

	private static final String R_DELETE = "btn_del";
	private static final String R_SAVE_ALBUM = "btn_export";
	private static final String R_CONTINUE = "btn_edit";
	MyStage stage;
	private static final int PER_PAGE = 6;

	/**
	 * A one-pixel white texture stretched and tinted for the thumbnail backgrounds and the dimming
	 * masks; it is shared by them all, so it is disposed only in dispose.
	 */
	Texture white_bg = MyUtils.getColorPointTexture(Color.WHITE);
	Array<Work> works = new Array<AlbumStore.Work>();
	Indicator indicator;
	PagedScrollPane scrollPane;
	ArrayList<Page> pages = new ArrayList<AlbumScreen.Page>();
	Texture previewTexture;
	Group previewContainer;
	Actor exportMask;
	/**
	 * Blocks a second export while one is running; finishExport clears it.
	 */
	boolean exporting = false;

	@Override
	public void show() {
		MyGame.mHandler.showBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		stage.setMyKeyAction(keyCode -> {
			if (keyCode == Keys.BACK) {
				backToMenu();
			}
		});
		build(0);
	}

	private void build(int startPage) {
		works = AlbumStore.listWorks();
		pages.clear();
		// Cleared so that a rebuild into the empty state holds no pane or indicator from the
		// previous layout, and rebuild then reads the page as 0.
		scrollPane = null;
		indicator = null;
		new TImage(Assets.getTexture("main_bg")).add(stage);
		if (works.size == 0) {
			showEmpty();
			addBackButton();
			return;
		}
		// Ceiling division: 13 works give (13 + 5) / 6 = 3 pages.
		int pageCount = (works.size + PER_PAGE - 1) / PER_PAGE;
		scrollPane = new PagedScrollPane();
		scrollPane.setupOverscroll(200, 2000, 2000);
		// Each page takes the range [index, end), so 13 works split into 0–6, 6–12 and 12–13.
		for (int index = 0; index < works.size; index += PER_PAGE) {
			int end = Math.min(index + PER_PAGE, works.size);
			Page page = new Page(index, end, index / PER_PAGE);
			pages.add(page);
			scrollPane.addPage(page);
		}
		scrollPane.setup();
		scrollPane.setSize(Page.pageWidth, Page.pageHeight);
		scrollPane.setScrollSpeedRate(1);
		scrollPane.setFlingTime(0.2f);
		scrollPane.setFlingStopTime(0.1f);
		scrollPane.setY(50);
		stage.addActor(scrollPane);
		if (pageCount > 1) {
			indicator = new Indicator(pageCount);
			scrollPane.setIndicator(indicator);
			indicator.setPosition(568 - indicator.getWidth() / 2, 90);
			stage.addActor(indicator);
			new TImage(getRegion("btn_prev")).add(stage).pos(6, 275)
					.isButton(btn -> scrollPane.setScrollX(indicator.getPrev() * Page.pageWidth), Align.center);
			new TImage(getRegion("btn_next")).add(stage).pos(1009, 275)
					.isButton(btn -> scrollPane.setScrollX(indicator.getNext() * Page.pageWidth), Align.center);
		}
		addBackButton();
		// After a delete the old page may no longer exist: with page 2 showing and only two pages
		// left, startPage becomes 1.
		startPage = MathUtils.clamp(startPage, 0, pageCount - 1);
		// The pane is laid out first so the scroll position is measured against the full width of
		// the pages, and the visual scroll is snapped so the start page appears at once instead of
		// sliding in.
		scrollPane.validate();
		scrollPane.setScrollX(startPage * Page.pageWidth);
		scrollPane.updateVisualScroll();
		if (indicator != null) {
			indicator.setPosition(startPage);
		}
		updatePageThumbs(startPage);
	}

	private void addBackButton() {
		new TImage(getRegion("btn_back")).add(stage).pos(15, 526).isButton(btn -> backToMenu(), Align.center);
	}

	private void showEmpty() {
		Image i = new Image(getRegion("word_empty"));
		i.setPosition(568, 350, Align.center);
		stage.addActor(i);
		new TImage(Assets.menuAtlas.findRegion("btn_start")).add(stage).origonCenter().pos(568, 180, Align.center)
				.isButton(btn -> MyGame.mGame.setScreen(new SelectScreen()), Align.center);
	}

	private void backToMenu() {
		MyGame.mGame.setScreen(new MenuScreen());
	}

	/**
	 * Keeps textures only within one page of the current one: on page 3, pages 2, 3 and 4 are
	 * loaded and all others are freed.
	 */
	private void updatePageThumbs(int currentPage) {
		for (int i = 0; i < pages.size(); i++) {
			Page page = pages.get(i);
			if (Math.abs(i - currentPage) <= 1) {
				page.loadThumbs();
			} else {
				page.unloadThumbs();
			}
		}
	}

	private void rebuild() {
		// Remembers the page in view so the rebuilt album opens there again.
		int page = indicator != null ? indicator.current : 0;
		disposeThumbs();
		// Removes every actor, the background included, because build adds all of them again.
		stage.clear();
		build(page);
	}

	private void disposeThumbs() {
		for (Page page : pages) {
			page.unloadThumbs();
		}
	}

	class Page extends Group {
		static final int pageWidth = 1136, pageHeight = 550;
		/**
		 * Slot positions, top row then bottom row; i % PER_PAGE picks the slot, so work 7 lands in
		 * slot 1 of the second page.
		 */
		final int[][] pos = new int[][] { { 150, 335 }, { 450, 335 }, { 740, 335 }, { 150, 80 }, { 450, 80 },
				{ 740, 80 } };
		ArrayList<WorkButton> buttons = new ArrayList<AlbumScreen.Page.WorkButton>();
		int pageIndex;

		public Page(int fromIndex, int toIndex, int pageIndex) {
			super();
			this.pageIndex = pageIndex;
			setSize(pageWidth, pageHeight);
			for (int i = fromIndex; i < toIndex; i++) {
				WorkButton workButton = new WorkButton(works.get(i));
				workButton.setPosition(pos[i % PER_PAGE][0], pos[i % PER_PAGE][1]);
				buttons.add(workButton);
				addActor(workButton);
			}
		}

		void loadThumbs() {
			for (WorkButton button : buttons) {
				button.loadThumb();
			}
		}

		void unloadThumbs() {
			for (WorkButton button : buttons) {
				button.unloadThumb();
			}
		}

		class WorkButton extends Group {
			Image thumbImage;
			Work work;
			Texture thumbTexture;

			public WorkButton(Work work) {
				super();
				this.work = work;
				Image f = new Image(getRegion("frame"));
				addActor(f);
				setSize(f.getWidth(), f.getHeight());
				Image bg = new Image(white_bg);
				bg.setSize(214, 148);
				bg.setPosition(18, 28);
				addActor(bg);
				thumbImage = new Image();
				thumbImage.setSize(AlbumStore.THUMB_WIDTH, AlbumStore.THUMB_HEIGHT);
				// The thumbnail is centred on the white background.
				thumbImage.setPosition(bg.getX() + bg.getWidth() / 2, bg.getY() + bg.getHeight() / 2, Align.center);
				addActor(thumbImage);
				MyUtils.setCenterOrigin(this);
				addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Grows the button while pressed; touchUp shrinks it by the same amount.
						WorkButton.this.addAction(Actions.scaleBy(0.1f, 0.1f, 0.1f));
						MyUtils.playSound(Assets.sound_btnDown);
						// Returning true claims the touch so that this listener also gets the
						// matching touchUp.
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						WorkButton.this.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.1f));
						// A swipe of the pages takes the press away, and a press that slides off
						// before it lifts ends outside: neither opens anything.
						if (event.isTouchFocusCancel() || hit(x, y, true) == null) return;
						showPreview(work);
					}
				});
			}

			/**
			 * Does nothing if a texture is already loaded, so calling it again for a page that is
			 * still near does not load the file twice.
			 */
			void loadThumb() {
				if (thumbTexture != null) {
					return;
				}
				thumbTexture = loadThumbTexture(work);
				if (thumbTexture != null) {
					thumbImage.setDrawable(new TextureRegionDrawable(new TextureRegion(thumbTexture)));
				}
			}

			void unloadThumb() {
				if (thumbTexture == null) {
					return;
				}
				// The drawable is dropped before the texture is disposed so the image never draws
				// a freed texture.
				thumbImage.setDrawable(null);
				thumbTexture.dispose();
				thumbTexture = null;
			}
		}
	}

	class Indicator extends Group {

		final int space = 10;
		int max, current = 0;
		ArrayList<Image> dots = new ArrayList<Image>();
		TextureRegion actived, inactived;

		public Indicator(int max) {
			super();
			this.max = max;
			actived = getRegion("dot1");
			inactived = getRegion("dot0");
			// Each dot takes its own width plus the spacing, so three dots are three of these
			// steps wide.
			setSize((inactived.getRegionWidth() + space) * max, inactived.getRegionHeight());

			for (int i = 0; i < max; i++) {
				Image img;
				if (i == current) {
					img = new Image(actived);
				} else {
					img = new Image(inactived);
				}
				img.setX((inactived.getRegionWidth() + space) * i);
				dots.add(img);
				addActor(img);
			}
		}

		public int getPrev() {
			return current - 1 >= 0 ? current - 1 : 0;
		}

		public int getNext() {
			return current + 1 < max ? current + 1 : max - 1;
		}

		public void setPosition(int current) {
			// act calls this every frame, so an unchanged page returns at once, and an index
			// outside the dots is ignored.
			if (current == this.current || current < 0 || current >= dots.size()) {
				return;
			}
			dots.get(this.current).setDrawable(new TextureRegionDrawable(inactived));
			this.current = current;
			dots.get(current).setDrawable(new TextureRegionDrawable(actived));
		}
	}

	public TextureRegion getRegion(String r) {
		return Assets.mainAtlas.findRegion(r);
	}

	TextureRegion getMenuRegion(String r) {
		return Assets.menuAtlas.findRegion(r);
	}

	/**
	 * A full-screen layer of black at half opacity, built from the white texture by tinting.
	 */
	private Image newMask() {
		Image r = new Image(white_bg);
		r.setSize(Settings.WIDTH, Settings.HEIGHT);
		r.setColor(0, 0, 0, 0.5f);
		return r;
	}

	@Override
	public void render(float delta) {
		stage.act(delta);
		stage.draw();
	}

	private void showPreview(Work work) {
		// Closing first disposes any earlier popup and its texture, so only one preview texture is
		// held at a time.
		closePreview();
		Group mask = new Group();
		previewContainer = mask;
		mask.addActor(newMask());
		Group g = new Group();
		TImage bg = new TImage(getRegion("success_bg")).add(g);
		g.setSize(bg.getWidth(), bg.getHeight());
		MyUtils.setCenterOrigin(g);
		MyUtils.setScreenCenter(g);
		PopWindows.setWindowScaleUpAction(g);
		mask.addActor(g);
		float w = g.getWidth(), h = g.getHeight();
		// A separate texture from the grid thumbnail, owned by the popup and freed in
		// closePreview.
		previewTexture = loadThumbTexture(work);
		if (previewTexture != null) {
			// With no thumbnail file the popup shows only its buttons.
			new TImage(previewTexture).add(g).size(353, 242).pos(w / 2, 108, Align.bottom);
		}
		float btnY = h * 0.11f;
		new TImage(getRegion(R_SAVE_ALBUM)).add(g).origonCenter().pos(w * 0.25f, btnY, Align.center)
				.isButton(btn -> startExport(work, false), Align.center);
		new TImage(getRegion(R_CONTINUE)).add(g).origonCenter().pos(w * 0.5f, btnY, Align.center)
				.isButton(btn -> {
                    AlbumStore.useAsProgress(work);
                    MyGame.mGame.setScreen(new PaintScreen(work.lineIndex, work.ts));
                }, Align.center);
		new TImage(getRegion(R_DELETE)).add(g).origonCenter().pos(w * 0.75f, btnY, Align.center)
				.isButton(btn -> {
                    // The deleted work is gone from the store before rebuild lists the works
                    // again, so its button disappears; rebuild also disposes every page's
                    // thumbnails.
                    AlbumStore.delete(work);
                    closePreview();
                    rebuild();
                }, Align.center);
		new TImage(getMenuRegion("btn_close")).add(g).origonCenter().pos(w - 30, h - 30, Align.center)
				.isButton(btn -> closePreview(), Align.center);
		stage.addActor(mask);
	}

	private void closePreview() {
		if (previewContainer != null) {
			previewContainer.remove();
			previewContainer = null;
		}
		if (previewTexture != null) {
			previewTexture.dispose();
			previewTexture = null;
		}
	}

	/**
	 * Returns null when the thumbnail file is missing or loading it throws; callers then skip the
	 * image.
	 */
	private Texture loadThumbTexture(Work w) {
		try {
			if (!w.thumbFile().exists()) {
				return null;
			}
			Texture t = new Texture(w.thumbFile());
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			return t;
		} catch (Exception e) {
			Gdx.app.error("AlbumScreen", "load thumb failed", e);
			return null;
		}
	}

	private void startExport(Work work, boolean share) {
		if (exporting) {
			return;
		}
		exporting = true;
		Image mask = newMask();
		mask.setColor(0, 0, 0, 0.3f);
		exportMask = mask;
		stage.addActor(exportMask);
		// The export runs off the render thread; the result is handed back with postRunnable,
		// because the stage may only be changed on the render thread.
		new Thread(() -> {
            String path = AlbumStore.exportToTmpFile(work);
            Gdx.app.postRunnable(() -> {
                if (path == null) {
                    finishExport(false);
                    return;
                }
                if (share) {
                    MyGame.mHandler.shareImage(path, work.exportName());
                    finishExport(false);
                } else {
                    // When saving, the mask stays up until the handler calls onSavedToAlbum.
                    MyGame.mHandler.saveToAlbum(path, work.exportName(), this);
                }
            });
        }).start();
	}

	public void onSavedToAlbum(boolean ok) {
		// The handler may call back from another thread, so finishing is moved to the render
		// thread.
		Gdx.app.postRunnable(() -> finishExport(ok));
	}

	private void finishExport(boolean ok) {
		if (ok) showSuccessTip();
		exporting = false;
		if (exportMask != null) {
			exportMask.remove();
			exportMask = null;
		}
	}

	private void showSuccessTip() {
		TextureRegion word = getMenuRegion("word_success");
		if (word == null) {
			return;
		}
		Image img = new Image(word);
		img.setPosition(568, 320, Align.center);
		stage.addActor(img);
		// Fades in over 0.2 s, stays for 1 s, fades out over 0.4 s and then removes itself.
		img.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f), Actions.delay(1),
				Actions.alpha(0, 0.4f), Actions.removeActor()));
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// The screen frees everything when it is hidden, so it cannot be shown again afterwards.
		dispose();
	}

	@Override
	public void dispose() {
		disposeThumbs();
		if (previewTexture != null) {
			previewTexture.dispose();
			previewTexture = null;
		}
		stage.dispose();
		// Disposed after the stage, whose images drew from it.
		white_bg.dispose();
	}

	class PagedScrollPane extends MyScrollPane {

		private Indicator mIndicator;
		/**
		 * Set while the user pans, drags or flings; once all three stop, the pane snaps to a page
		 * once and the flag is cleared.
		 */
		private boolean wasPanDragFling = false;
		private int childrenCount = 0;
		private int lastPage = -1;
		private Group container = new Group();

		public PagedScrollPane() {
			super(null);
		}

		public void setIndicator(Indicator ind) {
			mIndicator = ind;
		}

		public void setup() {
			setWidget(container);
		}

		public void addPage(Actor child) {
			// Pages sit side by side at multiples of the page width, and the container grows to
			// fit all of them.
			child.setX(childrenCount * Page.pageWidth);
			childrenCount++;
			container.addActor(child);
			container.setSize(childrenCount * Page.pageWidth, child.getHeight());
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			int page = getIndex();
			if (mIndicator != null) {
				mIndicator.setPosition(page);
			}
			// Thumbnails are updated only when the page changes, not on every frame.
			if (page != lastPage) {
				lastPage = page;
				updatePageThumbs(page);
			}

			if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
				wasPanDragFling = false;
				scrollToPage();
			} else if (isPanning() || isDragging() || isFlinging()) {
				wasPanDragFling = true;
			}
		}

		/**
		 * Returns the first page whose midpoint, its left edge plus 568 (half the page width),
		 * lies right of the scroll position: at scrollX 1700 that is page 1, whose midpoint is
		 * 1704.
		 */
		public int getIndex() {
			float scrollX = getScrollX();
			scrollX = MathUtils.clamp(scrollX, 0, getMaxX());

			int index = 0;
			if (childrenCount > 0) {
				for (int i = 0; i < childrenCount; i++) {
					int middlePosX = i * Page.pageWidth + 568;
					if (scrollX < middlePosX) {
						return i;
					}
				}
			}
			return index;
		}

		/**
		 * Snaps to the first page whose midpoint lies right of the scroll position: scrollX 600
		 * passes page 0 (midpoint 568) and stops at page 1, so the pane scrolls to 1136.
		 */
		private void scrollToPage() {
			float scrollX = getScrollX();

			// At or beyond either end nothing is done, because the pane is already at the first or
			// last page.
			if (scrollX >= getMaxX() || scrollX <= 0) {
				return;
			}

			Array<Actor> children = container.getChildren();
			if (children.size > 0) {
				float dstX = 0;
				for (Actor child : children) {
					dstX = child.getX();

					if (scrollX < (dstX + child.getWidth() * 0.5)) {
						break;
					}
				}
				setScrollX(dstX);
			}
		}
	}
}
