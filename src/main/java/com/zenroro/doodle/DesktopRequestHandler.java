package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.game.theflash.IActivityRequestHandler;

/**
 * Desktop stand-in for the phone's platform services (ads, store pages, comments, album, sharing,
 * reports), which these machines lack: ads count as open but show nothing, a rewarded video counts
 * as watched at once, pages and reports are only logged, and the album is the user's Pictures
 * folder.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {
	static final String TAG = "platform";
	static final String CHILD_MODE = "child_mode";

	@Override
	public void initAd() {
		Gdx.app.log(TAG, "initAd");
	}

	@Override
	public void showBanner() {
		Gdx.app.log(TAG, "showBanner");
	}

	@Override
	public void hideBanner() {
		Gdx.app.log(TAG, "hideBanner");
	}

	@Override
	public boolean splashFinished() {
		return true;
	}

	@Override
	public void esc() {
		Gdx.app.exit();
	}

	@Override
	public void showPrivacy(int page) {
		Gdx.app.log(TAG, "showPrivacy " + page);
	}

	@Override
	public String getCommentKey() {
		return "desktop";
	}

	@Override
	public boolean isCommentOpen() {
		return false;
	}

	@Override
	public void commentNow() {
		Gdx.app.log(TAG, "commentNow");
	}

	@Override
	public void commentLater() {
		Gdx.app.log(TAG, "commentLater");
	}

	@Override
	public void rate() {
		Gdx.app.log(TAG, "rate");
	}

	@Override
	public boolean isChildMode() {
		return Settings.prefs.getBoolean(CHILD_MODE, false);
	}

	@Override
	public void setChildMode(boolean on) {
		Settings.prefs.putBoolean(CHILD_MODE, on).flush();
	}

	@Override
	public boolean isAdOpen() {
		return true;
	}

	/** The video counts as watched at once: the level unlocks on the next frame. */
	@Override
	public boolean playVideoAd(SelectScreen screen, int level) {
		Gdx.app.log(TAG, "playVideoAd " + level);
		Gdx.app.postRunnable(() -> screen.onImageUnlocked(level));
		return true;
	}

	/** Copies the file into the user's Pictures folder under its export name. */
	@Override
	public void saveToAlbum(String path, String name, AlbumScreen screen) {
		boolean ok = true;
		try {
			Gdx.files.absolute(path).copyTo(Gdx.files.external("Pictures/" + name));
		} catch (GdxRuntimeException e) {
			Gdx.app.error(TAG, "saveToAlbum failed", e);
			ok = false;
		}
		screen.onSavedToAlbum(ok);
	}

	@Override
	public void shareImage(String path, String name) {
		Gdx.app.log(TAG, "shareImage " + path + " " + name);
	}

	@Override
	public void setSysClipboardText(String text) {
		Gdx.app.getClipboard().setContents(text);
	}

	@Override
	public void gamePause(int state, int mode) {
		Gdx.app.log(TAG, "gamePause " + state + " " + mode);
	}

	@Override
	public void gameTime(String mode, int time) {
		Gdx.app.log(TAG, "gameTime " + mode + " " + time);
	}
}
